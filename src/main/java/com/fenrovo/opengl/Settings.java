/*
 * Keeps the wallpaper's user settings in public fields and moves them to and from the
 * SharedPreferences file named by the sharedPrefs string resource. load reads each key with a
 * default, where the particle count and time of day defaults depend on whether settings are
 * unlocked; save writes every field back and commits. Both return without effect when context is
 * null. loadCustom and saveCustom are empty here and receive the same preferences and editor, so a
 * subclass can add its own keys.
 */
package com.fenrovo.opengl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Settings {
	public int particleCount;
	public int speed;
	public int timeOfDay;
	public boolean leftForWallpaperSelection;
	public boolean unlockSettings;
	public boolean silhouette;
	public boolean trueColor;
	
	public Context context;
	
	public Settings(Context context) {
		this.context = context;
	}

	public void load() {
		if (context != null) {
			Log.d("glwallpaper", "loading settings: " + context.getString(R.string.sharedPrefs));
			SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.sharedPrefs), Context.MODE_PRIVATE);
			// Once unlockSettings is true it is not read back from storage, so an unlock set in
			// memory survives a load.
			if (!unlockSettings)
				unlockSettings = sp.getBoolean("unlock_settings", false);
			// The unlocked state is settled first because it picks the Full or Free resource as
			// the default; a stored value wins either way.
			if (unlockSettings)
				particleCount = sp.getInt("particle_count", context.getResources().getInteger(R.integer.ParticleCountFull));
			else
				particleCount = sp.getInt("particle_count", context.getResources().getInteger(R.integer.ParticleCountFree));
			if (unlockSettings)
				timeOfDay = sp.getInt("time_of_day", context.getResources().getInteger(R.integer.TimeOfDayFull));
			else
				timeOfDay = sp.getInt("time_of_day", context.getResources().getInteger(R.integer.TimeOfDayFree));
			leftForWallpaperSelection = sp.getBoolean("left_for_wallpaper_selection", false);
			silhouette = sp.getBoolean("silhouette", false);
			trueColor = sp.getBoolean("true_color", false);
			loadCustom(sp);
		}
	}
	
	public void save() {
		if (context != null) {
			Log.d("glwallpaper", "saving settings: " + context.getString(R.string.sharedPrefs));
			SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.sharedPrefs), Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean("unlock_settings", unlockSettings);
			e.putInt("particle_count", particleCount);
			e.putInt("time_of_day", timeOfDay);
			e.putBoolean("silhouette", silhouette);
			e.putBoolean("true_color", trueColor);
			e.putBoolean("left_for_wallpaper_selection", leftForWallpaperSelection);
			saveCustom(e);
			// commit writes synchronously on the calling thread.
			e.commit();
		}
	}
	
	public void loadCustom(SharedPreferences sp) {
		
	}
	
	public void saveCustom(SharedPreferences.Editor e) {
		
	}
}
