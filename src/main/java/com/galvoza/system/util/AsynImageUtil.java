/*
 * Shared display settings for the image loader. Both option builders cache in memory and on disk,
 * and one also uses a single drawable for the loading, empty-address and failure states. A
 * listener saves each loaded bitmap to a file for later display, and a centred rotation with a
 * linear interpolator is kept as constants.
 */
package com.galvoza.system.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述：图片加载配置
 */
public class AsynImageUtil {

	/** 加载中旋转动画(绕中心) */
	public static final RotateAnimation mRotateAnimation = new RotateAnimation(0, 360,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

	public static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	/**
	 * 广告图片：无占位图，先显示的缓存图片保留到新图加载完成
	 */
	public static DisplayImageOptions getImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * @param resId 加载中、空地址、失败时显示的图片
	 */
	public static DisplayImageOptions getImageOptions(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 广告图片加载完成后保存到缓存路径，下次启动时先显示
	 */
	public static class PromotionNotFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * One target file per listener; every completed load overwrites it.
		 */
		private String cachePath;

		public PromotionNotFirstDisplayListener(String cachePath) {
			this.cachePath = cachePath;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A completed load without a bitmap keeps the previous file.
			if (loadedImage == null) {
				return;
			}
			try {
				FileOutputStream out = new FileOutputStream(cachePath);
				// PNG is lossless, so the quality value 100 is ignored and the file keeps full
				// pixels and alpha.
				loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
