/*
 * Makes the flower activity use SunflowerEngine, then keeps the renderer's engine in a field typed
 * as SunflowerEngine.
 */
package com.fenrovo.sunflowers;

import android.os.Bundle;

import com.fenrovo.flowers.FlowerActivity;

public class GLActivity extends FlowerActivity {

    public SunflowerEngine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is in place when the inherited creation code
        // runs.
        engineClass = SunflowerEngine.class;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initRenderer() {
        super.initRenderer();
        engine = (SunflowerEngine) renderer.engine;
    }

}
