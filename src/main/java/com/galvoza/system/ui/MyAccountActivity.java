/*
 * Shows the stored username and avatar, and replaces the avatar with a camera shot or a gallery
 * image. Both buttons start an activity for result. onActivityResult turns the returned data into
 * a Bitmap, writes it as a PNG to the CacheImgUtil.user_icon path and shows it, so setData loads
 * the new picture on the next visit.
 */
package com.galvoza.system.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvoza.system.util.CacheImgUtil;
import com.privotix.youzhai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 我的账户：更换头像(拍照或本地图片)，头像保存在CacheImgUtil.user_icon
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These request codes let onActivityResult tell the camera result from the gallery pick.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_LOCAL = 2;

	private ImageView img_portrait;
	private TextView tv_user_name;
	private Button use_camera, use_local;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initView();
		initListener();
		setData();
	}

	private void initView() {
		initTopView();
		setLeftButton();
		setTitle("我的账户");
		setRightButton(false);
		img_portrait = (ImageView) findViewById(R.id.img_portrait);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		use_camera = (Button) findViewById(R.id.use_camera);
		use_local = (Button) findViewById(R.id.use_local);
	}

	@Override
	public void initListener() {
		super.initListener();
		initSideBarListener();
		use_camera.setOnClickListener(this);
		use_local.setOnClickListener(this);
	}

	private void setData() {
		tv_user_name.setText(configEntity.username);
		File file = new File(CacheImgUtil.user_icon);
		// The avatar is replaced only when a saved file exists; otherwise the layout's default
		// image stays.
		if (file.exists()) {
			img_portrait.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use_camera:
			// No output URI is given, so the camera app returns only a small thumbnail in the
			// "data" extra.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			break;
		case R.id.use_local:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_LOCAL);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the stored avatar untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == REQUEST_CAMERA) {
				// 相机返回缩略图
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == REQUEST_LOCAL) {
				// Reads the full picked image through the content resolver from the URI returned
				// by the picker.
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			if (bitmap != null) {
				// Overwrites the previous avatar file. The quality value 100 has no effect for
				// lossless PNG.
				FileOutputStream out = new FileOutputStream(CacheImgUtil.user_icon);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				img_portrait.setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			// A read or write failure is only logged, and the view keeps the old picture.
			e.printStackTrace();
		}
	}
}
