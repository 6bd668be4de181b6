/*
 * Builds the sunflower scene through GLRenderer and checks what the engine works out from its
 * timer, in milliseconds since midnight. skyAt sets the timer, runs tick and reads the sky
 * corners. Other tests call draw and read the ground tint, the sun translation logged by
 * RecordingGL, or a particle host built by hand. Each test gets a new renderer in setUp, released
 * in tearDown.
 */
package com.fenrovo.flowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrovo.glwallpaper.GLRenderer;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Triangle;
import com.fenrovo.opengl.TriangleParticles;
import com.fenrovo.sunflowers.SunflowerEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The scene that the wallpaper's renderer builds: sky colours by time of day, sun, ground, textures, triangle particles. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private static final int HOUR = 3600000;
	private final RecordingGL gl = new RecordingGL();
	private GLRenderer renderer;
	private FlowerEngine fe;

	@Before
	public void setUp() {
		renderer = new GLRenderer(RuntimeEnvironment.getApplication(), SunflowerEngine.class);
		// The cast throws unless the engine built from SunflowerEngine.class is a FlowerEngine,
		// whose fields every test reads.
		fe = (FlowerEngine) renderer.engine;
		// a square screen: aspect 1
		renderer.onSurfaceChanged(gl.gl, 600, 600);
	}

	@After
	public void tearDown() {
		renderer.release();
	}

	private float[] skyAt(int time) {
		fe.timer = time;
		fe.tick();
		// Hands back the square's own array rather than a copy, so callers read it before the next
		// skyAt.
		return fe.square.colors;
	}

	private static void assertColor(float[] colors, int corner, float r, float g, float b, float a) {
		assertEquals(r, colors[corner * 4], 1e-4f);
		assertEquals(g, colors[corner * 4 + 1], 1e-4f);
		assertEquals(b, colors[corner * 4 + 2], 1e-4f);
		assertEquals(a, colors[corner * 4 + 3], 1e-4f);
	}

	@Test
	public void skyCornersFollowTheKeyframesOfTheDay() {
		float[] sky = skyAt(12 * HOUR);
		assertColor(sky, 0, 0.2f, 0.4f, 1.0f, 1);
		assertColor(sky, 1, 0.8f, 0.8f, 0.93f, 1);
		assertColor(sky, 2, 0.8f, 0.8f, 0.93f, 1);
		assertColor(sky, 3, 0.2f, 0.4f, 1.0f, 1);

		// 15:30, halfway between the 15:00 and 16:00 horizon keyframes
		sky = skyAt(15 * HOUR + HOUR / 2);
		assertColor(sky, 1, 0.8f, 0.65f, 0.7f, 1);
		assertColor(sky, 2, 0.8f, 0.65f, 0.65f, 1);

		// 2:30, halfway from midnight (the 24:00 keyframe) to the first one at 5:00
		sky = skyAt(2 * HOUR + HOUR / 2);
		// No keyframe lies before 2:30, so DayFader runs from the 24:00 keyframe, taken as 0 ms,
		// to the 5:00 one: f = 2.5 h / 5 h = 0.5.
		assertColor(sky, 0, 0, 0, 0.15f, 1);
		assertColor(sky, 1, 0.25f, 0, 0.3f, 1);
		assertColor(sky, 3, 0, 0, 0.25f, 1);
	}

	@Test
	public void groundIsLitByDaylight() {
		fe.timer = 12 * HOUR;
		fe.draw(gl.gl);
		assertEquals(1f, fe.ground.red, 1e-6f);
		assertEquals(1f, fe.ground.blue, 1e-6f);

		// 9:00: half the horizon colour (0.671, 0.457, 0.574) over white
		fe.timer = 9 * HOUR;
		fe.draw(gl.gl);
		// (0.671 + 1) / 2 = 0.8355, (0.457 + 1) / 2 = 0.7285 and (0.574 + 1) / 2 = 0.787, each
		// within 0.005.
		assertEquals(0.835f, fe.ground.red, 0.005f);
		assertEquals(0.729f, fe.ground.green, 0.005f);
		assertEquals(0.788f, fe.ground.blue, 0.005f);
	}

	@Test
	public void sunRisesOnTheLeftAndStandsHighestAtNoon() {
		fe.timer = 3 * HOUR;
		fe.draw(gl.gl);
		// Reads the call logged right after the fixed (0, -150, -300) one, taken as the sun's
		// place: at 3:00 it sits 150 to the left at height 0.
		float[] before = gl.translationAfter("glTranslatef[0.0, -150.0, -300.0]");
		assertEquals(-150f, before[0], 1e-3f);
		assertEquals(0f, before[1], 1e-3f);

		// indexOf finds the first match, so the log is cleared for the noon frame's call to be the
		// one found.
		gl.calls.clear();
		fe.timer = 12 * HOUR;
		fe.draw(gl.gl);
		float[] noon = gl.translationAfter("glTranslatef[0.0, -150.0, -300.0]");
		assertEquals(0f, noon[0], 1e-3f);
		assertEquals(250f, noon[1], 1e-3f);
	}

	@Test
	public void everyTexturedPlaneGetsItsOwnTextureName() {
		List<Plane> planes = new ArrayList<Plane>();
		for (Plane p : fe.models)
			planes.add(p);
		planes.add(fe.ground);
		planes.add(fe.sun);
		planes.add(fe.sunShine);
		planes.add(fe.moon);
		planes.add(fe.highClouds);
		planes.add(fe.lowClouds);
		HashSet<Integer> names = new HashSet<Integer>();
		for (Plane p : planes) {
			// Name 0 means no texture was generated; the set ending as large as the list shows
			// that no two planes share a name.
			assertTrue(p.texture.textureId > 0);
			names.add(p.texture.textureId);
		}
		assertEquals(planes.size(), names.size());
	}

	@Test
	public void triangleFadesTintsAndIsEmittedAgainPastZero() {
		TriangleParticles host = new TriangleParticles(fe, 2, 1f, -20f);
		host.nonTransparentZ = -10f;
		host.fullVisibleZ = -5f;
		host.startColor = 0xff0000ff;
		Triangle t = host.triangles[1];
		assertEquals(-20f, t.z, 0f);

		t.z = -15.1f;
		t.draw(gl.gl);
		// at z -15: half faded in, a third of the way from blue to white
		assertEquals(0.5f, t.a, 1e-3f);
		// Fade is (-15 + 20) / (-10 + 20) = 0.5 and tint is (-15 + 20) / (-5 + 20) = 1/3. Red goes
		// from 0 to 1 by a third and blue stays 1, and both are scaled by the 0.5 alpha.
		assertEquals(0.5f / 3, t.r, 0.01f);
		assertEquals(0.5f, t.b, 1e-3f);

		fe.settings.silhouette = true;
		t.draw(gl.gl);
		assertEquals(0f, t.r + t.g + t.b, 0f);

		t.z = -0.05f;
		t.draw(gl.gl);
		// Past z 0 the draw emits it again, back at startZ with alpha 0.
		assertEquals(-20f, t.z, 0f);
		assertEquals(0f, t.a, 0f);
		// somewhere in view at z -20: within 20 * 0.415 of the centre
		assertTrue(Math.abs(t.x) <= 8.3f && Math.abs(t.y) <= 8.3f);
	}
}
