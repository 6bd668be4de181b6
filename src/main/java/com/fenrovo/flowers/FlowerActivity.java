/*
 * Android settings screen for the flower landscape scene: it extends LandscapeActivity, makes
 * FlowerEngine the engine class, and keeps a typed handle to the renderer's engine.
 * populateSpinners wires a grass checkbox and four seek bars. While a bar is dragged, its label
 * follows the progress. On release the value goes into fs and into the engine's own fs, then
 * settings are saved; if settings are locked, a toast is shown instead and setValues resets the
 * controls from fs. setValues dereferences every bar and the checkbox, so it depends on
 * populateSpinners having run first.
 */
package com.fenrovo.flowers;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.landscapewallpaper.LandscapeActivity;

public class FlowerActivity extends LandscapeActivity {
	public FlowerEngine fe;
	public FlowerSettings fs;

	public void onCreate(Bundle savedInstanceState) {
		// The null check keeps an engine class that was already chosen, and the assignment comes
		// before super.onCreate runs.
		if (engineClass == null) engineClass = FlowerEngine.class;
		super.onCreate(savedInstanceState);
	}
	
	public void initRenderer() {
		super.initRenderer();
		// This cast throws ClassCastException when the renderer's engine is not a FlowerEngine,
		// for example if engineClass was set to another class.
		fe = (FlowerEngine) renderer.engine;
	}

	public CheckBox cbShowGrass;
	public SeekBar sbFlowerCount;
	public SeekBar sbFlowerSize;
	public SeekBar sbGroundAngle;
	public SeekBar sbGroundLevel;
	public TextView txtFlowerCount;
	public TextView txtFlowerSize;
	public TextView txtGroundAngle;
	public TextView txtGroundLevel;
	
	public void populateSpinners() {
		super.populateSpinners();
		
		cbShowGrass = (CheckBox)findViewById(R.id.cbShowGrass);

		txtFlowerCount = (TextView)findViewById(R.id.txtFlowerCount);
		// The text views are looked up again on every call, but each bar and its listener are
		// attached only once, so repeated calls don't stack listeners.
		if (sbFlowerCount == null) {
			sbFlowerCount = (SeekBar)findViewById(R.id.sbDandelionCount);
			sbFlowerCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {
						// A new count only takes effect after initSprites rebuilds the sprites;
						// the settings are saved before the engine copy is updated.
						fs.flowerCount = seekBar.getProgress(); saveSettings();
						fe.fs.flowerCount = fs.flowerCount;
						fe.initSprites();
					} else {
						Toast.makeText(FlowerActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						// setValues resets every control from fs, so the dragged bar snaps back to
						// its stored value.
						setValues();
					}
				}
				
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtFlowerCount.setText(getString(R.string.flowerCount)+": "+progress);
				}
			});
		}

		txtFlowerSize = (TextView)findViewById(R.id.txtFlowerSize);
		if (sbFlowerSize == null) {
			sbFlowerSize = (SeekBar)findViewById(R.id.sbFlowerSize);
			sbFlowerSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {
						fs.flowerSize = seekBar.getProgress();
						fe.fs.flowerSize = fs.flowerSize;
						// Size is applied through setFlowerSize rather than by rebuilding sprites.
						fe.setFlowerSize();
						saveSettings();
					} else {
						Toast.makeText(FlowerActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
				
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtFlowerSize.setText(getString(R.string.flowerSize)+": "+progress);
				}
			});
		}

		txtGroundAngle = (TextView)findViewById(R.id.txtGroundAngle);
		if (sbGroundAngle == null) {
			sbGroundAngle = (SeekBar)findViewById(R.id.sbGroundAngle);
			sbGroundAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {
						// Only the fields change here; no engine method is called to apply the
						// angle.
						fs.groundAngle = seekBar.getProgress();
						fe.fs.groundAngle = fs.groundAngle;
						saveSettings();
					} else {
						Toast.makeText(FlowerActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
				
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtGroundAngle.setText(getString(R.string.groundAngle)+": "+progress);
				}
			});
		}

		txtGroundLevel = (TextView)findViewById(R.id.txtGroundLevel);
		if (sbGroundLevel == null) {
			sbGroundLevel = (SeekBar)findViewById(R.id.sbGroundLevel);
			sbGroundLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {
						// Like the angle, the level is copied into the engine's fields with no
						// follow-up call.
						fs.groundLevel = seekBar.getProgress();
						fe.fs.groundLevel = fs.groundLevel;
						saveSettings();
					} else {
						Toast.makeText(FlowerActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
				
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtGroundLevel.setText(getString(R.string.groundLevel)+": "+progress);
				}
			});
		}

	}
	
	public void setValues() {
		super.setValues();
		
		// If setProgress changes a bar's position, its onProgressChanged refreshes the matching
		// label.
		sbFlowerCount.setProgress(fs.flowerCount);
		sbFlowerSize.setProgress(fs.flowerSize);
		sbGroundAngle.setProgress(fs.groundAngle);
		sbGroundLevel.setProgress(fs.groundLevel);
		
		cbShowGrass.setChecked(fs.showGrass);
	}
	
	public void cbShowGrassClick(View v) {
		// Unlike the seek bars, this toggle is not gated by unlockSettings.
		fs.showGrass = cbShowGrass.isChecked(); 
		fe.fs.showGrass = fs.showGrass;
	    saveSettings();
	}
	
	public void setParticleCount(int particleCount) {
		// This writes through fs.save rather than saveSettings, and the engine's copy of the count
		// is left untouched.
		fs.particleCount = particleCount; fs.save();
	}

	public void setBackground(int newResource) {
		// Only save when the background maps to a known drawable
		int res = Helper.getDrawableResource(newResource);
		// newResource itself is not stored here; a lookup result below zero skips the save.
		if (res > -1) {
			saveSettings();
		}
	}

}
