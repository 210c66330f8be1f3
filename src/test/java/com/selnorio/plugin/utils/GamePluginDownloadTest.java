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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class GamePluginDownloadTest {
	private static final byte[] PLUGIN = new byte[3000];
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, byte[]> answers = new HashMap<>();
	private HttpServer server;
	private String base;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			hits.add(ex.getRequestURI().toString());
			byte[] body = answers.get(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			if (body != null) {
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		for (int i = 0; i < PLUGIN.length; i++) {
			PLUGIN[i] = (byte) i;
		}
		answers.put("/plugin.apk", PLUGIN);
		answers.put("/ping", new byte[0]);
		answer("/up/plain", 1, "");
		answer("/up/empty", 1, ",\"force_update\":\"\"");
		answer("/up/forced", 1, ",\"force_update\":\"1\"");
		answer("/up/zero", 0, "");
		answers.put("/up/text", "not json".getBytes(StandardCharsets.UTF_8));
		PingBackController.getInstance().setPingUrl(base + "/ping");
	}

	private void answer(String path, int status, String extra) {
		answers.put(path, ("{\"status\":" + status + ",\"data\":{\"download_url\":\" " + base + "/plugin.apk \",\"md5\":\"m1\","
				+ "\"mobile_sdk_version\":\"9\",\"sdk_version\":\"2.0\"" + extra + "}}").getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String check(String path) {
		GameConfigs.setUpdateUrl(base + path);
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

	private void awaitPings(String... codes) {
		List<String> want = new ArrayList<>();
		for (String code : codes) {
			want.add("/ping?code=" + code + "&force_update=1");
		}
		runLoopers(() -> hits.containsAll(want), 5000);
		assertTrue(hits.toString(), hits.containsAll(want));
	}

	@Test
	public void checkPluginVersionAnswersUpdateOrFail() {
		assertEquals(base + "/plugin.apk 2.0 0", check("/up/plain"));
		assertTrue(hits.contains("/up/plain?gameid=g1&sdk_version=5.7.0&version_code=7"));
		assertEquals("m1", GamePluginDownload.getPluginMd5(context));
		assertEquals("9", GamePluginDownload.getPluginSdkVersion(context));
		assertEquals(base + "/plugin.apk 2.0 0", check("/up/empty"));
		assertEquals(base + "/plugin.apk 2.0 1", check("/up/forced"));
		assertEquals("fail", check("/up/zero"));
		assertEquals("fail", check("/up/missing"));
		assertEquals("fail", check("/up/text"));
	}

	@Test
	public void downloadPluginSavesTheFileAndPings() throws Exception {
		File file = (File) download(base + "/plugin.apk");
		assertEquals(new File(GamePluginDownload.getPluginPath(), "MimeLinSDK.apk"), file);
		assertArrayEquals(PLUGIN, Files.readAllBytes(file.toPath()));
		awaitPings("0", "1");
		hits.clear();
		assertEquals("fail", download(base + "/gone.apk"));
		awaitPings("0", "2");
	}

	@Test
	public void filesAndStorage() throws Exception {
		assertFalse(GamePluginDownload.isInstallSDCard());
		assertFalse(GamePluginDownload.isAvaiableSpace());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(GamePluginDownload.isInstallSDCard());
		String sd = Environment.getExternalStorageDirectory().getPath();
		ShadowStatFs.registerStats(sd, 10000, 10000, 20 * 256);
		assertFalse(GamePluginDownload.isAvaiableSpace());
		ShadowStatFs.registerStats(sd, 10000, 10000, 21 * 256);
		assertTrue(GamePluginDownload.isAvaiableSpace());

		File dir = new File(GamePluginDownload.getPluginPath());
		for (File f : dir.listFiles()) {
			f.delete();
		}
		assertTrue(dir.delete());
		assertEquals(dir.getPath(), GamePluginDownload.getPluginPath());
		assertTrue(dir.isDirectory() && dir.getPath().endsWith("/selnorio/.plugin/5.7.0"));
		GamePlatformConstans.DEBUG = true;
		assertTrue(GamePluginDownload.getPluginPath().endsWith("/selnorio/.plugin/test"));
		GamePlatformConstans.DEBUG = false;

		File abc = new File(dir, "abc");
		Files.write(abc.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", GamePluginDownload.getFileMD5(abc));
		assertNull(GamePluginDownload.getFileMD5(dir));
		File copy = new File(dir, "copy");
		assertTrue(GamePluginDownload.fileCopy(abc, copy));
		assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(copy.toPath()));
		assertFalse(GamePluginDownload.fileCopy(new File(dir, "none"), copy));

		GamePluginDownload.savePluginMd5(context, "m2", "3");
		GamePluginDownload.savePluginMd5(context, "", "4");
		assertEquals("m2", GamePluginDownload.getPluginMd5(context));
		assertEquals("3", GamePluginDownload.getPluginSdkVersion(context));
	}
}
