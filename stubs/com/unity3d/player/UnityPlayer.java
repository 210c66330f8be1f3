// Stand-in for the Unity engine's player (the engine is not rebuilt here): a plain view that the
// host activity shows, and UnitySendMessage, which prints each message to the game's scripts and
// keeps it where a test can read it.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	/** Every message sent to the game, as "object method message", oldest first. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public UnityPlayer(Activity activity) {
		super(activity);
	}

	public static void UnitySendMessage(String object, String method, String message) {
		String line = object + " " + method + " " + message;
		messages.add(line);
		System.out.println(line);
	}

	public View getView() {
		return this;
	}

	public void configurationChanged(Configuration newConfig) {
	}
}
