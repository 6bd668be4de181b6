package com.fenrovo.flowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.fenrovo.sunflowersfull.LWPActivity;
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

import javax.imageio.ImageIO;

/** Calls that the app's classes offer their callers: picture download, old version clean-up, option tables. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private final PausedExecutorService background = new PausedExecutorService();
	private LWPActivity activity;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.buildActivity(LWPActivity.class).setup().get();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(600, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sky.png", exchange -> {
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
		activity.new DownloadImageTask().execute(url, "sky_2.png", "Downloading");
		background.runAll();
	}

	@Test
	public void downloadSavesThePictureScaledToTheEngineMaximumWithProgress() {
		download("http://127.0.0.1:" + server.getAddress().getPort() + "/sky.png");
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
		activity.cleanPreviousVersions("sky_3.png");
		assertFalse(new File(root, "sky_1.png").exists());
		assertFalse(new File(root, "sky_2.png").exists());
		assertTrue(new File(root, "sky_3.png").exists());
		assertTrue(new File(root, "moon_1.png").exists());
	}

	@Test
	public void optionTablesLookUpByPositionAndId() {
		assertEquals(2, Helper.bgPosition(Helper.BG_SWANS));
		assertEquals(1, Helper.bgPosition(42));
		assertEquals(2, Helper.particlePosition(Helper.PARTICLE_STAR));
		assertEquals(1, Helper.particlePosition(42));
		assertEquals(-1, Helper.getResource(Helper.PARTICLE_HEART));
		assertEquals(-1, Helper.getDrawableResource(42));
		assertEquals("", Helper.getFileName(Helper.BG_CANDY));
		assertEquals(Helper.BG_NOTHING, Helper.getModelId(""));
		assertEquals(-1, Helper.getModelId("missing.png"));
	}
}
