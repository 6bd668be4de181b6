/*
 * Starts the sunflower activity with its settings unlocked and its service name set to the full
 * package's wallpaper service.
 */
package com.fenrovo.sunflowersfull;

import android.os.Bundle;

import com.fenrovo.flowers.FlowerSettings;
import com.fenrovo.sunflowers.GLActivity;

public class LWPActivity extends GLActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        serviceName = "com.fenrovo.sunflowersfull.LWPService";

        settings = new FlowerSettings(this);

        // Both fields hold the same settings object.
        fs = (FlowerSettings) settings;
        fs.unlockSettings = true;

        // All three values are set before this call.
        super.onCreate(savedInstanceState);
    }
}
