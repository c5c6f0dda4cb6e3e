/*
 * Downloads the update package on a background thread behind a progress dialog, then hands the
 * file to the system installer. onPreExecute builds and shows the dialog on the UI thread.
 * doInBackground streams apkInfo.downurl into a fixed file in the app's external files directory,
 * publishing whole percentages, and onProgressUpdate moves the bar and its label. onPostExecute
 * closes the dialog and either opens the install view or shows a failure toast. The returned
 * string, success or fail, tells onPostExecute which to do, and apkFile carries the path across
 * threads.
 */
package com.galvoza.system.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvoza.system.entity.UpdateDataEntity;
import com.privotix.youzhai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述：下载新版本安装包，完成后打开安装
 */
public class UpdateAsyncTask extends AsyncTask<Integer, Integer, String> {
	private Context mContext;
	private UpdateDataEntity apkInfo;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	private TextView progressCount_text;
	private File apkFile;

	public UpdateAsyncTask(Context context, UpdateDataEntity apkInfo) {
		super();
		mContext = context;
		this.apkInfo = apkInfo;
	}

	@Override
	protected void onPreExecute() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progressbar, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progressbar);
		progressCount_text = (TextView) v.findViewById(R.id.progressCount_text);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载").setView(v);
		downloadDialog = builder.create();
		downloadDialog.show();
	}

	@Override
	protected String doInBackground(Integer... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkInfo.downurl).openConnection();
			// This is -1 when the server sends no length; progress is then never published and the
			// bar stays put.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			// Fixed name, so each download overwrites the previous package.
			apkFile = new File(mContext.getExternalFilesDir(null), "galvoza.apk");
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			long count = 0;
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				count += len;
				if (length > 0) {
					// count is a long, so count * 100 cannot overflow: 3,000,000 of 12,000,000
					// bytes gives 25.
					publishProgress((int) (count * 100 / length));
				}
			}
			fos.close();
			is.close();
			conn.disconnect();
			return "success";
		} catch (IOException e) {
			Log.e("UpdateAsyncTask", "下载失败: " + e.getMessage());
			return "fail";
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mProgress.setProgress(values[0]);
		progressCount_text.setText(values[0] + "%");
	}

	@Override
	protected void onPostExecute(String result) {
		downloadDialog.dismiss();
		if ("success".equals(result)) {
			// 打开安装界面
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			// Needed when mContext is not an activity, since a non-activity context cannot start
			// an activity outside a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else {
			Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}

}
