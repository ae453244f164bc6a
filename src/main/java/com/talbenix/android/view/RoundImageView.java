/*
 * Draws its drawable as a circle. The drawable is first rendered into a bitmap at its natural
 * size. The bitmap is then scaled to cover the whole view without changing aspect, centered, and
 * painted through a shader onto a circle as wide as the view's smaller side.
 */
package com.talbenix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn as a circle filling the smaller side of the view.
 */
public class RoundImageView extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		// Without a drawable, a laid-out size or a natural size, plain ImageView drawing is used.
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onDraw(canvas);
			return;
		}
		int bw = d.getIntrinsicWidth(), bh = d.getIntrinsicHeight();
		Bitmap bm = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		// The drawable's own bounds are saved and restored, so rendering into the bitmap does not
		// move it for normal drawing.
		Rect bounds = d.copyBounds();
		d.setBounds(0, 0, bw, bh);
		d.draw(new Canvas(bm));
		d.setBounds(bounds);
		// 居中裁剪后画成圆形
		float scale = Math.max(w / (float) bw, h / (float) bh);
		// Example: a 200x100 picture in a 100x100 view gives scale max(0.5, 1) = 1 and an x shift
		// of (100 - 200) / 2 = -50, so the middle 100x100 is shown.
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bw * scale) / 2, (h - bh * scale) / 2);
		BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// Because the scaled bitmap covers the whole view, the circle never reaches the clamped
		// edge pixels.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
