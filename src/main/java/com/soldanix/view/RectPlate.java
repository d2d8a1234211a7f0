/*
 * Vertical level bar that fills a rectangle from the bottom up to the touch point, drawn under a
 * border bitmap whose size fixes the view's layout size. The fill height maps to a value from 0 to
 * 255. Values reach a ColorPlate.OnColorChangedListener through a Handler after 100 ms. While one
 * report is pending, further moves send nothing, but a touch release sends one anyway. setColor255
 * sets the level from code by the same path.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.acl.wifi_103.R;

public class RectPlate extends View {
	private Paint rectPaint;
	private Matrix matrix;
	private Bitmap border;
	private Rect rect;
	private int color;
	private int process;
	private int width;
	private int height;
	/**
	 * The border size less 2 gives the fill area.
	 */
	private final int offset = -2;
	private ColorPlate.OnColorChangedListener colorChangeListener;
	private boolean isSendBlocked;
	private final int colorMax = 255;
	private boolean isActionUp = false;

	public RectPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RectPlate(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		border = BitmapFactory.decodeResource(getResources(),
				R.drawable.integral2);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				border.getWidth(), border.getHeight());
		linearParams.setMargins(0, 0, 0, 0);
		this.setLayoutParams(linearParams);

		matrix = new Matrix();
		rectPaint = new Paint();
		rect = new Rect();
		width = border.getWidth() + offset;
		height = border.getHeight() + offset;
	}

	public void setPlateBackground(int color) {
		rectPaint.setColor(color);
		invalidate();
	}

	private void setColorProcess(int y) {
		// Worked case: height 198 and y 99 give 99*255/198 = 127; a y below 0 or above height
		// clamps to 0 or 255.
		color = (y * colorMax) / height;
		color = Math.max(0, color);
		color = Math.min(colorMax, color);
		process = (y * height) / colorMax;
		// The fill top is height - y, so it follows the raw touch height rather than the clamped
		// value.
		rect.set(2, height - y, width, height);
		if (colorChangeListener != null
				&& (isSendBlocked == false || this.isActionUp == true)) {
			// The value rides in msg.what, so the handler needs no extra object; moves in the next
			// 100 ms are dropped unless the finger lifts.
			colorHandler.sendEmptyMessageDelayed(color, 100);
			isSendBlocked = true;
			this.isActionUp = false;
		}

		invalidate();
	}

	public void setColor255(int color) {
		this.color = color;
		this.color = Math.max(0, this.color);
		this.color = Math.min(colorMax, this.color);
		process = (this.color * this.height) / colorMax;
		rect.set(2, height - process, width, height);
		// Unlike touch input there is no release override, so while a report is pending this call
		// only redraws.
		if (colorChangeListener != null && isSendBlocked == false) {
			colorHandler.sendEmptyMessageDelayed(this.color, 100);
			isSendBlocked = true;
		}
		invalidate();
	}

	public int getColor() {
		return this.color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(rect, rectPaint);
		canvas.drawBitmap(border, matrix, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getBackground() != null)
			super.onMeasure(getBackground().getBounds().width(), getBackground()
					.getBounds().height());
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			this.isActionUp = true;
		}
		// getY counts down from the top, so height minus it is the height above the bottom;
		// touches above the view give values that clamp to 255.
		setColorProcess((int) (height - event.getY()));
		return true;
	}

	public void setOnColorChangeListener(
			ColorPlate.OnColorChangedListener listener) {
		this.colorChangeListener = listener;
	}

	private Handler colorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clears the block after reporting, letting the next move or setColor255 send again.
			colorChangeListener.colorChanged(RectPlate.this, msg.what);
			isSendBlocked = false;
		}
	};
}
