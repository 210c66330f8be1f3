/*
 * Robolectric tests of MainActivity's device-facing methods, each starting from the app returned
 * by QuickSdkTestSupport.startInitedApp. Most tests prepare a shadow system service or a file,
 * call one method, and check either its return value or the strings recorded in
 * UnityPlayer.messages. await runs the main looper for up to 5 s until a given message appears,
 * then asserts that it is there.
 */
package com.galravia.sdk.tgame;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.*;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.lannolor.unityplugins.RunningProcessGetter;
import com.unity3d.player.UnityPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	private MainActivity a;

	@Before
	public void startApp() {
		a = QuickSdkTestSupport.startInitedApp();
	}

	private void await(String message) {
		AppStart.runLoopers(() -> UnityPlayer.messages.contains(message), 5000);
		// The awaited message doubles as the assertion text, so a timeout names what never
		// arrived.
		assertTrue(message, UnityPlayer.messages.contains(message));
	}

	@Test
	public void mobileInfo() throws Exception {
		shadowOf(a.getSystemService(TelephonyManager.class)).setDeviceId("dev-7");
		JSONObject o = new JSONObject(a.getMobileInfo());
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		// Comparing the concatenations checks four JSON fields in one assertion; UUID is expected
		// to be the shadow telephony device id set above.
		assertEquals(Build.BRAND + Build.MODEL + Build.VERSION.RELEASE + "dev-7",
				o.getString("MobileBrand") + o.getString("MobileModel") + o.getString("OSVesion") + o.getString("UUID"));
		assertEquals(dm.widthPixels + " " + dm.heightPixels + " " + dm.density,
				o.getInt("ScreenW") + " " + o.getInt("ScreenH") + " " + (float) o.getDouble("ScreenDpi"));
		// Reads the host machine's /proc/cpuinfo, so this test throws where that file does not
		// exist.
		List<String> cpu = Files.readAllLines(Paths.get("/proc/cpuinfo"));
		// CpuType is expected as the value after the first colon on line one plus a trailing
		// space; CpuFrequency is the value from line two.
		assertEquals(cpu.get(0).split(":\\s*")[1] + " ", o.getString("CpuType"));
		assertEquals(cpu.get(1).split(":\\s*")[1], o.getString("CpuFrequency"));
	}

	@Test
	public void lowMemoryFollowsTheSystem() {
		ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
		low.lowMemory = true;
		ActivityManager am = a.getSystemService(ActivityManager.class);
		shadowOf(am).setMemoryInfo(low);
		assertTrue(a.isLowMemory());
		// A fresh MemoryInfo has lowMemory false, so the result must follow it back to false.
		shadowOf(am).setMemoryInfo(new ActivityManager.MemoryInfo());
		assertFalse(a.isLowMemory());
	}

	@Test
	public void storagePaths() {
		String internal = a.getFilesDir().getPath();
		assertEquals(internal, a.getInternalStoragePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With external storage mounted, the writable path is the external Downloads files
		// directory; unmounted, it falls back to the internal files path.
		assertEquals(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(), a.getWriteAblePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(internal, a.getWriteAblePath());
	}

	@Test
	public void clipboardHoldsTheText() throws Exception {
		// The copy is made from a non-main thread and joined before the clipboard is read.
		Thread script = new Thread(() -> a.copyToClipBoard("code 7-AB"));
		script.start();
		script.join();
		ClipboardManager c = a.getSystemService(ClipboardManager.class);
		assertEquals("code 7-AB", c.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void screenshotGoesToTheGallery() throws Exception {
		File png = new File(a.getCacheDir(), "shot.png");
		File text = new File(a.getCacheDir(), "shot.txt");
		// Writes a real 4x4 PNG and a plain text file, then makes the shadow bitmap factory reject
		// data that is not an image.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		Files.write(text.toPath(), "no image".getBytes(UTF_8));
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Cleared so the final list holds only the three results below.
		UnityPlayer.messages.clear();
		a.refreshCameraFolder(png.getPath());
		// A valid image is inserted into the external MediaStore images table.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
		a.refreshCameraFolder(png.getPath() + "x");
		a.refreshCameraFolder(text.getPath());
		String m = "GameManager OnScreenShotAndSave ";
		// The valid PNG reports true; a missing path and the text file each report false.
		assertEquals(Arrays.asList(m + "true", m + "false", m + "false"), UnityPlayer.messages);
	}

	private VideoView[] videos() {
		ViewGroup c = a.findViewById(android.R.id.content);
		return IntStream.range(0, c.getChildCount()).mapToObj(c::getChildAt).filter(v -> v instanceof VideoView).toArray(VideoView[]::new);
	}

	@Test
	public void splashVideoOverTheGameThenRemoved() {
		a.playeVideo();
		// Called twice to show that a second call adds no second VideoView.
		a.playeVideo();
		assertEquals(1, videos().length);
		// The video URI is built from the package name and the numeric id of R.drawable.movie.
		assertEquals("android.resource://com.galravia.sdk.tgame/" + R.drawable.movie, shadowOf(videos()[0]).getVideoURIString());
		a.removeLogoView();
		assertEquals(0, videos().length);
	}

	@Test
	public void nativeLibrary() throws Exception {
		assertEquals("Placeholder for the engine's data file.\n", a.getMainDataCode());
		// The expected value is the hex MD5 digest of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", JNIProcess.getInfoMD5("abc"));
		String s = "\u5b57".repeat(30);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8));
		// 30 copies of one CJK character are 90 UTF-8 bytes; %032x keeps leading zeros so the hex
		// matches the native result.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), JNIProcess.getInfoMD5(s));
		assertEquals("\u4f60\u597d\uff0c\u4e16\u754c", JNIProcess.stringFromJNIChinese());
	}

	@Test
	public void runningServicesReachTheGame() {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		for (String pkg : new String[] { "com.a", "com.b" }) {
			ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
			s.service = new ComponentName(pkg, pkg + ".S");
			services.add(s);
		}
		// Two fake running services; the expected message lists each package name followed by a
		// newline.
		shadowOf(a.getSystemService(ActivityManager.class)).setServices(services);
		new RunningProcessGetter().Require();
		await("IllegalProcessChecker ReciveProcessNameList com.a\ncom.b\n");
	}

	@Test
	public void zaloLoginAndPauseReachTheGame() {
		a.sendBroadcast(new Intent("com.quicksdk.htc.zalo.share.LOGINSUCCESS").putExtra("app_id", "id")
				.putExtra("app_secret", "sec").putExtra("code", "c").putExtra("uid", "u"));
		// Expected as app_id, app_secret, code, uid, uid joined by "#_&_#", so uid appears twice.
		await("GameManager OnZaloLoginResult id#_&_#sec#_&_#c#_&_#u#_&_#u");
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(a);
		await("GameManager OnMainPause YES");
	}
}
