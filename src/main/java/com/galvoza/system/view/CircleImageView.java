/*
 * Each draw renders the ImageView as usual into an offscreen bitmap, then paints it through a
 * BitmapShader as the largest circle centred in the view.
 */
package com.galvoza.system.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类描述：圆形图片
 */
public class CircleImageView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		// With no drawable or no size nothing is drawn, and createBitmap rejects zero dimensions
		// anyway.
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		// 先按ImageView原样画到位图，再以圆形画出
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		super.onDraw(new Canvas(bitmap));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// A 100 x 60 view gives centre (50, 30) and radius 30, cropping the sides.
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
	}

}
