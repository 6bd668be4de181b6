/*
 * Animates a time-of-day landscape wallpaper in OpenGL ES 1.x: a gradient sky quad, a moon, a
 * spinning sun and two scrolling cloud layers. The millisecond-of-day value timer drives
 * everything. tick advances it by the selected clock, feeds it to the colour faders and moves the
 * cloud tiles, and draw then reads those faders and positions. init must run once with a GL
 * context before draw, since it builds the textured planes, and setSize replaces the sky quad
 * whenever the surface changes. Preference changes pass through loadSettings and then
 * applySettings, which choose the clock mode and moon size.
 */
package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.fenrovo.glwallpaper.GLWallpaperEngine;
import com.fenrovo.opengl.DayFader;
import com.fenrovo.opengl.Interval;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Settings;
import com.fenrovo.opengl.Square;
import com.fenrovo.opengl.Texture;
import com.zenmevia.game.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

public class LandscapeEngine extends GLWallpaperEngine {
	public Texture landscapeTexture;
	public Texture txParticle;
	public boolean loadTreeModel; // set to true if tree model changes in preferences
	
	/* Sun */
	public Plane sun;
	public Plane sunShine;
	/**
	 * Peak height of the sun's arc above its base; sunOffset is that base, applied first in
	 * drawSun.
	 */
	public float sunHighOffset = 150;
	public float sunOffset = -150;
	
	/* Moon */
	public Plane moon;
	public Plane moonShine;

	/* Clouds */
	public Plane highClouds;
	public Cloud highClouds1;
	public Cloud highClouds2;
	public Plane lowClouds;
	public Cloud lowClouds1;
	public Cloud lowClouds2;
	public float[] origCloudVertices;

	/* Landscape objects */
	public Square square;
	/**
	 * When false, draw runs only the superclass draw and paints no landscape.
	 */
	public boolean enableLandscapeDraw = true;
	public int sunRise, sunSet;

	/* Sky colors */
	public Interval c1, c2, c3, c4;
	/**
	 * Its interval is refreshed in tick and read as the high cloud tint in drawClouds, whereas
	 * lowCloudFader is refreshed inside drawClouds itself.
	 */
	public DayFader highCloudFader;
	public DayFader lowCloudFader;
	/**
	 * dayFader1 to dayFader4 fill c1 to c4, which become the sky quad's colour slots 0 to 3;
	 * dayFader1 and dayFader4 differ only in the blue of their first keyframe.
	 */
	public DayFader dayFader1;
	public DayFader dayFader4;
	public DayFader dayFader2;
	public DayFader dayFader3;
	public DayFader sunShineFader;

	/* Settings */
	public LandscapeSettings ls; // subclass

