/*
 * Keeps a process-wide stack of activities behind a lazily created singleton; the stack is static,
 * so every caller shares it, and popping an empty stack does nothing.
 */
package com.galvoza.system.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 类描述：Activity栈管理
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();

	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 入栈
	 */
	public void PushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 栈顶出栈
	 */
	public void PopActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop();
		}
	}

}
