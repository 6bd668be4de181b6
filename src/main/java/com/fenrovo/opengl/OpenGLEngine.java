package com.fenrovo.opengl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLEngine implements SharedPreferences.OnSharedPreferenceChangeListener{

	public int width, height;
	public float aspect;
	public long counter;
	public Context context;
	public Settings settings;
	public float farZ = 500;
	public float density;	//used for screen density
	
	public int type;
	public BackgroundThread bt;
	public long lastUpdate;
	public int accDelay;	//accumulated frame time for the benchmark
	public Random rand = new Random();
	
	public boolean orientationChanged;
	public boolean orientationLockedPortraitMode;
	public boolean landscapeMode;
	public boolean benchmark;
	public int benchmarkCounter;
	public int maxBenchmarks = 30;	//how many fps readings we should take to average fps 
	
	public OpenGLEngine()
	{
		lastUpdate = SystemClock.uptimeMillis();	//just record the current time - we use this in case something needs to move and be animated over time.
	}
	
	public void start(Context context)
	{
		this.context = context;
		
		bt = new BackgroundThread(this.context);	//start background thread...

		density = context.getResources().getDisplayMetrics().density;

        Log.i("wallpaper", "density: " + density );

        
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.sharedPrefs),
				Context.MODE_PRIVATE);
		
		// Registering here makes every preference change reload and reapply settings, so settings
		// must be set before the first change arrives.
		prefs.registerOnSharedPreferenceChangeListener(this);
	
	}
	
	public void setSettings(Settings settings)
	{
		this.settings = settings;
	}
	
	public void init(GL10 gl)
	{
	}
	
	public void tick()
	{
		counter++;
	}
	
	public void draw(GL10 gl)
	{
		// Frame time accumulates across frames and is averaged once maxBenchmarks frames have been
		// drawn, then both counters reset.
		accDelay += SystemClock.uptimeMillis() - lastUpdate;
		lastUpdate = SystemClock.uptimeMillis();
		benchmarkCounter++;
		if (benchmarkCounter == maxBenchmarks)	
		{ //display benchmarks every maxBenchmarks frames
			if (benchmark)
			{
				Log.d("glwallpaper", "benchmark fps: " + (1000.0f / ((float)accDelay / benchmarkCounter)));
			}
			
			benchmarkCounter = 0;
			accDelay = 0;
		}

		
		tick();
	}
	
	public void setSize(GL10 gl, int w, int h)
	{
		// A zero width means this is the first size call, so it is treated as an orientation
		// change.
		if (width == 0) orientationChanged = true;
		width = w;
		height = h;
		aspect = (float)width/height;
		

		if (width <= height && landscapeMode)
		{	//switched to portrait
			orientationChanged = true;
			landscapeMode = false;
		}
		else if (width > height && !landscapeMode)
		{	//switched to landscape
			orientationChanged = true;
			landscapeMode = true;			
		}
		
		// Init and settings loading happen here because GL and the screen size are first available
		// now; initialized is never set in this class, so subclasses must set it or this runs on
		// every resize.
		if (!initialized)
		{
			init(gl);
			loadSettings();
			applySettings();
		}
		
		

		gl.glViewport(0, 0, width, height); //set the whole screen as a viewport for 3D
		gl.glMatrixMode(GL10.GL_PROJECTION); //set 3D projection matrix
		gl.glLoadIdentity(); //reset the matrix
		GLU.gluPerspective(gl, 45.0f, aspect, 1.0f, farZ); //set a perspective projection
		gl.glMatrixMode(GL10.GL_MODELVIEW); //set modelview matrix
		gl.glLoadIdentity(); //reset the matrix
	}
	
	public boolean initialized;
	
	public void loadSettings()
	{
		settings.load();
	}
	
	public void applySettings()
	{
		
	}
	
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		//make the changes actually applied
		loadSettings();
		applySettings();
	}
	
	/**
	 * delete the texture from gl
	 */
	public void clearTexture(GL10 gl, Texture t)
	{
		clearTexture(gl, t.textureId);
	}
	
	public void clearTextureIfPresent(GL10 gl, Plane p)
	{
		if (p != null && p.texture != null) clearTexture(gl,p.texture.textureId);
	}

	public void clearTexture(GL10 gl, int textureId)
	{
		// A direct buffer in native byte order is used because GL reads the id from native memory,
		// not from a Java array.
		IntBuffer buf = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();	//allocate direct memory
		buf.put(0, textureId);														//set the id
		gl.glDeleteTextures(1, buf);												//tell gl to delete
		buf.clear();
	}
	
	/**
	 * public since it may be used by engine-inheriting apps
	 */
	public Bitmap loadBitmap(int resourceId) {
		return loadBitmap(resourceId, -1); 
	}
	
	//loads a memory-reduced bitmap from an absolute path
	public Bitmap loadBitmap(String filePath) {
		return loadBitmap(filePath, -1); 
	}
	
	public Bitmap loadBitmap(int resourceId, int maxSize) {
		return loadBitmap(null, resourceId, maxSize);
	}

	public Bitmap loadBitmap(int resourceId, int maxSize, Bitmap.Config bmpConfig) {
		return loadBitmap(null, resourceId, maxSize, bmpConfig);
	}
	
	//loads a memory-reduced bitmap from an absolute path
	public Bitmap loadBitmap(String filePath, int maxSize) {
		return loadBitmap(filePath, -1, maxSize);
	}
	
	public Bitmap loadBitmap(String filePath, int resourceId, int maxSize) {
		return loadBitmap(filePath, resourceId, maxSize, null);
	}
	
	public Bitmap loadBitmap(String filePath, int resourceId, int maxSize, Bitmap.Config bmpConfig) {
		try {
			BitmapFactory.Options bfo = getOptions(filePath, resourceId, maxSize);
			
			Bitmap res = null;
			if (filePath != null)
			{
				Log.i("wallpaper", "loading bmp: " + filePath);
				res = BitmapFactory.decodeFile(filePath, bfo);
			}
			else
			{
				if (bmpConfig != null)
				{
					bfo.inPreferredConfig = bmpConfig;
				}
				res = BitmapFactory.decodeResource(this.context.getResources(), resourceId, bfo);
			}
			
			// Decoding returns null when the data cannot be read, so callers must handle a null
			// bitmap.
			if (res == null) return null;
			
			// With no size requested, the width is rounded up to a power of two, e.g. 700 becomes
			// 1024, and anything larger is capped at 1280 or 1024 depending on the screen.
			if (maxSize == -1) 
			{
				//what size would this bitmap be, and is it bigger than we can handle in the engine?
				maxSize = getNextPOT(res.getWidth());
				// 1280 is not a power of two, so on large screens a wide bitmap ends up with a
				// non-power-of-two texture size.
				if (maxSize > 1024) 
				{
					//cap the size depending on the screen
					if (Math.max(this.width, this.height) >= 1280) maxSize = 1280;
					else maxSize = 1024;
				}
			}
			
			//scale to the texture size we're going to use
			if (maxSize > -2 && (res.getWidth() > maxSize || res.getWidth() < maxSize)) {
				res = Bitmap.createScaledBitmap(res, maxSize, maxSize, true); //resize now
			}
	
			return res;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Gets new BitmapFactory.Options
	 * @param maxSize	- the maximum texture size we should decode the bitmap for (not the actual bmp size)
	 */
	public BitmapFactory.Options getOptions(String filePath, int maxSize)
	{
		return getOptions(filePath, -1, maxSize);
	}
	
	public BitmapFactory.Options getOptions(int resourceId, int maxSize)
	{
		return getOptions(null, resourceId, maxSize);
	}
	
	public BitmapFactory.Options getOptions(String filePath, int resourceId, int maxSize)
	{
		BitmapFactory.Options bfo = new BitmapFactory.Options();

		bfo.inJustDecodeBounds = true; //get nfo about bitmap without fully loading the data
		bfo.inScaled = false;
		
		if (filePath != null)
		{
			//decode and load what we need in bfo
			BitmapFactory.decodeFile(filePath, bfo);
		}
		else if (resourceId > -1)
		{	
			//decode and load what we need in bfo
			BitmapFactory.decodeResource(this.context.getResources(), resourceId, bfo);
		}

		// A missing size is derived from the bounds just read, so an undecodable source gives
		// outWidth of -1 or 0 and a maxSize of 1.
		if (maxSize < 1)	//maxSize is not set, meaning we haven't specified a MAX texture size to load this bitmap as
		{
			//we must find out our maxsize based on the image that is loaded.
			maxSize = getNextPOT(bfo.outWidth);
		}

		//obtain an image sample size we need to load in order to produce our desired maxSize power-of-2 texture
		if (bfo.outWidth <= maxSize)	//if it's out right smaller (or equal in this case) it's fine
			bfo.inSampleSize = 1;
		else
			bfo.inSampleSize = (int)((float)bfo.outWidth / maxSize);	//otherwise it's not - find the correct sample size

		//now we know the maxSize is stable - let's look at how much memory we're gonna need
		long bmpSize = maxSize * maxSize * 32;	//estimated at 32 per pixel
		long maxMem = Runtime.getRuntime().maxMemory();	//the max heap size this device allows
		
		Log.d("glwallpaper", "max memory:   " + maxMem);
		Log.d("glwallpaper", "estimate bmp: " + bmpSize);
		
		// Each retry halves maxSize and keeps inJustDecodeBounds true until the estimate fits, so
		// the returned options only decode pixels once the estimate is below the heap limit.
		if (bmpSize > maxMem)
		{	//we'd go over if we tried to load this - so we repeat getOptions with half the max texture size
			Log.d("glwallpaper", "too large for memory - trying to reduce");
			bfo = getOptions(filePath, resourceId, maxSize / 2);
		}
		else bfo.inJustDecodeBounds = false;
		
		return bfo;
	}
	
	public int getNextPOT(int dimension)
	{
		// Returns the smallest listed power of two at or above the dimension; 2 and 3 both give 4,
		// and anything above 2048 gives 4096.
		if (dimension < 2) return 1;
		if (dimension <= 4) return 4;
		if (dimension <= 8) return 8;
		if (dimension <= 16) return 16;
		if (dimension <= 32) return 32;
		if (dimension <= 64) return 64;
		if (dimension <= 128) return 128;
		if (dimension <= 256) return 256;
		if (dimension <= 512) return 512;
		if (dimension <= 1024) return 1024;
		if (dimension <= 2048) return 2048;
		return 4096;
	}
	
	/**
	 * Picks a texture limit one step above the longer screen side, e.g. a 1280 by 720 screen gives
	 * 2048.
	 */
	public int getMaxSize()
	{
		int max = 512;
		int screenSize = Math.max(width, height);
		if (screenSize > 512) { max = 1024; }
		if (screenSize > 1024) { max = 2048; }
		if (screenSize > 2048) { max = 4096; }
		return max;
	}
	
	
	/**
	 * return a y position on the screen by percentage of height and z depth
	 * @param percentage - 0 to 1.0
	 */
	public float getY(float percentage, float z, Plane p)
	{
		//we get the y position from the plane
		return getY(percentage, z, p.height);
	}
	
	public float getY(float percentage, float z, float pHeight)
	{
		// Maps 0 to 1 onto the visible height at depth z, assuming 0.415 is half the view height
		// per unit depth; e.g. z -10, 0.5 gives pHeight / 2.
		float posY = (pHeight / 2);	//start from the middle
		//move to the bottom edge based on planes Z position
		posY -= Math.abs(z) * 0.415f;
		//z value determines where we fall in the scale
		posY += Math.abs(z) * percentage * 2 * 0.415f;
		return posY;
	}
	
	public float getX(float percentage, float z, Plane p)
	{
		//we get the x position from the plane
		return getX(percentage, z, p.width);
	}
	
	public float getX(float percentage, float z, float pWidth)
	{
		float posX = (pWidth / 2);	//start from the middle
		//move to the left edge based on planes Z position
		posX -= Math.abs(z) * 0.415f * aspect;
		//z value determines where we fall in the scale
		posX += Math.abs(z) * percentage * 2 * 0.415f * aspect;
		return posX;
	}
	
	/**
	 * checks to see whether a sprite is potentially visible in the view
	 */
	public boolean isVisible(float x, float y, float z, float width, float height)
	{
		return isVisible(x,y,z,width,height, 0, 0);
	}
	
	public boolean isVisible(float x, float y, float z, float width, float height, float offsetx, float offsety)
	{
		boolean visible = false;
		// Only objects in front of the camera, with negative z, can count as visible; the check
		// compares the sprite edges against half of z scaled by aspect.
		if (z < 0.0f)
			if ((x - offsetx + width*0.5f) > (aspect*z)*0.5f && (x - offsetx - width*0.5f) < (-z)*aspect*0.5f)	
				if ((y - offsety < (-z)*0.5f) && (y - offsety > (z)*0.5f))
					visible = true;
		return visible;
	}
	
}
