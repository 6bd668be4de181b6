/*
 * Drives the settings activity through Robolectric and checks that each control stores its
 * preference and changes the running engine. open builds the activity, then plays the GL host's
 * part by calling the renderer's surface callbacks and drawing one frame. frame clears the call
 * log first, so each check sees only that frame's translations and rotations. slide and click act
 * on a view and then settle, so preference reads after them see the saved values.
 */
package com.fenrovo.flowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrovo.opengl.BackgroundThread;
import com.fenrovo.sunflowers.SunflowerEngine;
import com.fenrovo.sunflowersfull.LWPActivity;
import com.fenrovo.sunflowersfull.LWPService;
import com.fenrovo.sunflowersfull.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The settings screen as Robolectric starts it, with its preview drawn to a recording GL. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private final PausedExecutorService background = new PausedExecutorService();
	private final RecordingGL gl = new RecordingGL();
	private ActivityController<LWPActivity> controller;
	private LWPActivity activity;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(background);
		Context app = RuntimeEnvironment.getApplication();
		// This is the preferences file named by the sharedPrefs string, so values committed here
		// before open are the ones the screen loads.
		prefs = app.getSharedPreferences(app.getString(R.string.sharedPrefs), Context.MODE_PRIVATE);
	}

	private void open() {
		controller = Robolectric.buildActivity(LWPActivity.class).setup();
		activity = controller.get();
		// the GL host's part: GLSurfaceView's own thread never renders here
		activity.renderer.onSurfaceCreated(gl.gl, null);
		activity.renderer.onSurfaceChanged(gl.gl, 480, 800);
		frame();
	}

	private void frame() {
		gl.calls.clear();
		activity.renderer.onDrawFrame(gl.gl);
	}

	/** Runs the settings saves started on AsyncTasks, then what they posted to the main thread. */
	private void settle() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void slide(int id, int progress) {
		SeekBar bar = activity.findViewById(id);
		bar.setProgress(progress);
		// The registered listener's onStopTrackingTouch is called after setting progress, the
		// point where a finger lifting from the bar would land.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		settle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean checked(int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	private int progress(int id) {
		return ((SeekBar) activity.findViewById(id)).getProgress();
	}

	private int count(Class<?> type) {
		int n = 0;
		for (Object s : activity.engine.sprites)
			if (type.isInstance(s) && !(s instanceof FlowerEngine.Flower && !((FlowerEngine.Flower) s).active))
				n++;
		return n;
	}

	@Test
	public void opensUnlockedWithStoredSettingsAndAPreview() {
		// A time_of_day of 28800000 is 8:00 in milliseconds.
		prefs.edit().putInt("particle_count", 7).putInt("moon_size", 60).putInt("speed", 40)
				.putInt("time_of_day", 28800000).putBoolean("show_grass", false).commit();
		open();

		assertEquals(View.GONE, activity.findViewById(R.id.btnUnlockSettings).getVisibility());
		assertEquals(activity.getString(R.string.settingsUnlockedText), text(R.id.txtUnlockSettings));
		assertEquals(7, progress(R.id.sbParticleCount));
		assertEquals("Bees: 7", text(R.id.txtParticleCount));
		assertEquals(60, progress(R.id.sbMoonSize));
		assertEquals(40, progress(R.id.sbSpeed));
		assertEquals(28800000, progress(R.id.sbTimeOfDay));
		// A stored time of day leaves the real-time box unchecked, while -1 stands for real time.
		assertFalse(checked(R.id.cbRealTime));
		assertFalse(checked(R.id.cbShowGrass));
		assertTrue(checked(R.id.cbSun));
		assertEquals(50, progress(R.id.sbFlowerSize));

		assertTrue(activity.renderer.engine instanceof SunflowerEngine);
		assertTrue(activity.engine.initialized);
		// The 7 in this sum is the stored bee count.
		assertEquals(5 + 25 + 7, activity.engine.sprites.length);
		long counter = activity.engine.counter;
		frame();
		// Each onDrawFrame is expected to advance counter by exactly one.
		assertEquals(counter + 1, activity.engine.counter);
	}

	@Test
	public void beeSliderStoresTheCountAndRebuildsTheBees() {
		open();
		slide(R.id.sbParticleCount, 12);
		assertEquals(12, prefs.getInt("particle_count", -1));
		assertEquals(12, count(FlowerEngine.Particle.class));
		assertEquals("Bees: 12", text(R.id.txtParticleCount));

		slide(R.id.sbParticleCount, 0);
		assertEquals(0, count(FlowerEngine.Particle.class));
		assertEquals(activity.getString(R.string.particleZero), text(R.id.txtParticleCount));
	}

	@Test
	public void cloudSpeedIsAtLeastOneAndMovesCloudsAndBees() {
		open();
		slide(R.id.sbSpeed, 0);
		// Slider position 0 is stored as 1, so the speed never drops below 1.
		assertEquals(1, prefs.getInt("speed", -1));
		assertEquals(1, activity.engine.settings.speed);
		assertEquals("Cloud speed: 1", text(R.id.txtSpeed));

		FlowerEngine.Particle bee = null;
		for (FlowerEngine.Sprite s : activity.engine.sprites)
			if (s instanceof FlowerEngine.Particle)
				bee = (FlowerEngine.Particle) s;
		float highX = activity.engine.highClouds1.x, lowY = activity.engine.lowClouds1.y, beeZ = bee.z;
		frame();
		assertEquals(0.0045f, activity.engine.highClouds1.x - highX, 1e-5f);
		assertEquals(0.0088f, activity.engine.lowClouds1.y - lowY, 1e-5f);
		assertTrue(bee.z != beeZ);
	}

	@Test
	public void moonSizeResizesOrHidesTheMoon() {
		open();
		slide(R.id.sbMoonSize, 40);
		assertEquals(40, prefs.getInt("moon_size", -1));
		assertEquals(60f, activity.engine.moon.width, 0f);
		frame();
		// Translations at z -370 are read as the moon's, which the hidden-moon check below relies
		// on.
		assertTrue(gl.calls.contains("glTranslatef[40.0, 50.0, -370.0]"));

		slide(R.id.sbMoonSize, 0);
		assertEquals(activity.getString(R.string.moonHidden), text(R.id.txtMoonSize));
		frame();
		// With size 0 no moon translation may appear anywhere in the frame.
		for (String call : gl.calls)
			assertFalse(call.endsWith("-370.0]"));
	}

	@Test
	public void moonPositionSlidersPlaceTheMoon() {
		open();
		slide(R.id.sbMoonHorizontal, 150);
		slide(R.id.sbMoonVertical, 30);
		assertEquals(150, prefs.getInt("moon_horizontal", -1));
		assertEquals(30, prefs.getInt("moon_vertical", -1));
		frame();
		// Compared with the default (40, 50), horizontal 150 moves x to 50 and vertical 30 moves y
		// to -70.
		assertTrue(gl.calls.contains("glTranslatef[50.0, -70.0, -370.0]"));
	}

	@Test
	public void toggleButtonsShowAndHideTheirPanels() {
		open();
		Button moon = activity.findViewById(R.id.btnToggleMoonSettings);
		click(R.id.btnToggleMoonSettings);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llMoonPlacement).getVisibility());
		assertEquals(activity.getString(R.string.hideMoonSettings), moon.getText().toString());
		click(R.id.btnToggleMoonSettings);
		assertEquals(View.GONE, activity.findViewById(R.id.llMoonPlacement).getVisibility());
		assertEquals(activity.getString(R.string.showMoonSettings), moon.getText().toString());

		Button sun = activity.findViewById(R.id.btnToggleSunSettings);
		click(R.id.btnToggleSunSettings);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llSunSettings).getVisibility());
		assertEquals(activity.getString(R.string.hideSunSettings), sun.getText().toString());
		click(R.id.btnToggleSunSettings);
		assertEquals(View.GONE, activity.findViewById(R.id.llSunSettings).getVisibility());
		assertEquals(activity.getString(R.string.showSunSettings), sun.getText().toString());
	}

	@Test
	public void sunCheckboxShowsOrHidesTheSun() {
		open();
		// (0, -150, -300) is the sun's base translation, so unticking the box must drop it from
		// the next frame.
		assertTrue(gl.calls.contains("glTranslatef[0.0, -150.0, -300.0]"));
		click(R.id.cbSun);
		assertFalse(prefs.getBoolean("sun", true));
		assertFalse(activity.engine.ls.sun);
		frame();
		assertFalse(gl.calls.contains("glTranslatef[0.0, -150.0, -300.0]"));
	}

	@Test
	public void sunSpinSpeedIsStoredAndHandedOn() {
		open();
		slide(R.id.sbSunSpinSpeed, 70);
		assertEquals(70, prefs.getInt("sun_spin_speed", -1));
		assertEquals(70, activity.engine.ls.sunSpinSpeed);
		assertEquals("Sun spin speed: 70", text(R.id.txtSunSpinSpeed));
	}

	@Test
	public void timeOfDaySetsTheSkyOfThatTime() {
		open();
		// Real time starts checked, so it is clicked off first for the slider time to become the
		// engine's timer.
		click(R.id.cbRealTime);
		slide(R.id.sbTimeOfDay, 8 * 3600000);
		assertEquals(8 * 3600000, prefs.getInt("time_of_day", -1));
		assertEquals("Time of day: 08:00", text(R.id.txtTimeOfDay));
		frame();
		assertEquals(8 * 3600000, activity.engine.timer);
		// top corner: dayFader1, three sevenths of the way from 5:00 to 12:00
		float[] c = activity.engine.square.colors;
		// Between the keyframes red goes from 0 to 0.2, green from 0 to 0.4 and blue from 0.2 to
		// 1.0. Blue is therefore 0.2 + 0.8 * 3/7, about 0.543.
		assertEquals(0.2f * 3 / 7, c[0], 1e-4f);
		assertEquals(0.4f * 3 / 7, c[1], 1e-4f);
		assertEquals(0.2f + 0.8f * 3 / 7, c[2], 1e-4f);
	}

	@Test
	public void realTimeFollowsTheClockAndOffReturnsToTheSlider() {
		open();
		assertTrue(checked(R.id.cbRealTime));
		click(R.id.cbRealTime);
		slide(R.id.sbTimeOfDay, 8 * 3600000);
		click(R.id.cbRealTime);
		// Turning real time back on stores -1 in place of the slider time.
		assertEquals(-1, prefs.getInt("time_of_day", 0));
		assertEquals(activity.getString(R.string.usingRealTime), text(R.id.txtTimeOfDay));
		frame();
		Calendar now = Calendar.getInstance();
		int sinceMidnight = ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * 60 + now.get(Calendar.SECOND)) * 1000;
		// The clock is read after the frame, so 5 seconds of slack cover the gap between the two
		// readings.
		assertEquals(sinceMidnight, activity.engine.timer, 5000);

		click(R.id.cbRealTime);
		// Turning it off again stores 8:00 once more, so the slider kept its position while real
		// time was on.
		assertEquals(8 * 3600000, prefs.getInt("time_of_day", 0));
		frame();
		assertEquals(8 * 3600000, activity.engine.timer);
	}

	@Test
	public void silhouetteTintsTheMeadowBlack() {
		open();
		click(R.id.cbSilhouette);
		assertTrue(prefs.getBoolean("silhouette", false));
		frame();
		FlowerEngine e = activity.engine;
		assertEquals(0f, e.ground.red + e.ground.green + e.ground.blue, 0f);
		assertEquals(1f, e.ground.alpha, 0f);
		assertEquals(0f, e.models[0].red + e.models[0].green + e.models[0].blue, 0f);

		click(R.id.cbSilhouette);
		frame();
		assertTrue(e.ground.red + e.ground.green + e.ground.blue > 0);
	}

	@Test
	public void cloudCheckboxesLeaveOutTheirLayer() {
		open();
		// Rotations of 65 and 68 degrees about x are read as the high and low cloud layers; each
		// box must remove only its own.
		assertTrue(gl.calls.contains("glRotatef[65.0, 1.0, 0.0, 0.0]"));
		assertTrue(gl.calls.contains("glRotatef[68.0, 1.0, 0.0, 0.0]"));
		click(R.id.cbHighClouds);
		assertFalse(prefs.getBoolean("high_clouds", true));
		frame();
		assertFalse(gl.calls.contains("glRotatef[65.0, 1.0, 0.0, 0.0]"));
		assertTrue(gl.calls.contains("glRotatef[68.0, 1.0, 0.0, 0.0]"));

		click(R.id.cbLowClouds);
		assertFalse(prefs.getBoolean("low_clouds", true));
		frame();
		assertFalse(gl.calls.contains("glRotatef[68.0, 1.0, 0.0, 0.0]"));
	}

	@Test
	public void trueColourRebuildsThePreviewWithA8888Config() {
		open();
		// The old view and engine are kept to show that both are replaced rather than
		// reconfigured.
		View oldView = activity.glview;
		SunflowerEngine oldEngine = activity.engine;
		click(R.id.cbTrueColor);
		assertTrue(prefs.getBoolean("true_color", false));
		assertNotSame(oldView, activity.glview);
		assertSame(activity.glview, ((FrameLayout) activity.findViewById(R.id.frameLayout)).getChildAt(0));
		assertEquals(PixelFormat.RGBA_8888, ((ShadowSurfaceView.FakeSurfaceHolder) activity.glview.getHolder()).getRequestedFormat());
		assertNotSame(oldEngine, activity.engine);
		assertSame(activity.engine, activity.renderer.engine);
	}

	@Test
	public void flowerCountReplantsASquareGrid() {
		open();
		slide(R.id.sbDandelionCount, 10);
		assertEquals(10, prefs.getInt("flower_count", -1));
		assertEquals("Flowers: 10", text(R.id.txtFlowerCount));
		// For 10 flowers the square grid's side is 3, so 3 * 3 = 9 are active.
		assertEquals(9, count(FlowerEngine.Flower.class));
	}

	@Test
	public void flowerSizeResizesTheFlowerModels() {
		open();
		slide(R.id.sbFlowerSize, 80);
		assertEquals(80, prefs.getInt("flower_size", -1));
		// 80% of three times the sunflower image's 0.5 by 1.0
		assertEquals(1.2f, activity.engine.models[0].width, 1e-5f);
		assertEquals(2.4f, activity.engine.models[1].height, 1e-5f);
	}

	@Test
	public void groundAngleAndLevelShapeTheGround() {
		open();
		slide(R.id.sbGroundAngle, 80);
		slide(R.id.sbGroundLevel, 30);
		assertEquals(80, prefs.getInt("ground_angle", -1));
		assertEquals(30, prefs.getInt("ground_level", -1));
		frame();
		// ground: 10 * 0.8 * 0.008 * flower size 50; sky: 10 + 0.7 * 3 - ground * 0.6
		assertEquals(3.2f, activity.engine.ground.height, 1e-4f);
		// 10 * 0.8 * 0.008 * 50 = 3.2, and 10 + 2.1 - 3.2 * 0.6 = 10.18.
		assertEquals(10.18f, activity.engine.square.height, 1e-4f);
	}

	@Test
	public void showGrassDrawsOrLeavesOutTheGrass() {
		open();
		frame();
		// A logged call whose last argument is -3.6 is taken as the grass being drawn.
		assertTrue(gl.calls.stream().anyMatch(c -> c.endsWith(", -3.6]")));
		click(R.id.cbShowGrass);
		assertFalse(prefs.getBoolean("show_grass", true));
		frame();
		assertFalse(gl.calls.stream().anyMatch(c -> c.endsWith(", -3.6]")));
	}

	@Test
	public void setWallpaperOpensTheChooserAndClosesOnceActive() throws Exception {
		open();
		click(R.id.btnSetWallpaper);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("'Sunflowers'"));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		// The permission is granted before setWallpaperComponent, which checks it. The pause and
		// resume then let the activity see its own service active and finish.
		shadowOf(activity.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(activity).setWallpaperComponent(new ComponentName(activity, LWPService.class));
		controller.pause().resume();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingPausesThePreviewAndComingBackResumesAndSaves() throws Exception {
		open();
		BackgroundThread bt = activity.engine.bt;
		controller.pause();
		// 150 ms lets the thread reach its paused wait; then 200 ms, four of its 50 ms intervals,
		// must add no loops.
		Thread.sleep(150);
		long loops = bt.loops;
		Thread.sleep(200);
		assertEquals(loops, bt.loops);

		// The setting is changed while paused, so the resume can be shown to save it.
		activity.settings.speed = 33;
		controller.resume();
		assertEquals(33, prefs.getInt("speed", -1));
		// After resume, 200 ms gives the unpaused loop time to count at least once more.
		Thread.sleep(200);
		assertTrue(bt.loops > loops);
	}
}
