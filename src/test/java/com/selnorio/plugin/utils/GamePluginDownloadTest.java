/*
 * Exercises GamePluginDownload's update check, download, and file and storage helpers under
 * Robolectric, with the local Backend, or an ad hoc server on its port, as the plugin service.
 * check and download turn listener callbacks into return values by running loopers until a
 * callback fires. Published plugins and received pings live in Backend and are read back from it.
 */
package com.selnorio.plugin.utils;

import static com.galravia.sdk.tgame.AppStart.runLoopers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.selnorio.plugin.utils.GamePluginDownload.PPSPluginDownloadListener;
import com.selnorio.plugin.utils.GamePluginDownload.PPSPluginUpdateListener;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GamePluginDownloadTest {
	private static final String PLUGIN_URL = Backend.BASE + "/plugin/files/MimeLinSDK.apk";
	private final Context context = RuntimeEnvironment.getApplication();

	private String check() {
		// The one-element array lets the anonymous listener hand out "url version force" or
		// "fail".
		String[] out = {null};
		GamePluginDownload.checkPluginVersion(context, "g1", 7, new PPSPluginUpdateListener() {
			public void onUpdate(String url, String version, String force) {
				out[0] = url + " " + version + " " + force;
			}

			public void onFail() {
				out[0] = "fail";
			}
		});
		runLoopers(() -> out[0] != null, 10000);
		return out[0];
	}

	private Object download(String url) {
		Object[] out = {null};
		GamePluginDownload.downloadPlugin(context, "MimeLinSDK", url, "2.0", "1", new PPSPluginDownloadListener() {
			public void onSuccess(File file) {
				out[0] = file;
			}

			public void onFail() {
				out[0] = "fail";
			}
		});
		runLoopers(() -> out[0] != null, 10000);
		return out[0];
	}

	private void awaitPings(String... pings) {
		List<String> want = Arrays.asList(pings);
		// Pings reach the backend over HTTP, so they are awaited before the assert, which prints
		// every ping if some are missing.
		runLoopers(() -> Backend.pings().containsAll(want), 5000);
		assertTrue(Backend.pings().toString(), Backend.pings().containsAll(want));
	}

	@Test
	public void publishedPluginIsOfferedAndDownloaded() throws Exception {
		Backend.start();
		// With no plugin published, the backend answers status 0 with no data, which reaches
		// onFail.
		assertEquals("fail", check());
		byte[] plugin = new byte[3000];
		// Seed 3 gives the same 3000 bytes on every run.
		new Random(3).nextBytes(plugin);
		Backend.publishPlugin("MimeLinSDK", "2.0", plugin, "1");
		assertEquals(PLUGIN_URL + " 2.0 1", check());
		// The backend echoes the client's sdk_version as mobile_sdk_version, and the check stores
		// it, so 5.7.0 is the version the client sent.
		assertEquals("5.7.0", GamePluginDownload.getPluginSdkVersion(context));
		// Replaces 2.0 under the same name; an empty force_update reaches the listener as "0".
		Backend.publishPlugin("MimeLinSDK", "2.1", plugin, "");
		assertEquals(PLUGIN_URL + " 2.1 0", check());

		File file = (File) download(PLUGIN_URL);
		assertEquals(new File(GamePluginDownload.getPluginPath(), "MimeLinSDK.apk"), file);
		assertArrayEquals(plugin, Files.readAllBytes(file.toPath()));
		assertEquals(GamePluginDownload.getFileMD5(file), GamePluginDownload.getPluginMd5(context));
		// Pings are stored as "code force_update": a good download leaves codes 0 and 1, a failed
		// one 0 and 2.
		awaitPings("0 1", "1 1");
	}

	@Test
	public void secureDownloadAddressIsOfferedToo() throws Exception {
		// Frees the backend's port for this server; a later Backend.start binds it again because
		// stop cleared the running server.
		Backend.stop();
		HttpServer server = HttpServer.create(new InetSocketAddress(Backend.HOST, Backend.PORT), 0);
		server.createContext("/plugin/update", ex -> {
			// The reply has no force_update field, which the check reports as "0", and an https
			// address, which it passes on unchanged.
			byte[] body = ("{\"status\":1,\"data\":{\"download_url\":\"https://cdn.example/p.apk\",\"md5\":\"m\","
					+ "\"mobile_sdk_version\":\"5.7.0\",\"sdk_version\":\"2.0\"}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			assertEquals("https://cdn.example/p.apk 2.0 0", check());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadTheBackendDoesNotHoldFailsWithCode2() {
		Backend.start();
		assertEquals("fail", download(Backend.BASE + "/plugin/files/none.apk"));
		awaitPings("0 1", "2 1");
	}

	@Test
	public void filesAndStorage() throws Exception {
		assertFalse(GamePluginDownload.isInstallSDCard());
		assertFalse(GamePluginDownload.isAvaiableSpace());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(GamePluginDownload.isInstallSDCard());
		String sd = Environment.getExternalStorageDirectory().getPath();
		// ShadowStatFs blocks are 4096 bytes, so 20 * 256 available blocks is 20 MiB, which is
		// refused, and 21 * 256 is 21 MiB, which is accepted.
		ShadowStatFs.registerStats(sd, 10000, 10000, 20 * 256);
		assertFalse(GamePluginDownload.isAvaiableSpace());
		ShadowStatFs.registerStats(sd, 10000, 10000, 21 * 256);
		assertTrue(GamePluginDownload.isAvaiableSpace());

		File dir = new File(GamePluginDownload.getPluginPath());
		for (File f : dir.listFiles()) {
			f.delete();
		}
		assertTrue(dir.delete());
		// getPluginPath must recreate the deleted folder, under 5.7.0, or under test while DEBUG
		// is set.
		assertEquals(dir.getPath(), GamePluginDownload.getPluginPath());
		assertTrue(dir.isDirectory() && dir.getPath().endsWith("/selnorio/.plugin/5.7.0"));
		GamePlatformConstans.DEBUG = true;
		assertTrue(GamePluginDownload.getPluginPath().endsWith("/selnorio/.plugin/test"));
		// DEBUG is static, so it is reset for later tests.
		GamePlatformConstans.DEBUG = false;

		File abc = new File(dir, "abc");
		Files.write(abc.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		// The MD5 of "abc" in lowercase hex; a directory gives null.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", GamePluginDownload.getFileMD5(abc));
		assertNull(GamePluginDownload.getFileMD5(dir));
		File copy = new File(dir, "copy");
		assertTrue(GamePluginDownload.fileCopy(abc, copy));
		assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(copy.toPath()));
		assertFalse(GamePluginDownload.fileCopy(new File(dir, "none"), copy));

		GamePluginDownload.savePluginMd5(context, "m2", "3");
		// An empty MD5 is not saved, nor its version 4, so the first call's values remain.
		GamePluginDownload.savePluginMd5(context, "", "4");
		assertEquals("m2", GamePluginDownload.getPluginMd5(context));
		assertEquals("3", GamePluginDownload.getPluginSdkVersion(context));
	}
}
