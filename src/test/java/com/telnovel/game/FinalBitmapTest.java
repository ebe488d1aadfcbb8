/*
 * Checks that FinalBitmap's display fetches an image over HTTP exactly once, puts it into the
 * ImageView and stores it in the disk cache, and that clearing then empties the cache. The test
 * writes a small PNG into a temporary directory, serves that directory with StandInServer, and
 * polls the main looper until the view gets a drawable.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;

import standin.StandInServer;

/** The image loader fetches a URL into an ImageView once, through its disk cache. */
@RunWith(RobolectricTestRunner.class)
public class FinalBitmapTest {

	@Test
	public void displayFetchesTheImageIntoTheViewAndTheDiskCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 4x3 RGB image is enough, since only whether it decodes matters, not its pixels.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		File dir = Files.createTempDirectory("served").toFile();
		new File(dir, "img").mkdirs();
		Files.write(new File(dir, "img/pic.png").toPath(), png.toByteArray());
		StandInServer server = new StandInServer(dir);
		try {
			check(server);
		} finally {
			server.stop();
		}
	}

	private void check(StandInServer server) throws Exception {
		FinalBitmap fb = FinalBitmap.getInstance(RuntimeEnvironment.getApplication());
		// FinalBitmap is a shared instance, so the cache is cleared first; otherwise a copy from
		// an earlier run could fill the view without any request.
		fb.clearDiskCache();
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The port comes from the standin.port system property, or 80 when it is unset, so the URL
		// follows whatever port the run configures there.
		String url = "http://127.0.0.1:" + Integer.getInteger("standin.port", 80) + "/img/pic.png";
		fb.display(view, url);

		long end = System.currentTimeMillis() + 5000;
		// Waits up to five seconds, idling the main looper on each round so work queued for the
		// main thread can reach the view.
		while (view.getDrawable() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(view.getDrawable());
		// Exactly one recorded request: any second fetch of the same URL would fail this
		// assertion.
		assertEquals(1, server.requests().size());
		assertTrue(fb.getDiskCacheSize() > 0);
		assertNotNull(fb.getBitmapFromDiskCache(url));

		fb.clearDiskCache();
		// After clearing, the reported size must be exactly zero.
		assertEquals(0, fb.getDiskCacheSize());
	}
}
