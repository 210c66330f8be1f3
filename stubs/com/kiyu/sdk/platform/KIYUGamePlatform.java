// Stand-in for the channel SDK's platform object (its sign-in and billing are not available here):
// init accepts a non-empty game id, login asks for an account name in a dialog, purchases answer
// unpaid unless a test set paid, and the rest logs.
package com.kiyu.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.iqiyi.sdk.platform.GamePlatformInitListener;
import com.iqiyi.sdk.platform.GamePlatformListener;
import com.iqiyi.sdk.platform.GameUser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class KIYUGamePlatform {
	private static final String TAG = "KIYUGamePlatform";
	/** loginResult code with a user, and without one. */
	public static final int LOGIN_OK = 0;
	public static final int LOGIN_NONE = -1;
	/** paymentResult codes. */
	public static final int PAY_PAID = 2;
	public static final int PAY_UNPAID = 1;

	private static final KIYUGamePlatform instance = new KIYUGamePlatform();

	private volatile boolean paid = false;
	private volatile Object[] lastPurchase;
	private volatile String lastServerName;
	private volatile int enterGameCount = 0;

	public static KIYUGamePlatform getInstance() {
		return instance;
	}

	public void initPlatform(Activity activity, String gameId, boolean debug, GamePlatformInitListener listener) {
		Log.d(TAG, "initPlatform " + gameId);
		if (TextUtils.isEmpty(gameId)) {
			listener.onFail("no game id");
		} else {
			listener.onSuccess();
		}
	}

	public void kiyuUserLogin(final Activity activity, final GamePlatformListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText account = new EditText(activity);
				account.setHint("Account");
				final boolean[] answered = new boolean[1];
				new AlertDialog.Builder(activity)
						.setTitle("Login")
						.setView(account)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								answered[0] = true;
								String name = account.getText().toString().trim();
								if (name.isEmpty()) {
									listener.loginResult(LOGIN_NONE, null);
								} else {
									listener.loginResult(LOGIN_OK, userFor(name));
								}
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								answered[0] = true;
								listener.loginResult(LOGIN_NONE, null);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (!answered[0]) {
									answered[0] = true;
									listener.loginResult(LOGIN_NONE, null);
								}
							}
						})
						.show();
			}
		});
	}

	private static GameUser userFor(String name) {
		GameUser user = new GameUser();
		user.name = name;
		user.uid = md5(name).substring(0, 16);
		user.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		user.sign = md5(user.uid + user.timestamp);
		return user;
	}

	public void kiyuUserLogout(Activity activity, GamePlatformListener listener) {
		Log.d(TAG, "kiyuUserLogout");
		listener.logout();
	}

	public void googlePlay(Activity activity, String productCode, int price, String uid, String serverName, String cpOrderId,
			GamePlatformListener listener) {
		lastPurchase = new Object[] { productCode, price, uid, serverName, cpOrderId };
		Log.d(TAG, "googlePlay " + productCode + " " + price + " " + uid + " " + serverName + " " + cpOrderId + " paid=" + paid);
		listener.paymentResult(paid ? PAY_PAID : PAY_UNPAID);
	}

	/** Makes later purchases answer paid (true) or unpaid (false, the default). */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** The last purchase's arguments: productCode, price (Integer), uid, serverName, cpOrderId; null before any. */
	public Object[] getLastPurchase() {
		return lastPurchase;
	}

	public void createRole(Activity activity, String serverName) {
		lastServerName = serverName;
		Log.d(TAG, "createRole " + serverName);
	}

	public void enterGame(Activity activity, String serverName) {
		lastServerName = serverName;
		enterGameCount++;
		Log.d(TAG, "enterGame " + serverName);
	}

	public void initSliderBar(Activity activity) {
		Log.d(TAG, "initSliderBar");
	}

	/** The server name of the last createRole or enterGame; null before any. */
	public String getLastServerName() {
		return lastServerName;
	}

	public int getEnterGameCount() {
		return enterGameCount;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
