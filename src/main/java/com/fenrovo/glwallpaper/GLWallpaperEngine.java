/*
 * Extends OpenGLEngine with wallpaper state: a clock mode, time since local midnight, and
 * home-screen scroll offsets that the display follows gradually. setOffset records the target
 * offset, and each tick eases realOffsetX and realOffsetY toward it.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.util.Log;

import com.fenrovo.opengl.OpenGLEngine;

import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

public class GLWallpaperEngine extends OpenGLEngine {
	public final static int CLOCK_STATIC_TIME=1;
	public final static int CLOCK_REAL_TIME=2;
	public final static int CLOCK_TIME_LAPSE=3;
	public int clock=CLOCK_STATIC_TIME;
	public long timeSinceMidnight;
	public long lastMidnight;
	public float offsetY;
	public float offsetX;
	public float realOffsetX;
	public float realOffsetY;
	public int scrollDelay;
	public int timer;
	public void setParticleCount(int count){
	}
	@Override
	public void start(Context c){
		super.start(c);
		timer=25200000;
	}
	@Override
	public void tick(){
		super.tick();
		// Clamped to at least 1 to avoid dividing by zero; a value of 1 makes the offset jump
		// straight to its target.
		if(scrollDelay<1) scrollDelay=1;
		// Each tick closes 1/scrollDelay of the remaining gap: with scrollDelay 4 and a gap of 1.0
		// the offset moves 0.25, then 0.1875.
		realOffsetX+=(offsetX-realOffsetX)/scrollDelay;
		realOffsetY+=(offsetY-realOffsetY)/scrollDelay;
	}
	@Override
	public void draw(GL10 gl){
		super.draw(gl);
	}
	@Override
	public void setSize(GL10 gl,int width,int height){
		super.setSize(gl,width,height);
	}
	public void setLastMidnight(){
		Calendar cal=Calendar.getInstance();
		Log.d("twintrees",   " H: "+cal.get(Calendar.HOUR_OF_DAY));
        Log.d("twintrees",   " M: "+cal.get(Calendar.MINUTE));
        Log.d("twintrees",   " S: "+cal.get(Calendar.SECOND));
        Log.d("twintrees",  "MS: "+cal.get(Calendar.MILLISECOND));
		// For 01:02:03.004 this sums 3600000+120000+3000+4 = 3723004 ms, and lastMidnight is the
		// current time minus that.
		timeSinceMidnight=cal.get(Calendar.HOUR_OF_DAY)*60*60*1000;
		timeSinceMidnight+=cal.get(Calendar.MINUTE)*60*1000;
		timeSinceMidnight+=cal.get(Calendar.SECOND)*1000;
		timeSinceMidnight+=cal.get(Calendar.MILLISECOND);
		lastMidnight=System.currentTimeMillis()-timeSinceMidnight;
	}
	public void setOffset(float xOffset,float yOffset){
		Log.d("gameengine","setOffset");
		offsetX=xOffset;
		offsetY=yOffset;
	}
	public void swipe(float swipeX,float swipeY){
		
	}
}
