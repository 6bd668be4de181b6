/*
 * Exercises public helpers of the app under Robolectric. setUp routes AsyncTask work to a paused
 * executor and serves a blank 600 by 20 PNG from a local HTTP server. This lets download run the
 * task's background step on the test thread and then drive the main looper to see its progress and
 * result. Other tests check clean-up in the wallpaper root, Helper's lookup tables, the drawing
 * order of Planes, and small activity helpers.
 */
package com.fenrovo.flowers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Planes;
import com.fenrovo.sunflowersfull.LWPActivity;
import com.fenrovo.sunflowersfull.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Calls that the app's classes offer their callers: picture download, old version clean-up, option tables, planes, screen helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private final PausedExecutorService background = new PausedExecutorService();
	private LWPActivity activity;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// From here on, AsyncTask background work queues on this executor and runs only when
		// runAll is called.
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.buildActivity(LWPActivity.class).setup().get();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(600, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
		// Port 0 lets the system pick a free port, which the tests read back through getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sky.png", exchange -> {
			// The content length is the exact PNG size, so the client reads the whole body.
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png.toByteArray());
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void download(String url) {
		// execute returns at once with the task queued; runAll then runs its background part to
		// the end on this thread.
		activity.new DownloadImageTask().execute(url, "sky_2.png", "Downloading");
		background.runAll();
	}

	@Test
	public void downloadSavesThePictureScaledToTheEngineMaximumWithProgress() {
		download("http://127.0.0.1:" + server.getAddress().getPort() + "/sky.png");
		// runOneTask runs only the first task posted to the main thread, which is expected to show
		// the progress panel. idle then runs the rest, after which the panel is gone.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.VISIBLE, activity.llInfo.getVisibility());
		assertEquals(View.VISIBLE, activity.pbInfo.getVisibility());
		assertEquals("Downloading", activity.txtInfo.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.llInfo.getVisibility());

		File saved = new File(activity.getLwpRoot(), "sky_2.png");
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), bounds);
		// the preview has no size yet, so the engine's maximum is 512
		assertEquals(512, bounds.outWidth);
		assertEquals(512, bounds.outHeight);
	}

	@Test
	public void downloadFromABadAddressShowsAnError() {
		// Nothing is expected to listen on port 1 of loopback, so the task fails and writes no
		// file.
		download("http://127.0.0.1:1/sky.png");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("download error", activity.txtInfo.getText().toString());
		assertFalse(new File(activity.getLwpRoot(), "sky_2.png").exists());
	}

	@Test
	public void cleanPreviousVersionsKeepsOnlyTheNamedVersion() throws Exception {
		String root = activity.getLwpRoot();
		for (String name : new String[] { "sky_1.png", "sky_2.png", "sky_3.png", "moon_1.png" })
			assertTrue(new File(root, name).createNewFile());
		// Files with the same base name and another number are removed, while a different base
		// name such as moon_1 is kept.
		activity.cleanPreviousVersions("sky_3.png");
		assertFalse(new File(root, "sky_1.png").exists());
		assertFalse(new File(root, "sky_2.png").exists());
		assertTrue(new File(root, "sky_3.png").exists());
		assertTrue(new File(root, "moon_1.png").exists());
	}

	@Test
	public void optionTablesLookUpByPositionAndId() {
		assertEquals(2, Helper.bgPosition(Helper.BG_SWANS));
		// An unknown id such as 42 falls back to position 1 rather than failing.
		assertEquals(1, Helper.bgPosition(42));
		assertEquals(2, Helper.particlePosition(Helper.PARTICLE_STAR));
		assertEquals(1, Helper.particlePosition(42));
		assertEquals(-1, Helper.getResource(Helper.PARTICLE_HEART));
		assertEquals(-1, Helper.getDrawableResource(42));
		assertEquals("", Helper.getFileName(Helper.BG_CANDY));
		assertEquals(Helper.BG_NOTHING, Helper.getModelId(""));
		assertEquals(-1, Helper.getModelId("missing.png"));
	}

	@Test
	public void planesDrawTheVisibleOnesRotatedAboutTheViewAxisBeforePlacing() {
		RecordingGL gl = new RecordingGL();
		Planes planes = new Planes(2);
		for (int i = 0; i < 2; i++) {
			planes.planes[i] = new Plane(gl.gl, null, 1, 1, 1, 1);
			planes.planes[i].x = i + 1;
		}
		planes.planes[0].zRot = 90;
		// Only the first plane counts as visible, so the second's translation must be absent. The
		// expected log also fixes rotation before translation.
		planes.visibleCount = 1;
		planes.draw(gl.gl);
		assertEquals(Arrays.asList("glRotatef[90.0, 0.0, 0.0, 1.0]", "glTranslatef[1.0, 0.0, 0.0]"), gl.calls);
	}

	@Test
	public void screenHelpersForSubclasses() {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.versionName = "1.0";
		shadowOf(activity.getPackageManager()).installPackage(other);
		assertTrue(activity.isInstalled("com.example.other"));
		assertFalse(activity.isInstalled("com.example.missing"));

		assertArrayEquals(new String[] { "Please select", "from the list" },
				activity.getStringArray(new int[] { R.string.pleaseSelect, R.string.fromTheList }));
		// 7:05:30 gives 07:05, so seconds are dropped rather than rounded up.
		assertEquals("07:05", activity.getTimeString(7 * 3600000 + 5 * 60000 + 30000));

		ContentValues picture = new ContentValues();
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, "meadow.jpg");
		picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
		// the media provider keeps the picture under Pictures/, named after its display name
		assertTrue(activity.getRealPathFromURI(picked).matches("/.*/Pictures/meadow.*\\.jpg"));
	}
}
