package com.fenrovo.sunflowersfull;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The app's start in its host, Robolectric (README: the start command): the settings screen with
 * its preview, then the live wallpaper, with the app's log on the console. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;

		ActivityController<LWPActivity> screen = Robolectric.buildActivity(LWPActivity.class).setup();
		LWPActivity activity = screen.get();
		// GLSurfaceView's GL thread never renders here: this is the GL host's part for the preview.
		GL10 gl = StandInGL.create();
		activity.renderer.onSurfaceCreated(gl, null);
		activity.renderer.onSurfaceChanged(gl, 1080, 1920);
		for (int frame = 0; frame < 120; frame++)
			activity.renderer.onDrawFrame(gl);
		System.out.println("preview drew " + activity.engine.counter + " frames");
		screen.pause().stop().destroy();

		WallpaperService.Engine wallpaper = Robolectric.buildService(LWPService.class).create().get().onCreateEngine();
		// the surface that Android's wallpaper host would hand over
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder();
		wallpaper.onCreate(holder);
		wallpaper.onSurfaceCreated(holder);
		wallpaper.onSurfaceChanged(holder, PixelFormat.RGB_565, 1080, 1920);
		wallpaper.onVisibilityChanged(true);
		Thread.sleep(3000);
		wallpaper.onVisibilityChanged(false);
		wallpaper.onDestroy();
		System.out.println("wallpaper stopped");
	}
}
