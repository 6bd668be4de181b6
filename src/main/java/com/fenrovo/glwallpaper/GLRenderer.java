/*
 * Adapts the wallpaper library's renderer callbacks to a GLWallpaperEngine that it creates
 * reflectively and owns, forwarding draw, resize and offset calls to it.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class GLRenderer implements GLWallpaperService.Renderer {
	public Context context;
	public GLWallpaperEngine engine;
	public GLRenderer(Context c,Class<? extends GLWallpaperEngine> cls){
		super();
		context=c;
		Log.d("glwallpaper","constructor");
		// cls needs an accessible no-argument constructor; if creation or start throws, the trace
		// is printed and engine stays null.
		try {
			engine=cls.newInstance();
			engine.start(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		engine.draw(gl);
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		engine.setSize(gl,width,height);
	}
    public void release(){
    	Log.d("glwallpaper","GLRenderer.release()");

    	engine.context=null;
    	// Stops the engine's bt loop by clearing its flag before the references are dropped.
    	engine.bt.running=false;
    	engine.bt=null;
    	engine=null;
    }
	public void changeOffset(float xOffset,float yOffset) {
		engine.setOffset(xOffset,yOffset);
	}
}
