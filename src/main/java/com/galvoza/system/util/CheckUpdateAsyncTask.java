/*
 * Checks in the background whether the given UpdateDataEntity describes a newer build and, if so,
 * asks the user to download it. doInBackground returns "success" only when the network is up and
 * the server's version number exceeds the installed versionCode. onPostExecute then shows the
 * dialog on the UI thread, and its download button starts an UpdateAsyncTask with the same entity.
 */
package com.galvoza.system.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.galvoza.system.entity.UpdateDataEntity;

public class CheckUpdateAsyncTask extends AsyncTask<Integer, Integer, String> {
	private Context mContext;
	private UpdateDataEntity apkInfo;
	private static final String NOTE = "亲，有最新的软件包，赶紧下载吧~";
	private AlertDialog noticeDialog;

	public CheckUpdateAsyncTask(Context context, UpdateDataEntity apkInfo) {
		super();
		mContext = context;
		this.apkInfo = apkInfo;
	}

	@Override
	protected String doInBackground(Integer... params) {
		String returnString = "";
		// With no connection the check is skipped and the result is "fail", so no dialog appears.
		if (NetUtil.isNetworkAvailable(mContext)) {
			if (apkInfo != null && checkApkVersion()) {
				returnString = "success";
			} else {
				returnString = "fail";
				Log.e("---------检查应用更新-------------",
						"从服务器获取下载数据失败或者该版本code不需要升级");
			}
		} else {
			returnString = "fail";
			Log.e("---------检查应用更新-------------", "无法连接网络判断不需要更新软件");
		}
		return returnString;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		if ("success".equals(result)) {
			showNoticeDialog();
		}
		super.onPostExecute(result);
	}

	/**
	 * 弹出版本更新提示消息
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新").setMessage(NOTE);
		// 升级。
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A new task instance is made on each click, since an AsyncTask can be executed
				// only once.
				UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask(
						mContext, apkInfo);
				updateAsyncTask.execute(10);
			}
		});

		// 暂时不升级
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 判断是否升级
	 * 
	 * @return <code>true</code> 需要升级<br>
	 *         <code>false</code> 无需升级
	 */
	private boolean checkApkVersion() {
		int currentCode = getVerCode(mContext);
		try {
			if (apkInfo != null) {
				// apkInfo.version must be an integer string; e.g. "12" against an installed code
				// of 11 means an update, while a non-numeric value throws, is caught below and
				// counts as no update.
				return Integer.parseInt(apkInfo.version) > currentCode;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @Description: 获取当前应用versionCode
	 * @param context
	 * @return
	 */
	public static int getVerCode(Context context) { // 更新信息使用的版本号
		// Stays -1 if the package is not found, so any server version of 0 or more then counts as
		// newer.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.galvoza.system", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CheckUpdateAsyncTask", e.getMessage());
		}
		return verCode;
	}

}
