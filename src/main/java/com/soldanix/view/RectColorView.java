/*
 * Draws one square swatch with a frame bitmap over it that switches when checked: a solid rounded
 * rectangle in a chosen color, a resource bitmap, or a caller's bitmap. Subclasses supply the
 * frame images, padding, corner radius and background color through the protected getters. init
 * reads those getters once in the constructor, so their values hold for the view's life. setColor,
 * setBitmap and setDIYBitmap pick which content onDraw paints.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

class RectColorView extends View {
	protected int color;
	private boolean isChecked;
	/**
	 * isDynamic wins over isImg in onDraw; setColor clears both, setBitmap clears isImg, and
	 * setDIYBitmap only sets isImg.
	 */
	private boolean isDynamic;
	private boolean isImg;
	private Bitmap img;
	private Bitmap bitmap;
	private Paint paint;
	private Paint bgPaint;
	private Matrix matrix;
	private int offset;
	private int radius;

	private Bitmap normal;
	private Bitmap checked;

	private RectF rectF;

	public RectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RectColorView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		normal = getNormalImg();
		checked = getCheckImg();
		// Without a checked image the frame looks the same in both states.
		if (checked == null)
			checked = normal;

		paint = new Paint();
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.FILL);

		bgPaint = new Paint();
		bgPaint.setColor(getBgColor());
		bgPaint.setAlpha(255);
		bgPaint.setStyle(Paint.Style.FILL);

		matrix = new Matrix();
		offset = getOffset();
		radius = getRadius();

		// The rectangle grows by offset on each side of the frame image; with offset 3 and a 40x40
		// frame it spans -3 to 43.
		rectF = new RectF(-offset, -offset, normal.getWidth() + offset,
				normal.getHeight() + offset);
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		invalidate();
	}

	public boolean isCheck() {
		return isChecked;
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
		isDynamic = false;
		isImg = false;
		invalidate();
	}

	/**
	 * Changes only the fill paint's alpha and does not redraw; a later setColor replaces this
	 * alpha with the color's own alpha byte.
	 */
	public void setBright(int bright) {
		paint.setAlpha(bright);
	}

	public void setBitmap(int resID) {
		isDynamic = true;
		isImg = false;
		img = BitmapFactory.decodeResource(getResources(), resID);
		invalidate();
	}

	public void setDIYBitmap(Bitmap bitmap) {
		isImg = true;
		this.bitmap = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isDynamic)
			canvas.drawBitmap(img, 6, 6, null);
		else if (isImg)
			canvas.drawBitmap(bitmap, 6, 6, null);
		else {
			// The default background color of 0 skips this under-layer.
			if (bgPaint.getColor() != 0)
				canvas.drawRoundRect(rectF, radius, radius, bgPaint);
			canvas.drawRoundRect(rectF, radius, radius, paint);
		}

		if (isChecked)
			canvas.drawBitmap(checked, matrix, null);
		else
			canvas.drawBitmap(normal, matrix, null);
	}

	protected Bitmap getNormalImg() {
		return null;
	}

	protected Bitmap getCheckImg() {
		return null;
	}

	protected int getOffset() {
		return 0;
	}

	protected int getRadius() {
		return 0;
	}

	protected int getBgColor() {
		return 0;
	}
}
