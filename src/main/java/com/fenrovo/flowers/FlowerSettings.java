/*
 * Adds the flower wallpaper's preferences to the landscape settings: loadCustom reads each value
 * from SharedPreferences, falling back to defaults from integer and boolean resources, or 30 for
 * particle size, and saveCustom writes them back under the same keys. swayLevel is not read or
 * written here; FlowerEngine.init assigns it.
 */
package com.fenrovo.flowers;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.landscapewallpaper.LandscapeSettings;

public class FlowerSettings extends LandscapeSettings
{
	public int flowerSize;
	public int flowerCount;
	public int particleSize;
	public int groundAngle;
	public int groundLevel;
	public boolean showGrass;
	public int swayLevel;
	
	public FlowerSettings(Context c)
	{
		super(c);
	}
	
	@Override
	public void loadCustom(SharedPreferences sp)
	{
		// The base values are loaded first, so the flower keys are added on top of them.
		super.loadCustom(sp);
		
		flowerSize = sp.getInt("flower_size", context.getResources().getInteger(R.integer.FlowerSizeDefault));
		particleSize = sp.getInt("particle_size", 30);
		flowerCount = sp.getInt("flower_count", context.getResources().getInteger(R.integer.FlowerCountDefault));
		groundAngle = sp.getInt("ground_angle", context.getResources().getInteger(R.integer.GroundAngleDefault));
		groundLevel = sp.getInt("ground_level", context.getResources().getInteger(R.integer.GroundLevelDefault));
		showGrass = sp.getBoolean("show_grass", context.getResources().getBoolean(R.bool.ShowGrassDefault));
	}
	
	@Override
	public void saveCustom(SharedPreferences.Editor e)
	{
		super.saveCustom(e);
		e.putInt("flower_count", flowerCount);
		e.putInt("particle_size", particleSize);
		e.putInt("flower_size", flowerSize);
		e.putInt("ground_angle", groundAngle);
		e.putInt("ground_level", groundLevel);
		e.putBoolean("show_grass", showGrass);
	}
}
