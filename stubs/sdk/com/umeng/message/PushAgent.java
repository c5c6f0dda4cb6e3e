// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message): no push service; it keeps the
// registered notification click handler so a test or host can hand a tapped message to it.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private UmengNotificationClickHandler notificationClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.notificationClickHandler = handler;
	}

	/** The handler the app registered; call its openActivity to simulate a notification tap. */
	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
