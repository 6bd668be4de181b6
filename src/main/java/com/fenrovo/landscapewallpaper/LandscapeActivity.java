/*
 * Provides the settings screen for the landscape wallpaper on top of OpenGLActivity. onCreate
 * looks up the labels, buttons and panels, initRenderer grabs the running engine, and
 * populateSpinners binds the seek bars once each. Each change is written into the shared settings
 * object, often copied into the engine's settings as well, and then saved. Many controls check
 * settings.unlockSettings. When locked, they show a toast and either flip a checkbox back or call
 * setValues, which reloads every widget from the stored settings.
 */
package com.fenrovo.landscapewallpaper;

import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.glwallpaper.GLWallpaperEngine;
import com.fenrovo.glwallpaper.OpenGLActivity;

import java.util.List;

public class LandscapeActivity extends OpenGLActivity {

	/**
	 * Set only in initRenderer. Handlers write through le.ls so the running scene picks up a
	 * change without a reload, so they must not fire before initRenderer has run.
	 */
	public LandscapeEngine le;
	/**
	 * A cast of the same settings reference, not a copy. A write through ls or through settings
	 * changes one object, and one save() stores both.
	 */
	public LandscapeSettings ls;
	
	public CheckBox cbHighClouds, cbLowClouds, cbSilhouette, cbSun;
	
	public SeekBar sbMoonVertical, sbMoonHorizontal, sbSpeed, sbMoonSize, sbParticleCount, sbTimeOfDay, sbSunSpinSpeed;
	public TextView txtParticleCount, txtSpeed, txtMoonSize, txtSunSpinSpeed, txtTimeOfDay;
	
	public LinearLayout llMoonPlacement;
	public Button btnToggleMoonSettings, btnToggleSunSettings;
	public LinearLayout llSunSettings;
	public Spinner spnTreeModel;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d("landscape","onCreate()");        
        super.onCreate(savedInstanceState);
        
        // Depends on super.onCreate having assigned settings. The cast throws unless that object
        // is a LandscapeSettings.
        ls = (LandscapeSettings)settings;
        txtParticleCount = (TextView)findViewById(R.id.txtParticleCount);
        txtSpeed = (TextView)findViewById(R.id.txtSpeed);
        txtMoonSize = (TextView)findViewById(R.id.txtMoonSize);
        txtSunSpinSpeed = (TextView)findViewById(R.id.txtSunSpinSpeed);
        txtTimeOfDay = (TextView)findViewById(R.id.txtTimeOfDay);
        cbSilhouette = (CheckBox)findViewById(R.id.cbSilhouette);
        
        btnToggleMoonSettings = (Button)findViewById(R.id.btnToggleMoonSettings);
        btnToggleSunSettings = (Button)findViewById(R.id.btnToggleSunSettings);
        