	public LandscapeEngine() {
		super();
		sunRise = 21600000; // 6:00 AM
		sunSet = 64800000;  // 6:00 PM
		c1 = new Interval();
		c2 = new Interval();
		c3 = new Interval();
		c4 = new Interval();
		highCloudFader = new DayFader();
	 	// Keyframes are added in ascending order of the first argument, which the noon note below
	 	// ties to hours, followed by red, green, blue and alpha.
	 	highCloudFader.add(  5, 1.0f, 0.5f, 0.0f, 0.6f);
	 	highCloudFader.add(  9, 0.8f, 0.3f, 0.4f, 0.5f);
	 	highCloudFader.add( 12, 1.0f, 1.0f, 1.0f, 0.0f); // becomes transparent at noon
	 	highCloudFader.add( 16, 0.3f, 0.2f, 0.1f, 0.96f);
	 	highCloudFader.add( 18, 0.5f, 0.0f, 0.3f, 0.9f);
	 	highCloudFader.add( 24, 0.0f, 0.0f, 0.1f, 0.8f);
	 	
	 	lowCloudFader = new DayFader();
	 	lowCloudFader.add(  5, 0.7f, 0.4f, 0.5f, 0.4f);
	 	lowCloudFader.add( 12, 1.0f, 1.0f, 1.0f, 1.0f);
	 	lowCloudFader.add( 15.5f, 1.0f, 1.0f, 1.0f, 1.0f);
	 	lowCloudFader.add( 16, 1.0f, 0.8f, 0.6f, 0.6f);
	 	lowCloudFader.add( 18, 1.0f, 0.5f, 0.9f, 0.5f);
	 	lowCloudFader.add( 22, 1.0f, 0.6f, 0.3f, 0.4f);
	 	lowCloudFader.add( 24, 0.0f, 1.0f, 1.0f, 0.3f);
	 	
	 	dayFader1 = new DayFader();
	 	dayFader1.add(  5, 0.0f, 0.0f, 0.2f, 1.0f);
	 	dayFader1.add( 12, 0.2f, 0.4f, 1.0f, 1.0f);
	 	dayFader1.add( 13, 0.0f, 0.0f, 0.8f, 1.0f);
	 	dayFader1.add( 18, 0.2f, 0.3f, 0.7f, 1.0f);
	 	dayFader1.add( 24, 0.0f, 0.0f, 0.1f, 1.0f);
	 	
	 	dayFader4 = new DayFader();
	 	dayFader4.add(  5, 0.0f, 0.0f, 0.4f, 1.0f);
	 	dayFader4.add( 12, 0.2f, 0.4f, 1.0f, 1.0f);
	 	dayFader4.add( 13, 0.0f, 0.0f, 0.8f, 1.0f);
	 	dayFader4.add( 18, 0.2f, 0.3f, 0.7f, 1.0f);
	 	dayFader4.add( 24, 0.0f, 0.0f, 0.1f, 1.0f);
	 	
	 	dayFader2 = new DayFader();
	 	dayFader2.add(  5, 0.5f, 0.0f, 0.1f, 1.0f);
	 	dayFader2.add( 12, 0.8f, 0.8f, 0.93f, 1.0f);
	 	dayFader2.add( 15, 0.6f, 0.7f, 1.0f, 1.0f);
	 	dayFader2.add( 16, 1.0f, 0.6f, 0.4f, 1.0f);
	 	dayFader2.add( 18, 1.0f, 0.5f, 0.2f, 1.0f);
	 	dayFader2.add( 20, 1.0f, 0.0f, 0.2f, 1.0f);
	 	dayFader2.add( 24, 0.0f, 0.0f, 0.5f, 1.0f);
	 	
	 	dayFader3 = new DayFader();
	 	dayFader3.add(  5, 0.5f, 0.0f, 0.0f, 1.0f);
	 	dayFader3.add( 12, 0.8f, 0.8f, 0.93f, 1.0f);
	 	dayFader3.add( 15, 0.6f, 0.7f, 1.0f, 1.0f);
	 	dayFader3.add( 16, 1.0f, 0.6f, 0.3f, 1.0f);
	 	dayFader3.add( 18, 1.0f, 0.5f, 0.1f, 1.0f);
	 	dayFader3.add( 20, 1.0f, 0.0f, 0.2f, 1.0f);
	 	dayFader3.add( 24, 0.0f, 0.0f, 0.5f, 1.0f);
	 	
	 	sunShineFader = new DayFader();
	 	// Glow alpha is 1 around sunrise and sunset and 0 at noon and at 24, so the glow shows
	 	// mainly at the ends of the day.
	 	sunShineFader.add(  5, 1.0f, 0.0f, 0.0f, 1.0f);
	 	sunShineFader.add(  6, 1.0f, 1.0f, 0.0f, 1.0f);
	 	sunShineFader.add( 12, 1.0f, 1.0f, 1.0f, 0.0f);
	 	sunShineFader.add( 18, 1.0f, 1.0f, 0.0f, 1.0f);
	 	sunShineFader.add( 20, 1.0f, 0.0f, 0.0f, 1.0f);
	 	sunShineFader.add( 24, 1.0f, 0.0f, 0.0f, 0.0f);
	}
	
	@Override
	public void start(Context cxt) {
		super.start(cxt);
		// Starting time of day; applySettings, or the system clock in tick, overwrites it.
		timer = 25200000; // 7am
	}
	
	public void setSettings(Settings s) {
		super.setSettings(s);
		// The cast is needed because the draw methods read moon, sun and cloud fields that only
		// LandscapeSettings has.
		ls = (LandscapeSettings) s;
	}
	
