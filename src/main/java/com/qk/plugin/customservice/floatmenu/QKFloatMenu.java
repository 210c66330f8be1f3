/*
 * Keeps one floating "客服" button for the current activity, placed over its content frame at the
 * start edge and centred vertically. getInstance swaps in a new menu when a different activity
 * asks, removing the old button. show creates the button on first use and makes it visible, hide
 * only sets it to gone, and destroy removes it and clears the instance. The listener is stored so
 * that a button created later still receives it.
 */
package com.qk.plugin.customservice.floatmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class QKFloatMenu {

	private static QKFloatMenu instance;

	private Activity activity;
	private Button button;
	private View.OnClickListener listener;

	private QKFloatMenu(Activity activity) {
		this.activity = activity;
	}

	public static synchronized QKFloatMenu getInstance(Activity activity) {
		// Activities are compared by identity, so a different activity gets a fresh menu, and the
		// old menu's button is taken off its parent first.
		if (instance == null || instance.activity != activity) {
			if (instance != null) {
				instance.remove();
			}
			instance = new QKFloatMenu(activity);
		}
		return instance;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
		if (button != null) {
			button.setOnClickListener(listener);
		}
	}

	public static void show(Activity activity) {
		QKFloatMenu menu = getInstance(activity);
		if (menu.button == null) {
			menu.button = new Button(activity);
			menu.button.setText("客服");
			menu.button.setOnClickListener(menu.listener);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.START | Gravity.CENTER_VERTICAL);
			// The content view is cast to FrameLayout, so this works only when
			// android.R.id.content is a FrameLayout.
			FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
			content.addView(menu.button, params);
		}
		menu.button.setVisibility(View.VISIBLE);
	}

	public static void hide() {
		// Does nothing before show has created a button.
		if (instance != null && instance.button != null) {
			instance.button.setVisibility(View.GONE);
		}
	}

	public static synchronized void destroy() {
		if (instance != null) {
			instance.remove();
			instance = null;
		}
	}

	private void remove() {
		// The parent check lets remove run on a button that was never attached or was already
		// detached.
		if (button != null && button.getParent() instanceof ViewGroup) {
			((ViewGroup) button.getParent()).removeView(button);
		}
		// Clearing the field lets a later show build and attach a new button.
		button = null;
	}
}
