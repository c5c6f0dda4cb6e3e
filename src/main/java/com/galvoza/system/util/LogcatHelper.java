/*
 * Lazily created singleton whose only work is creating a log folder in the app's internal files
 * directory on the first getInstance; later calls ignore their context.
 */
package com.galvoza.system.util;

import android.content.Context;

import java.io.File;

/**
 * 类描述：日志文件目录(只建目录，不启动抓取)
 */
public class LogcatHelper {

	private static LogcatHelper instance;

	private LogcatHelper(Context context) {
		File dir = new File(context.getFilesDir(), "log");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static LogcatHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LogcatHelper(context);
		}
		return instance;
	}

}
