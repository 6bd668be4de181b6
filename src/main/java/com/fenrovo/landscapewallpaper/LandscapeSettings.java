/*
 * Reads and writes the landscape wallpaper's moon, sun, cloud and speed preferences on top of the
 * shared Settings fields. loadCustom takes the moon defaults from integer resources and the rest
 * from literals. saveCustom writes the same keys, so a saved value reads back unchanged.
 */
package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.opengl.Settings;

public class LandscapeSettings extends Settings {
	public int moonSize;
	public int moonHorizontal;
	public int moonVertical;

	public int treeModel;
	public boolean sun;
	public boolean highClouds;
	public boolean lowClouds;
	public int sunSpinSpeed;

	public LandscapeSettings(Context cxt) {
		super(cxt);
	}
	
	@Override
    public void loadCustom(SharedPreferences prefs) {
	 	moonSize = prefs.getInt("moon_size", context.getResources().getInteger(R.integer.MoonSizeDefault));
    	moonHorizontal = prefs.getInt("moon_horizontal", context.getResources().getInteger(R.integer.MoonHorizontalDefault));
    	moonVertical = prefs.getInt("moon_vertical", context.getResources().getInteger(R.integer.MoonVerticalDefault));
    	sunSpinSpeed = prefs.getInt("sun_spin_speed", 30);
    	sun = prefs.getBoolean("sun", true);
    	highClouds = prefs.getBoolean("high_clouds", true);
    	lowClouds = prefs.getBoolean("low_clouds", true);
	
    	// speed is inherited from Settings; the engine divides it by 100 to scale cloud drift.
    	speed = prefs.getInt("speed", 15);
    }

	/**
	 * Only puts values into the given editor; committing the editor is up to the caller.
	 */
	public void saveCustom(SharedPreferences.Editor editor) {
	 	editor.putInt("moon_size", moonSize);
    	editor.putInt("moon_horizontal", moonHorizontal);
    	editor.putInt("moon_vertical", moonVertical);
    	editor.putInt("sun_spin_speed", sunSpinSpeed);
    	editor.putBoolean("sun", sun);
    	editor.putBoolean("high_clouds", highClouds);
    	editor.putBoolean("low_clouds", lowClouds);
    	editor.putInt("speed", speed);
	}
}
