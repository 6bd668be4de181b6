/*
 * Fills the inherited image arrays: two sunflower pictures for each screen orientation, and two
 * bee pictures as particles. It then passes on to the base init, and does all of this only while
 * initialized is false.
 */
package com.fenrovo.sunflowers;

import com.fenrovo.flowers.FlowerEngine;
import com.fenrovo.opengl.Image;

import javax.microedition.khronos.opengles.GL10;

public class SunflowerEngine extends FlowerEngine {

    @Override
    public void init(GL10 gl) {
        if (!initialized) {
            flowersPortrait =
                new Image[] {
                    new Image(0,0,R.drawable.sunflower1,0.5f,1.0f),
                    new Image(0,0,R.drawable.sunflower2,0.5f,1.0f)
                };
            flowersLandscape =
                new Image[] {
                    new Image(0,0,R.drawable.sunflower1,0.5f,1.0f),
                    new Image(0,0,R.drawable.sunflower2,0.5f,1.0f)
                };
            particles =
                new Image[] {
                    new Image(0,0,R.drawable.bee1),
                    new Image(0,0,R.drawable.bee2)
                };
            // The base init runs last, after all three arrays have been assigned.
            super.init(gl);
        }
    }
}
