/*
 * Wallpaper service whose init only sets engineClass to SunflowerEngine.
 */
package com.fenrovo.sunflowersfull;

import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.sunflowers.SunflowerEngine;

public class LWPService extends GLLWPService {

    @Override
    public void init() {
        engineClass = SunflowerEngine.class;
    }
}
