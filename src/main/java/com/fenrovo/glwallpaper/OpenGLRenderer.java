/*
 * Bridges GLSurfaceView callbacks to a wallpaper engine: the constructor builds the engine with
 * its no-argument constructor and starts it, size changes go to setSize and each frame to draw.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer
{
	
	public GLWallpaperEngine engine;
	
	public OpenGLRenderer( Context c, Class<? extends GLWallpaperEngine> engineClass ) {

		try {
			
			engine = engineClass.newInstance();
			
			engine.start( c );
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
			
		}
		
	}
	
	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
		
	}

	@Override
	public void onDrawFrame( GL10 gl ) {
		
		engine.draw( gl );

	}

	@Override
	public void onSurfaceChanged( GL10 gl, int width, int height ) {
		
		engine.setSize( gl, width, height );

	}

}
