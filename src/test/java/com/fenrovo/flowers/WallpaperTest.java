/*
 * Drives LWPService's engine through the callbacks a wallpaper host makes (created, surface
 * created, sized 480x800, made visible) and then checks the FlowerEngine behind it. The
 * FlowerEngine is reached by reflection through the engine's private renderer field. show() runs
 * that sequence and blocks until a few frames have been counted, so each test starts with a
 * running scene. tearDown destroys whatever engine a test left set. Settings go through the
 * shared-preferences file named by R.string.sharedPrefs.
 */
package com.fenrovo.flowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.fenrovo.glwallpaper.GLRenderer;
import com.fenrovo.opengl.BackgroundThread;
import com.fenrovo.sunflowers.SunflowerEngine;
import com.fenrovo.sunflowersfull.LWPService;
import com.fenrovo.sunflowersfull.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** The live wallpaper, driven as Android's wallpaper host drives LWPService's engine. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private WallpaperService.Engine engine;
	/**
	 * Kept as a field so a test can read back the pixel format the engine requested on it.
	 */
	private final ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder();
	private FlowerEngine fe;

	private SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getString(R.string.sharedPrefs), Context.MODE_PRIVATE);
	}

	private void show() throws InterruptedException {
		engine = Robolectric.buildService(LWPService.class).create().get().onCreateEngine();
		// Must be read before onDestroy, which clears the renderer field.
		fe = (FlowerEngine) ReflectionHelpers.<GLRenderer>getField(engine, "renderer").engine;
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		engine.onVisibilityChanged(true);
		// A frame counter past 3 shows the render thread is really ticking the scene, not just
		// started.
		waitFor(() -> fe.counter > 3);
	}

	/**
	 * Polls every 10 ms and fails with "timed out" once 5 seconds have passed.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	@After
	public void tearDown() {
		// The destroy test clears engine after destroying it itself, so this skips a second
		// onDestroy.
		if (engine != null)
			engine.onDestroy();
	}

	@Test
	public void createdEngineBuildsTheSceneAndRendersContinuously() throws Exception {
		show();
		assertTrue(fe instanceof SunflowerEngine);
		assertTrue(fe.initialized);
		// The last 5 is the particle count: setting particle_count to 3 makes this 5 + 25 + 3 in
		// changedSettingReachesTheRunningWallpaper.
		assertEquals(5 + 25 + 5, fe.sprites.length);
		FlowerEngine.Particle bee = null;
		FlowerEngine.Flower flower = null;
		// Keeps the last Particle and the last active Flower found.
		for (FlowerEngine.Sprite s : fe.sprites) {
			if (s instanceof FlowerEngine.Particle)
				bee = (FlowerEngine.Particle) s;
			if (s instanceof FlowerEngine.Flower && s.active)
				flower = (FlowerEngine.Flower) s;
		}
		// Snapshot, then ten more frames: clouds must drift right, the bee must move in depth and
		// the flower must sway.
		float cloudX = fe.highClouds1.x, beeZ = bee.z, sway = flower.sway;
		long counter = fe.counter;
		waitFor(() -> fe.counter > counter + 10);
		assertTrue(fe.highClouds1.x > cloudX);
		assertTrue(bee.z != beeZ);
		assertTrue(flower.sway != sway);
	}

	@Test
	public void trueColourPicksThe8888Format() throws Exception {
		// Committed before show so the engine sees it when it sets up its surface.
		prefs().edit().putBoolean("true_color", true).commit();
		show();
		assertEquals(PixelFormat.RGBA_8888, holder.getRequestedFormat());
	}

	@Test
	public void dragScrollsTheMeadowAndHomeOffsetsDoNot() throws Exception {
		show();
		// Hiding stops the render thread's ticks; the short sleep lets an in-flight frame end so
		// the manual ticks below don't race it.
		engine.onVisibilityChanged(false);
		Thread.sleep(50);
		// A home-screen page change (xOffset 0.5, -240 px) leaves offsetX at 0.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
		assertEquals(0f, fe.offsetX, 0f);

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0));
		// 400 px clamps to 300, which is 2 units of offset, eased in by 1/17 a tick
		assertEquals(2f, fe.offsetX, 1e-6f);
		float before = fe.realOffsetX;
		fe.tick();
		// From a start of 0, one tick gives 2/17 ≈ 0.118.
		assertEquals(before + (2f - before) / 17, fe.realOffsetX, 1e-6f);

		// a bee that this scroll step moves out past the view's left edge wraps round to its right edge
		FlowerEngine.Particle bee = null;
		for (FlowerEngine.Sprite s : fe.sprites)
			if (s instanceof FlowerEngine.Particle)
				bee = (FlowerEngine.Particle) s;
		// With no direction of its own, the bee moves only through the scroll step.
		bee.xDir = bee.yDir = bee.zDir = 0;
		bee.y = 0;
		bee.z = -10;
		// Just inside the left edge, so the next scroll step carries it out.
		bee.x = fe.realOffsetX - 2.99f;
		float beeX = bee.x;
		fe.tick();
		assertEquals(-10f, bee.z, 0f);
		// An unchanged z with x moved by exactly 10 * aspect shows a sideways wrap rather than a
		// respawn.
		assertEquals(beeX + 10 * fe.aspect, bee.x, 1e-5f);

		// Four swipe(300, 0) calls and 400 frames give realOffsetX time to ease toward the new
		// target.
		for (int i = 0; i < 4; i++)
			fe.swipe(300, 0);
		RecordingGL gl = new RecordingGL();
		for (int i = 0; i < 400; i++)
			fe.draw(gl.gl);
		// The rightmost front-row flower sitting below 0 shows the row was re-placed to follow the
		// view.
		float rightmost = -Float.MAX_VALUE;
		for (FlowerEngine.Sprite s : fe.sprites)
			if (s instanceof FlowerEngine.Flower && ((FlowerEngine.Flower) s).row == 0)
				rightmost = Math.max(rightmost, s.x);
		// the front row wrapped round and follows the view to the left
		assertTrue(fe.realOffsetX < -5f);
		assertTrue(rightmost < 0f);
	}

	@Test
	public void hiddenStopsRenderingAndPausesAndShownResumes() throws Exception {
		show();
		BackgroundThread bt = fe.bt;
		engine.onVisibilityChanged(false);
		// After the settle time, neither the frame counter nor the background loop count may move
		// for 200 ms.
		Thread.sleep(150);
		long counter = fe.counter, loops = bt.loops;
		Thread.sleep(200);
		assertEquals(counter, fe.counter);
		assertEquals(loops, bt.loops);

		engine.onVisibilityChanged(true);
		// Showing the wallpaper again must restart both.
		waitFor(() -> fe.counter > counter && bt.loops > loops);
	}

	@Test
	public void changedSettingReachesTheRunningWallpaper() throws Exception {
		show();
		// The assertions follow with no wait, so the change must reach the engine during commit.
		prefs().edit().putInt("particle_count", 3).commit();
		assertEquals(3, fe.particleCount);
		assertEquals(5 + 25 + 3, fe.sprites.length);
	}

	@Test
	public void destroyedReleasesTheRendererAndEndsTheBackgroundThread() throws Exception {
		show();
		BackgroundThread bt = fe.bt;
		engine.onDestroy();
		assertNull(ReflectionHelpers.getField(engine, "renderer"));
		// Destroying must let the background thread end within 2 seconds and stop frames from
		// being counted.
		bt.join(2000);
		assertFalse(bt.isAlive());
		long counter = fe.counter;
		Thread.sleep(100);
		assertEquals(counter, fe.counter);
		// Cleared so tearDown doesn't destroy it a second time.
		engine = null;
	}
}
