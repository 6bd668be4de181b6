/*
 * Hosts an OpenGL live wallpaper whose drawing and state live in a GLWallpaperEngine reached
 * through GLRenderer. Each engine built by onCreateEngine makes its own renderer, copies the
 * service's type into it, loads settings, and asks for an 8-bit-per-channel color config when
 * trueColor is set. Wallpaper callbacks then forward scroll offsets, touch drags and visibility to
 * that engine, and onDestroy releases it.
 */
package com.fenrovo.glwallpaper;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class GLLWPService extends GLWallpaperService {
	public Class<? extends GLWallpaperEngine> engineClass;
	public int type;
	public GLLWPService(){
		super();
		init();
	}
	/**
	 * Runs from the constructor, so an override can swap engineClass before any engine is created.
	 */
	public void init(){
		engineClass=GLWallpaperEngine.class;
	}
	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new MyEngine();
	}
	class MyEngine extends GLWallpaperService.GLEngine {
		GLRenderer renderer;
		public MyEngine() {
			super();
			Log.d("glwallpaper","MyEngine.constructor");
			renderer=new GLRenderer(GLLWPService.this,engineClass);
			// type must be set before loadSettings, and settings must be loaded before the
			// trueColor check that chooses the EGL config.
			renderer.engine.type=type;
			renderer.engine.loadSettings();
			if(renderer.engine.settings.trueColor) 
				setEGLConfigChooser(8,8,8,8,0,0);
			setRenderer(renderer);
            setRenderMode(RENDERMODE_CONTINUOUSLY);
        }
		@Override
		public void onCreate(SurfaceHolder surfaceHolder){
			Log.d("glwallpaper","MyEngine.onCreate");
			super.onCreate(surfaceHolder);
			if(renderer.engine.settings.trueColor){
				Log.d("glwallpaper","setting true color");
				surfaceHolder.setFormat(PixelFormat.RGBA_8888);
			}
		}
		@Override
		public void onOffsetsChanged(float xOffset,float yOffset,float xOffsetStep,float yOffsetStep,
				int xPixelOffset,int yPixelOffset){
			renderer.changeOffset(xOffset,yOffset);
			super.onOffsetsChanged(xOffset,yOffset,xOffsetStep,yOffsetStep,xPixelOffset,yPixelOffset);
		}
		/**
		 * Position of the previous touch event of any action, so each MOVE passes swipe only the
		 * distance since the event before it.
		 */
		float lastX;
		float lastY;
		@Override
		public void onTouchEvent(MotionEvent mev){
			super.onTouchEvent(mev);
			if(mev.getAction()==MotionEvent.ACTION_MOVE){
				renderer.engine.swipe(mev.getX()-lastX,mev.getY()-lastY);
			}
			lastX=mev.getX();
			lastY=mev.getY();
		}
		@Override
		public void onSurfaceCreated(SurfaceHolder holder){
			Log.d("glwallpaper","MyEngine.onSurfaceCreated");
			super.onSurfaceCreated(holder);
		}
		@Override
		public void onSurfaceChanged(SurfaceHolder holder,int format,int width,int height){
			Log.d("glwallpaper","MyEngine.onSurfaceChanged");
			super.onSurfaceChanged(holder,format,width,height);
		}
		@Override
		public void onVisibilityChanged(boolean visible){
			Log.d("glwallpaper","MyEngine.onVisibilityChanged: "+visible);
			if(!visible){
				renderer.engine.bt.pause();
			}else{
				renderer.engine.bt.unpause();
			}
			super.onVisibilityChanged(visible);
		}
		@Override
		public void onDestroy(){
			Log.d("glwallpaper","GLLWPService.MyEngine: onDestroy");
			super.onDestroy();
			// The null check and reset keep a repeated onDestroy from releasing twice.
			if(renderer!=null) renderer.release();
			renderer=null;
		}
	}

}