	public void init(GL10 gl) {
		// Each plane is built only while it is still null, and each bitmap is recycled once its
		// plane has been made from it.
		if (!initialized) {
			Bitmap bmp;
			Log.d("wallpaper", "GameEngine.init");
			
			// Provisional sky quad; setSize replaces it with one sized to the screen aspect.
			square = new Square(800, 1500);
			square.z = -400;
			
			highClouds1 = new Cloud();
			highClouds2 = new Cloud();
			lowClouds1 = new Cloud();
			lowClouds2 = new Cloud();
			
			if (sun == null) {
				bmp = loadBitmap(R.drawable.sun, -2);
				sun = new Plane(gl, bmp, 100, 100, 1, 1);
				bmp.recycle();
			}
			
			if (sunShine == null) {
				bmp = loadBitmap(R.drawable.sunshine, -2);
				sunShine = new Plane(gl, bmp, 400, 400, 1, 1);
				bmp.recycle();
			}
			
			if (moon == null) {
				bmp = loadBitmap(R.drawable.moon, -2, Bitmap.Config.ARGB_4444);
				moon = new Plane(gl, bmp, 40, 40, 1, 1);
				bmp.recycle();
			}
			
			if (highClouds == null) {
				bmp = loadBitmap(R.drawable.clouds2, -2, Bitmap.Config.ARGB_4444);
				highClouds = new Plane(gl, bmp, 400, 400, 10, 10);
				highClouds1.x = 0;
				// The high tiles start 400 apart, the plane's width, so together they form one
				// continuous band.
				highClouds2.x = -400;
				bmp.recycle();
			}
			
			if (lowClouds == null) {
				bmp = loadBitmap(R.drawable.c3, -2, Bitmap.Config.ARGB_4444);
				lowClouds = new Plane(gl, bmp, 200, 400, 1, 1);
				// The low tiles start 400 apart in y, the same step tick uses when it wraps them.
				lowClouds1.y = -100;
				lowClouds2.y = -500;
				bmp.recycle();
			}
			
		    // Set the background color to black ( rgba ).
		    gl.glClearColor( 0.0f, 0.0f, 0.0f, 0.5f );
		    // Enable Smooth Shading.
		    gl.glShadeModel( GL10.GL_SMOOTH );
		    // Depth buffer setup.
		    gl.glClearDepthf( 1.0f );
		    // Disables depth testing.
		    gl.glDisable(GL10.GL_DEPTH_TEST);
		    gl.glEnable(GL10.GL_ALPHA_TEST);
		    // Type of depth test.
		    gl.glDepthFunc( GL10.GL_LEQUAL );
		    
		    // Really nice perspective calculations.
		    gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
			
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			
			initialized = true;
		}
	}
	

	public void tick() {
		super.tick();
		
		/* Set timer according to clock type */
		switch(clock) {
		// Time since the cached midnight; once a full day has passed, midnight is recomputed so
		// timer stays within one day.
		case CLOCK_REAL_TIME:
			timeSinceMidnight = System.currentTimeMillis() - lastMidnight;
			if (timeSinceMidnight >= 86400000L) {
				setLastMidnight();
				timeSinceMidnight = System.currentTimeMillis() - lastMidnight;
			}
			timer = (int)timeSinceMidnight;
			break;
		// Each tick adds one simulated minute, so a day passes in 1440 ticks before timer wraps to
		// 0. CLOCK_STATIC_TIME has no case, which leaves timer at the fixed time of day.
		case CLOCK_TIME_LAPSE:
			timer += 60000;
			if (timer >= 86400000)
				timer = 0;
		}
		
		// These must run before draw, which reads the faders' interval fields.
		highCloudFader.setValue(timer);
		sunShineFader.setValue(timer);
		
		dayFader1.getColor(timer, c1);
		dayFader2.getColor(timer, c2);
		dayFader3.getColor(timer, c3);
		dayFader4.getColor(timer, c4);
		
		/* Refresh colors */
		if (c1 != null) {
			square.changeColor(0, c1.red, c1.green, c1.blue, c1.alpha);
			square.changeColor(1, c2.red, c2.green, c2.blue, c2.alpha);
			square.changeColor(2, c3.red, c3.green, c3.blue, c3.alpha);
			square.changeColor(3, c4.red, c4.green, c4.blue, c4.alpha);
			square.copyColorsToBuffer();
		}
		
		/* Move clouds */
		if (highClouds1.x > 400)
			highClouds1.x = highClouds2.x - 399.99f;
		// A tile past x = 400 jumps to 399.99 behind its partner, overlapping it by 0.01 so the
		// pair loops with no gap; the low tiles do the same in y past 300 with a 400 step.
		if (highClouds2.x > 400)
			highClouds2.x = highClouds1.x - 399.99f;
		if (lowClouds1.y > 300)
			lowClouds1.y = lowClouds2.y - 400;
		if (lowClouds2.y > 300)
			lowClouds2.y = lowClouds1.y - 400;

		// Drift per tick scales with speed: at the default of 15, high clouds move 0.0675 units
		// and low clouds move 0.132.
		highClouds1.x += ((float)settings.speed / 100) * 0.45f;
		highClouds2.x += ((float)settings.speed / 100) * 0.45f;
		lowClouds1.y += ((float)settings.speed / 100) * 0.88f;
		lowClouds2.y += ((float)settings.speed / 100) * 0.88f;
	}
	
