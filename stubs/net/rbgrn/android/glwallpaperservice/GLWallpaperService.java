/*
 * Stand-in for the GLWallpaperService library, which no reachable registry serves: written from
 * its callers in this project. It does the library's work but EGL: a render thread hands the
 * renderer a StandInGL (which draws nothing) once the surface exists and has a size, then draws
 * frames while the wallpaper is visible.
 */
package net.rbgrn.android.glwallpaperservice;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onDrawFrame(GL10 gl);

		void onSurfaceChanged(GL10 gl, int width, int height);
	}

	public class GLEngine extends WallpaperService.Engine {
		public static final int RENDERMODE_CONTINUOUSLY = 1;
		private static final long FRAME_MILLIS = 16;

		private final Object lock = new Object();
		private Renderer renderer;
		private int renderMode = RENDERMODE_CONTINUOUSLY;
		private boolean hasSurface, visible, dirty, done;
		private int width, height;
		private boolean sizeChanged;
		private Thread thread;

		public void setRenderer(Renderer renderer) {
			this.renderer = renderer;
			thread = new Thread(this::renderLoop, "GLThread");
			thread.start();
		}

		/**
		 * Ignores every argument, whereas the library installs a chooser that selects an EGL
		 * config with these channel, depth and stencil sizes.
		 */
		public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
			// no EGL here: the stand-in GL has no pixel format to choose
		}

		public void setRenderMode(int mode) {
			synchronized (lock) {
				renderMode = mode;
				dirty = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			synchronized (lock) {
				hasSurface = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			synchronized (lock) {
				this.width = width;
				this.height = height;
				sizeChanged = true;
				dirty = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			synchronized (lock) {
				hasSurface = false;
			}
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			synchronized (lock) {
				this.visible = visible;
				dirty = true;
				lock.notifyAll();
			}
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			synchronized (lock) {
				done = true;
				lock.notifyAll();
			}
			if (thread != null && thread != Thread.currentThread()) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		private void renderLoop() {
			GL10 gl = StandInGL.create();
			boolean created = false;
			try {
				while (true) {
					boolean resize;
					int w, h;
					synchronized (lock) {
						while (!done && !(hasSurface && width > 0 && height > 0 && visible && dirty))
							lock.wait();
						if (done)
							return;
						resize = sizeChanged;
						sizeChanged = false;
						w = width;
						h = height;
						dirty = renderMode == RENDERMODE_CONTINUOUSLY;
					}
					if (!created) {
						// Gets a null EGLConfig and a GL that draws nothing, where the library
						// passes the chosen config and a live GL context.
						renderer.onSurfaceCreated(gl, null);
						created = true;
					}
					if (resize)
						renderer.onSurfaceChanged(gl, w, h);
					renderer.onDrawFrame(gl);
					Thread.sleep(FRAME_MILLIS);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