        llMoonPlacement = (LinearLayout)findViewById(R.id.llMoonPlacement);
        llSunSettings = (LinearLayout)findViewById(R.id.llSunSettings);
    } 
    
	@Override
	public void initRenderer(){
		super.initRenderer();
		
        // Requires the base renderer's engine to be a LandscapeEngine. Until this runs, le is
        // null.
        le = (LandscapeEngine)renderer.engine;
	}
	
    @Override
    public void populateSpinners(){
		super.populateSpinners();
		
        cbHighClouds = (CheckBox)findViewById(R.id.cbHighClouds);
        cbLowClouds = (CheckBox)findViewById(R.id.cbLowClouds);
        
        // Each null check makes populateSpinners safe to call again: a bar is looked up and given
        // its listener only the first time.
        if (sbParticleCount == null){
        	sbParticleCount = (SeekBar)findViewById(R.id.sbParticleCount);
            sbParticleCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                	int count = seekBar.getProgress();
                	// Free users are capped at the ParticleCountMaxFree resource. If the cap were
                	// 50 and the bar were released at 80, setParticleCount stores 50, the toast
                	// names the cap, and setValues moves the bar back to the stored 50.
                	int maxFree = getResources().getInteger(R.integer.ParticleCountMaxFree);
                	if (!settings.unlockSettings && count > maxFree){
        				setParticleCount(maxFree);
        				Toast.makeText(LandscapeActivity.this, getString(R.string.particleLimit) + " " + maxFree, Toast.LENGTH_LONG).show();
        				setValues();
                	} else {
                		setParticleCount(count);
                	}
                }
                public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
	        		// Zero gets its own message rather than a count of 0.
	        		if (progress > 0)
	        			txtParticleCount.setText(getString(R.string.particleCount) + ": " + progress);
	        		else 
	        			txtParticleCount.setText(getString(R.string.particleZero));
				}
            });
        }

        if (sbSpeed == null){
	        sbSpeed = (SeekBar)findViewById(R.id.sbSpeed);
	        sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	            public void onStopTrackingTouch(SeekBar seekBar) {
                	// Speed is fully locked. Releasing the bar while locked changes nothing, and
                	// setValues snaps it back to the stored speed.
                	if (settings.unlockSettings){
                		setSpeed(seekBar.getProgress());
                	} else {
        				Toast.makeText(LandscapeActivity.this, getString(R.string.lockedCloudSpeed), Toast.LENGTH_LONG).show();
        				setValues();
                	}
	            }
	            public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
	        		// The label shows progress 0 as 1, matching setSpeed, which never stores less
	        		// than 1.
	        		if (progress < 1) progress = 1;
	        		txtSpeed.setText(getString(R.string.cloudSpeed) + ": " + progress);
				}
	        });
        }
        
        // Both moon bars save through setMoonPosition, which reads both bars. Releasing either one
        // stores both coordinates.
        if (sbMoonHorizontal == null){
            sbMoonHorizontal = (SeekBar)findViewById(R.id.sbMoonHorizontal);
            sbMoonHorizontal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                	if (settings.unlockSettings){
                		setMoonPosition();
                	} else {
        				Toast.makeText(LandscapeActivity.this, getString(R.string.lockedMoon), Toast.LENGTH_LONG).show();
        				setValues();
                	}
                }
                public void onStartTrackingTouch(SeekBar seekBar) {}
				// Moon position has no live label, so progress changes are ignored until release.
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
				}
            });
        }
        
        if (sbMoonVertical == null){
            sbMoonVertical = (SeekBar)findViewById(R.id.sbMoonVertical);
            sbMoonVertical.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                	if (settings.unlockSettings){
                		setMoonPosition();
                	} else {
        				Toast.makeText(LandscapeActivity.this, getString(R.string.lockedMoon), Toast.LENGTH_LONG).show();
        				setValues();
                	}
                }
                public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
				}
            });
        }
        
        if (sbMoonSize == null){
	        sbMoonSize = (SeekBar)findViewById(R.id.sbMoonSize);
	        sbMoonSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	            public void onStopTrackingTouch(SeekBar seekBar) {
                	int size = seekBar.getProgress();
                	// Locked users may pick 0 to 30. Releasing at 45 stores 30, shows the toast,
                	// and setValues returns the bar to 30.
                	if (!settings.unlockSettings && size>30){
                		setMoonSize(30);
        				Toast.makeText(LandscapeActivity.this, getString(R.string.lockedMoon), Toast.LENGTH_LONG).show();
        				setValues();
                	} else { 
                		setMoonSize(size); 
                	}
	            }
	            public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
	        		// Progress 0 means the moon is hidden.
	        		if (progress < 1) txtMoonSize.setText(getString(R.string.moonHidden));
	        		else txtMoonSize.setText(getString(R.string.moonSize) + ": " + progress + " (0 = hide)");
				}
	        });
        }
        
        if (sbSunSpinSpeed == null){
        	sbSunSpinSpeed = (SeekBar)findViewById(R.id.sbSunSpinSpeed);
        	sbSunSpinSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                	if (settings.unlockSettings){
                		// Written inline, not through a setter: once into the settings, once into
                		// the engine's settings so the sun spins at the new speed at once, then
                		// saved.
                		ls.sunSpinSpeed = seekBar.getProgress(); 
                		le.ls.sunSpinSpeed = ls.sunSpinSpeed;
                    	ls.save();
                	} else {
        				Toast.makeText(LandscapeActivity.this, getString(R.string.lockedSettings), Toast.LENGTH_LONG).show();
        				setValues();
                	}
                }
                public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					txtSunSpinSpeed.setText(getString(R.string.sunSpinSpeed) + ": " + progress);
				}
	        });
        }
        
        if (sbTimeOfDay == null){
	        sbTimeOfDay = (SeekBar)findViewById(R.id.sbTimeOfDay);
	        sbTimeOfDay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	            public void onStopTrackingTouch(SeekBar seekBar) {
                	if (settings.unlockSettings){
                		// setTimeOfDay also moves the engine's timer, so the static scene jumps to
                		// the chosen time.
                		setTimeOfDay(seekBar.getProgress());
                	} else {
        				Toast.makeText(LandscapeActivity.this, getString(R.string.lockedTimeOfDay), Toast.LENGTH_LONG).show();
        				setValues();
                	}
	            }
	            public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
	        		// Progress is in milliseconds, since getTimeString divides by 1000. Clamping 0
	        		// to 1 still prints 00:00.
	        		if (progress < 1) progress = 1;
	        		txtTimeOfDay.setText(getString(R.string.staticTime) + ": " + getTimeString(progress));
				}
	        });
        }

        // cbSun is found here rather than in onCreate. cbSunClick and setValues use it, so both
        // need populateSpinners to have run first.
        cbSun = (CheckBox)findViewById(R.id.cbSun);
    }

    public void btnToggleMoonSettingsClick(View v){
    	// Only GONE counts as hidden. VISIBLE, and also INVISIBLE, switch to GONE, and the button
    	// label always names the next action.
    	if (llMoonPlacement.getVisibility() == View.GONE) {
    		llMoonPlacement.setVisibility(View.VISIBLE);
    		btnToggleMoonSettings.setText(getString(R.string.hideMoonSettings));
    	} else {
    		llMoonPlacement.setVisibility(View.GONE);
    		btnToggleMoonSettings.setText(getString(R.string.showMoonSettings));
    	}
    }
    
    public void btnToggleSunSettingsClick(View v){
    	if (llSunSettings.getVisibility() == View.GONE) {
    		llSunSettings.setVisibility(View.VISIBLE);
    		btnToggleSunSettings.setText(getString(R.string.hideSunSettings));
    	} else {
    		llSunSettings.setVisibility(View.GONE);
    		btnToggleSunSettings.setText(getString(R.string.showSunSettings));
    	}
    }
    
    public void cbRealTimeClick(View v){
    	boolean rtChecked = ((CheckBox)findViewById(R.id.cbRealTime)).isChecked();
    	// When locked, only turning real time on is refused and the box is unchecked again.
    	// Turning it off is always allowed.
    	if (rtChecked && !settings.unlockSettings){
    		Toast.makeText(LandscapeActivity.this, getString(R.string.lockedRealTime), Toast.LENGTH_LONG).show();
   			((CheckBox)findViewById(R.id.cbRealTime)).setChecked(false);
    	} else {
	    	if (rtChecked) {
	    		sbTimeOfDay.setEnabled(false);
	   			txtTimeOfDay.setText(getString(R.string.usingRealTime));
	   			// A timeOfDay of -1 marks real-time mode, which setValues checks when reloading
	   			// the widgets.
	   			settings.timeOfDay = -1;
	   			// The engine's clock follows real time, or the fixed time taken from the seek bar.
	   			renderer.engine.clock = GLWallpaperEngine.CLOCK_REAL_TIME;
	    	} else {
	    		sbTimeOfDay.setEnabled(true);
	    		txtTimeOfDay.setText(getString(R.string.staticTime) + ": " + getTimeString(sbTimeOfDay.getProgress()) );
	    		// The fixed time comes from the bar's current position. The engine timer is set
	    		// before the clock switches to static time, so the first static frame uses that
	    		// time.
	    		settings.timeOfDay = sbTimeOfDay.getProgress();
	        	renderer.engine.timer = settings.timeOfDay;
	        	renderer.engine.clock = GLWallpaperEngine.CLOCK_STATIC_TIME;
	    	}
	    	settings.save();
    	}
    }
    
    public void cbLowCloudsClick(View v){
    	boolean check = ((CheckBox)findViewById(R.id.cbLowClouds)).isChecked();
    	// Locked users may not remove clouds. Turning clouds on is always allowed, the reverse of
    	// the silhouette rule.
    	if (!check && !settings.unlockSettings){
    		Toast.makeText(LandscapeActivity.this, getString(R.string.lockedClouds), Toast.LENGTH_LONG).show();
   			((CheckBox)findViewById(R.id.cbLowClouds)).setChecked(true);
    	} else {
    		ls.lowClouds = check;
    		le.ls.lowClouds = ls.lowClouds;
    		settings.save();
    	}
    }
    
    public void cbHighCloudsClick(View v){
    	boolean check = ((CheckBox)findViewById(R.id.cbHighClouds)).isChecked();
    	if (!check && !settings.unlockSettings){
    		Toast.makeText(LandscapeActivity.this, getString(R.string.lockedClouds), Toast.LENGTH_LONG).show();
   			((CheckBox)findViewById(R.id.cbHighClouds)).setChecked(true);
    	} else {
    		ls.highClouds = check;
    		le.ls.highClouds = ls.highClouds;
    		settings.save();
    	}
    }
    
    public void cbSunClick(View v){
    	// Same rule as the clouds: while locked, the sun can be turned on but not off.
    	if (!cbSun.isChecked() && !settings.unlockSettings){
    		Toast.makeText(LandscapeActivity.this, getString(R.string.lockedSettings), Toast.LENGTH_LONG).show();
    		cbSun.setChecked(true);
    	} else {
    		ls.sun = cbSun.isChecked();
    		le.ls.sun = ls.sun;
    		settings.save();
    	}
    }
    
    public void cbSilhouetteClick(View v){
    	boolean check = cbSilhouette.isChecked();
    	// Locked users may not turn the silhouette on. The flag goes only to the settings, not to
    	// the engine.
    	if (check && !settings.unlockSettings){
    		Toast.makeText(LandscapeActivity.this, getString(R.string.lockedSilhouette), Toast.LENGTH_LONG).show();
    		cbSilhouette.setChecked(false);
    	} else {
    		settings.silhouette = check;
    		settings.save();
    	}
    }
    
    /**
     * Does no limit check of its own; callers such as the particle bar enforce the free cap. The
     * engine is updated before the value is saved.
     */
    public void setParticleCount(int count){
    	renderer.engine.setParticleCount(count);
    	settings.particleCount = count;
    	settings.save();
    }
    
    /**
     * Stores and saves the model number without touching the engine.
     */
    public void setTreeModel(int model) {
    	ls.treeModel = model;
    	ls.save();
    }
    
    public void setSpeed(int sp){
    	settings.speed = sp;
    	// Speed is clamped to at least 1. The engine copy is skipped when there is no renderer
    	// yet.
    	if (settings.speed < 1) settings.speed = 1;
    	if (renderer != null) renderer.engine.settings.speed = settings.speed;
  		settings.save();
    }
    
    /**
     * Saves the size only; the engine is not updated here.
     */
    public void setMoonSize(int size){
    	ls.moonSize = size;
    	ls.save();
    }
    
    public void setMoonPosition(){
      	// Reads the bars' current positions, not parameters, so it must run after
      	// populateSpinners.
      	ls.moonVertical = sbMoonVertical.getProgress();
      	ls.moonHorizontal = sbMoonHorizontal.getProgress();
      	ls.save();
    }
    
    @Override
    public void setTimeOfDay(int time){
    	// Time is in milliseconds, the same unit getTimeString formats.
    	settings.timeOfDay = time;
    	renderer.engine.timer = time;
    	settings.save();
    }
    
    @Override
    public void setEGLConfig(){
    	// trueColor picks an 8-bit RGBA config, otherwise 5-6-5 RGB with no alpha. Neither has a
    	// depth or stencil buffer, and the surface format is set to match the chosen config.
    	if (settings.trueColor) {
    		glview.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
    		glview.getHolder().setFormat(PixelFormat.RGBA_8888);
    	} else {
    		glview.setEGLConfigChooser(5, 6, 5, 0, 0, 0);
    		glview.getHolder().setFormat(PixelFormat.RGB_565);
    	}
    }
    
    @Override
    public void setValues() {
    	try {
    		// Records the uptime at every refresh of the widgets.
    		activityStartTime = SystemClock.uptimeMillis();
    		
    		// setProgress fires onProgressChanged, so the labels refresh. onStopTrackingTouch only
    		// fires on touch, so reloading here does not save again or loop.
    		sbSpeed.setProgress(settings.speed);
    	    
    	    sbParticleCount.setProgress(settings.particleCount);
    	    sbMoonSize.setProgress(ls.moonSize);
    	    sbMoonHorizontal.setProgress(ls.moonHorizontal);
    	    sbMoonVertical.setProgress(ls.moonVertical);
    	    sbSunSpinSpeed.setProgress(ls.sunSpinSpeed);
    	    
    	    cbSilhouette.setChecked(settings.silhouette);
    	    cbSun.setChecked(ls.sun);
    	    ((CheckBox)findViewById(R.id.cbTrueColor)).setChecked(settings.trueColor);
    	    ((CheckBox)findViewById(R.id.cbLowClouds)).setChecked(ls.lowClouds);
    	    ((CheckBox)findViewById(R.id.cbHighClouds)).setChecked(ls.highClouds);
    	    
    	    // In real-time mode the time bar keeps its old position but is disabled.
    	    if (settings.timeOfDay == -1){
    	    	((CheckBox)findViewById(R.id.cbRealTime)).setChecked(true);
    	    	sbTimeOfDay.setEnabled(false);
    	    	txtTimeOfDay.setText(getString(R.string.usingRealTime));
    	    } else {
    	    	((CheckBox)findViewById(R.id.cbRealTime)).setChecked(false);
    	    	sbTimeOfDay.setEnabled(true);
    	    	sbTimeOfDay.setProgress(settings.timeOfDay);
    	    }
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}	
   }
    
    @Override
    public void unlockSettings(){
    	// Sets the flag on both the activity's settings and the engine's settings, but does not
    	// save it.
    	settings.unlockSettings = true;
    	renderer.engine.settings.unlockSettings = true;
    	((Button)findViewById(R.id.btnUnlockSettings)).setVisibility(View.GONE);
    	((TextView)findViewById(R.id.txtUnlockSettings)).setText(getString(R.string.settingsUnlockedText));
    }
    
    @Override
    public void lockSettings(){
    	// Mirrors unlockSettings: clears both flags and shows the unlock button again, without
    	// saving.
    	settings.unlockSettings = false;
    	renderer.engine.settings.unlockSettings = false;
    	((Button)findViewById(R.id.btnUnlockSettings)).setVisibility(View.VISIBLE);
    	((TextView)findViewById(R.id.txtUnlockSettings)).setText(getString(R.string.settingsLockedText));
    }
    
    @Override
    public String getTimeString(int time){
    	// Worked example: 45,000,000 ms becomes 45,000 s, so hours is 12 and minutes is (45000 −
    	// 43200) / 60 = 30, giving "12:30". 5,400,000 ms gives "01:30". Hours are not wrapped at
    	// 24.
    	time/=1000;
    	int hours = time/60/60;
    	int minutes = (time-(hours*60*60))/60;
    	String hourString = String.valueOf(hours);
    	if (hours < 10) hourString = "0" + hourString;
    	String minuteString = String.valueOf(minutes);
    	if (minutes < 10) minuteString = "0" + minuteString;
    	return hourString + ":" + minuteString;
    }
    
    @Override
    public boolean isInstalled(String packageName){
		boolean isInstalled = false;
		// Scans every installed package. The result is true only if one has the same name and a
		// non-null versionName, and the loop continues after a match.
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if ((p.versionName != null) && (p.packageName.equals(packageName)))
				isInstalled = true;
		}
		return isInstalled;
    }
    
    
}
