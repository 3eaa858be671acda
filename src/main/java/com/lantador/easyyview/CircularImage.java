/*
 * Draws its drawable clipped to a circle. The drawable is rendered into an offscreen square bitmap
 * whose side is the smaller view dimension, and that bitmap fills a circle through a BitmapShader.
 */
package com.lantador.easyyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 把图片画进与控件内切的圆中
 */
public class CircularImage extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int size = Math.min(getWidth(), getHeight());
		if (drawable == null || size == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		// setBounds stretches the drawable to the square, so its aspect ratio is not kept.
		// super.onDraw is never called, so scaleType has no effect.
		drawable.setBounds(0, 0, size, size);
		drawable.draw(bitmapCanvas);
		mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Centred at size/2, so on a 200×100 view the circle of radius 50 sits in the left 100×100
		// square.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, mPaint);
	}
}
