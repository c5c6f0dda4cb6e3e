// Stand-in for the Umeng push SDK's UmengNotificationClickHandler (com.umeng.message): the app
// overrides openActivity, which receives the tapped notification's message.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotificationClickHandler {

	public void openActivity(Context context, UMessage msg) {
	}
}