	public void draw(GL10 gl) {
		super.draw(gl);
		if (enableLandscapeDraw) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glEnable(GL10.GL_DITHER);
			
			// reset matrix
			gl.glLoadIdentity();
			
			// move background sky in Z
			gl.glTranslatef(square.x, square.y, square.z);
			// The sky is drawn opaque; the blend set next expects colour already multiplied by
			// alpha in the sprites drawn over it.
			gl.glDisable(GL10.GL_BLEND);
			square.draw(gl);
			
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// objects
			drawMoon(gl);
			// The sun is drawn after the moon and before the clouds, so the clouds pass in front
			// of both.
			drawSun(gl);
			drawClouds(gl);
		}
	}

	/* Draw moon */
	public void drawMoon(GL10 gl) {
		if (ls.moonSize > 0) {
			// Additive blending lets the moon brighten the sky; the standard blend is restored at
			// the end for the sun and clouds.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			
			gl.glLoadIdentity();
			// Subtracting 100 centres the settings, so a value of 100 puts the moon at 0 on that
			// axis.
			float horiz = ls.moonHorizontal - 100;
			float vert = ls.moonVertical - 100;
			gl.glTranslatef(horiz, vert, -370);
			// Alpha is the distance from noon as a fraction of half a day: 1 at midnight, 0 at
			// noon, and 0.5 at 18:00.
			float alpha = Math.abs(timer - 43200000f) / 43200000f;
			moon.setColor(1.0f, 0.95f, 0.6f, alpha);
			moon.draw(gl);
			
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/* Draw sun */
	public void drawSun(GL10 gl) {
		if (ls.sun) {
			gl.glLoadIdentity();
			gl.glTranslatef(0, sunOffset, -300);
			float percent = Util.rangePercent(timer, sunRise, sunSet);
			// x moves linearly from -150*aspect to +150*aspect as percent goes from 0 to 1; y
			// follows sin(percent*pi), so it is 0 at both ends and 150 at 0.5.
			float xOffset = -150 * aspect + 300 * percent * aspect;
			float yOffset = (float)(Math.sin(percent * Math.PI) * sunHighOffset);
			gl.glTranslatef(xOffset, yOffset, 0);
			// The glow is drawn before the rotation, so only the sun disc spins.
			sunShine.setColor(sunShineFader.interval.getColor());
			sunShine.draw(gl);
			// The spin follows uptime, not timer: at the default speed of 30, 1000 ms gives 30
			// degrees, so one turn takes 12 seconds.
			float angle = ((SystemClock.uptimeMillis() * 0.1f) * (ls.sunSpinSpeed/100f)) % 360;
			gl.glRotatef(angle, 0, 0, 1);
			sun.draw(gl);
		}
	}
	
	public void drawClouds(GL10 gl) {
		if (ls.highClouds) {
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glLoadIdentity();
			gl.glTranslatef(-0f, 25, -30);
			gl.glRotatef(65, 1, 0, 0);
			// Both high tiles share one plane and one tint, and only the x translation differs;
			// the matrix is rebuilt from identity for each tile.
			gl.glTranslatef(highClouds1.x, - 50, 0);
			highClouds.setColor(highCloudFader.interval.red, highCloudFader.interval.green, highCloudFader.interval.blue, highCloudFader.interval.alpha);
			highClouds.draw(gl);
				
			gl.glLoadIdentity();
			gl.glTranslatef(-0f, 25, -30);
			gl.glRotatef(65, 1, 0, 0);
			gl.glTranslatef(highClouds2.x, -50, 0);
			highClouds.draw(gl);
		}
		if (ls.lowClouds) {
			gl.glLoadIdentity();
			gl.glTranslatef(0, 7, -30);
			gl.glRotatef(68, 1, 0, 0);
			gl.glRotatef(-20, 0, 0, 1);
			gl.glTranslatef(0, lowClouds1.y, 0);
			// Refreshed at draw time, unlike the high cloud fader, which tick refreshes.
			lowCloudFader.setValue(timer);
			lowClouds.setColor(lowCloudFader.interval.red, lowCloudFader.interval.green, lowCloudFader.interval.blue, lowCloudFader.interval.alpha);
			lowClouds.draw(gl);
	
			gl.glLoadIdentity();
			gl.glTranslatef(0, 7, -30);
			gl.glRotatef(68, 1, 0, 0);
			gl.glRotatef(-20, 0, 0, 1);
			gl.glTranslatef(0, lowClouds2.y, 0);
			lowClouds.draw(gl);
		}
	}

	public void setSize(GL10 gl, int width, int height) {
		super.setSize(gl, width, height);
		
		// Replaces the quad made in init so the sky's width follows the aspect, e.g. an aspect of
		// 1.5 gives 600 by 400; the next tick fills in its colours.
		square = new Square(aspect * 400, 400);
		square.z = -400;
		
		if (orientationChanged) {
			if (landscapeMode) {
				lowClouds.setSize(400, 400);
				lowClouds.setSize(400, 400);
			}
			else {
				lowClouds.setSize(400, 400);
				lowClouds.setSize(400, 400);
			}
		}
	}
	
	public void loadSettings() {
		// Taken before load so that a changed tree model can be detected and flagged for
		// reloading.
		int oldTreeModel = ls.treeModel;
		ls.load();
		/*
		 * See if we need to reload tree model
		 */
		if (ls.treeModel != oldTreeModel)
			loadTreeModel = true;
	}
	
	public void applySettings() {
		if (ls.moonSize > 0)
			setMoonSize(ls.moonSize);
		// A time of day of -1 selects the system clock; any other value gives a fixed timer that
		// tick leaves unchanged.
		timer = settings.timeOfDay;
		if (timer == -1)
			clock = CLOCK_REAL_TIME;
		else
			clock = CLOCK_STATIC_TIME;
		setParticleCount(settings.particleCount);
	}
	
	public void setLastMidnight() {
		Calendar cal = Calendar.getInstance();
		
		Log.d("twintrees", " H: " + cal.get(Calendar.HOUR_OF_DAY));
		Log.d("twintrees", " M: " + cal.get(Calendar.MINUTE));
		Log.d("twintrees", " S: " + cal.get(Calendar.SECOND));
		Log.d("twintrees", "MS: " + cal.get(Calendar.MILLISECOND));
		
		// Milliseconds since local midnight, built from the calendar fields, e.g. 07:30:00.000
		// gives 27000000; subtracting this from the current epoch time gives midnight as an epoch
		// value.
		timeSinceMidnight = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;
		timeSinceMidnight += cal.get(Calendar.MINUTE) * 60 * 1000;
		timeSinceMidnight += cal.get(Calendar.SECOND) * 1000;
		timeSinceMidnight += cal.get(Calendar.MILLISECOND);
		
		lastMidnight = System.currentTimeMillis() - timeSinceMidnight;
	}
	
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Any key change reloads and reapplies every setting; load must come first because apply
		// reads the loaded values.
		loadSettings();
		applySettings();
	}
	
	/**
	 * The plane is 20 units larger than the setting, e.g. 40 gives 60 by 60; the call has no
	 * effect until init has built the moon.
	 */
	public void setMoonSize(int size) {
		if (moon != null)
			moon.setSize(size + 20, size + 20);
	}
	
	public void clearTexture(GL10 gl, Texture t) {
		clearTexture(gl, t.textureId);
	}
	
	public void clearTexture(GL10 gl, int id) {
		// glDeleteTextures reads ids from a direct buffer in native byte order; four bytes hold
		// the single id.
		IntBuffer intbuf = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
		intbuf.put(0, id);
		gl.glDeleteTextures(1, intbuf);
		intbuf.clear();
    }
	
	public void setOffset(float xOffset, float yOffset) {
		super.setOffset(xOffset, yOffset);
	}
	
	/**
	 * Position of one cloud tile; tick advances x for the high tiles and y for the low ones.
	 */
	public class Cloud {
		public float x;
		public float y;
		public float z;
	}
}
