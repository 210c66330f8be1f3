/*
 * Tests the in-app update: MainActivity.updateApplication starts UpdateActivity, which downloads
 * the APK from a local HttpServer in byte ranges, merges them into the app's download folder and
 * starts the package installer. The server records every Range header so the exact split can be
 * checked. The failure tests either break all block requests or make the folder unusable, and
 * expect the "link failed" part of the "#_&_#"-separated title text as a toast with no installer
 * started.
 */
package com.galravia.sdk.tgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	/** The app's own download folder, where no other app writes. */
	private final File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

	/**
	 * The third argument holds the title, the upgrade-failure text and the link-failure text
	 * joined by "#_&_#"; the activity started by MainActivity is then built with that intent.
	 */
	private UpdateActivity open(String url) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.updateApplication(url, "1.2", "title#_&_#upgrade failed#_&_#link failed");
		return Robolectric.buildActivity(UpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Serves apk by ranges; with refuseBlocks it answers only the first request, for the whole file. */
	private static HttpServer serve(byte[] apk, List<String> ranges, boolean refuseBlocks) throws Exception {
		// Port 0 lets the system pick a free port, which the tests read back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.apk", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			// Only the open-ended probe "bytes=0-" gets data; every other range gets 404.
			if (refuseBlocks && !range.equals("bytes=0-")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			// Drops "bytes=" and splits with limit -1 so "0-" yields an empty end, meaning through
			// the last byte; an end past the file is clamped, so "6666-10000" sends bytes 6666 to
			// 9999, 3334 in all.
			String[] p = range.substring(6).split("-", -1);
			int from = Integer.parseInt(p[0]);
			int to = p[1].isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(p[1]), apk.length - 1);
			ex.sendResponseHeaders(206, to - from + 1);
			ex.getResponseBody().write(apk, from, to - from + 1);
			ex.close();
		});
		server.start();
		return server;
	}

	@Test
	public void downloadsInThreeRangesMergesAndInstalls() throws Exception {
		byte[] apk = new byte[10000];
		// A fixed seed makes the file content the same on every run.
		new Random(7).nextBytes(apk);
		List<String> ranges = new Vector<>();
		HttpServer server = serve(apk, ranges, false);
		try {
			UpdateActivity u = open("http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk");
			AppStart.runLoopers(() -> shadowOf(u).peekNextStartedActivity() != null, 10000);
			Intent install = shadowOf(u).getNextStartedActivity();
			File file = new File(dir, "hqg_update_1.2.apk");
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(file), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			Collections.sort(ranges);
			// One open-ended probe, then 10000 split into three 3333-byte blocks, the last ending
			// at 10000, which the server clamps to the file length.
			assertEquals(Arrays.asList("bytes=0-", "bytes=0-3332", "bytes=3333-6665", "bytes=6666-10000"), ranges);
			ProgressBar bar = u.findViewById(R.id.progressBar1);
			assertEquals(bar.getMax(), bar.getProgress());
			assertEquals("title (100%)", u.getTitle().toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedBlockOrUnusableFolderShowsTheLinkFailureAndInstallsNothing() throws Exception {
		HttpServer server = serve(new byte[10000], new Vector<>(), true);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk";
			assertEndsWithLinkFailureAndNoInstall(url);
			for (File f : dir.listFiles()) {
				f.delete();
			}
			// Replaces the download folder with a plain file of the same name so the download
			// cannot write there.
			assertTrue(dir.delete() && dir.createNewFile());
			assertEndsWithLinkFailureAndNoInstall(url);
		} finally {
			server.stop(0);
		}
	}

	private void assertEndsWithLinkFailureAndNoInstall(String url) {
		ShadowToast.reset();
		UpdateActivity u = open(url);
		ProgressBar bar = u.findViewById(R.id.progressBar1);
		// On failure the progress bar is still filled to its maximum, which marks the end of the
		// attempt.
		AppStart.runLoopers(() -> bar.getProgress() == bar.getMax(), 10000);
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals("link failed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(u).getNextStartedActivity());
	}

	@Test
	public void unreachableAddressShowsTheLinkFailure() {
		// Nothing listens on port 1, so the connection fails at once.
		open("http://127.0.0.1:1/a.apk");
		AppStart.runLoopers(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("link failed", ShadowToast.getTextOfLatestToast());
	}
}
