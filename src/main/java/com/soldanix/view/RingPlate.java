/*
 * Color wheel on top of ColorPlate that keeps a thumb circle and reports the touch angle to an
 * OnAngleChangedListener. The thumb follows touches inside the wheel or is pinned near the rim
 * when the touch is outside. setPlate must run first, since it sizes the view and sets the centre
 * and radius the other methods use. setColor places the thumb by searching the plate bitmap for a
 * pixel of that color. setCTWW and setDIMW place it on a circle of touchRadius from a 0–255 angle
 * value and report the pixel there. Each request flag is consumed by the next onDraw.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.soldanix.wifi_103.RGBActivity;

public class RingPlate extends ColorPlate {
	private boolean isOut;
	private int plateWidth;
	private int plateHeight;
	private float radius;
	private float distance;
	private int thumbX;
	private int thumbY;
	private int targetX;
	private int targetY;
	private Paint thumbPaint;
	private OnAngleChangedListener angleChangedListener;
	/**
	 * Pulls the wheel radius 10 px inside the bitmap's half-size.
	 */
	private final int offset = -10;
	private int color;
	private boolean isCheckColor;
	private boolean isCheckAngle;
	private final int step = 20;
	private boolean isThumbHidden;
	private final int thumbRadius = 15;
	/**
	 * Static, so setTouchRadius changes the ring used by setCTWW and setDIMW for every instance.
	 */
	private static int touchRadius = 120;
	private int angle;
	private int flag = 1;
	private int in = 0;

	public RingPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RingPlate(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		super.init();
		centerPoint = new Point();
		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStrokeWidth(4f);
		thumbPaint.setStyle(Paint.Style.STROKE);
		this.color = Color.WHITE;
	}

	// 请先执行setPlate()方法，然后再执行一起函数。
	@Override
	public void setPlate(int resId) {
		super.setPlate(resId);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				plate.getWidth(), plate.getHeight()));
		plateWidth = plate.getWidth();
		plateHeight = plate.getHeight();
		centerPoint = new Point(plateWidth / 2, plateHeight / 2);
		thumbX = centerPoint.x;
		thumbY = centerPoint.y;
		// Example: a 300x280 plate gives centre (150,140) and radius min(150,140) - 10 = 130.
		radius = (Math.min(plate.getWidth() / 2, plate.getHeight() / 2)) + offset;
		invalidate();
	}

	public void setThumbTarget(int x, int y) {
		targetX = x;
		targetY = y;
		invalidate();
	}

	public void setThumbColor(int color) {
		thumbPaint.setColor(color);
	}

	// 隐藏thumb
	public void dismissThumb() {
		this.isThumbHidden = true;
		invalidate();
	}

	// 显示thmb
	public void showThumb() {
		// Unlike dismissThumb it does not redraw; the thumb shows at the next invalidate.
		this.isThumbHidden = false;
	}

	public void setColor(int color) {
		this.color = color;
		isCheckColor = true;
		invalidate();
	}

	public void setCTWW(int progress) {
		// Progress is inverted, so progress 255 gives angle 0, the centre, and progress 0 a full
		// turn.
		this.angle = 255 - progress;
		isCheckAngle = true;
		invalidate();
	}

	public void setDIMW(int progress) {
		this.angle = 255 - progress;
		isCheckAngle = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The labelled block lets each branch stop with break once a thumb is placed.
		only: {
			if (isCheckColor || isCheckAngle) {
				if (isCheckColor) {
					isCheckColor = false;
					// White is placed at the centre without searching the bitmap.
					if (color == Color.WHITE) {
						canvas.drawCircle(centerPoint.x, centerPoint.y,
								thumbRadius, thumbPaint);
						targetX = centerPoint.x;
						targetY = centerPoint.y;
						break only;
					}
					// Scans column by column and stops at the first exact ARGB match; if none
					// matches, nothing is drawn and the target stays as it was.
					for (int i = 0; i < plateWidth; i++) {
						for (int j = 0; j < plateHeight; j++) {
							if (color == plate.getPixel(i, j)) {
								targetX = i;
								targetY = j;
								canvas.drawCircle(i, j, thumbRadius, thumbPaint);
								break only;
							}
						}
					}
				}
				if (isCheckAngle) {
					isCheckAngle = false;
					if (angle == 0) {
						canvas.drawCircle(centerPoint.x, centerPoint.y,
								thumbRadius, thumbPaint);
						targetX = centerPoint.x;
						targetY = centerPoint.y;
						if (colorChangedListener != null)
							colorChangedListener.colorChanged(this,
									plate.getPixel(centerPoint.x, centerPoint.y));
						break only;
					}
					// Maps 0..255 onto 0..2π. Angle 64 gives about 1.577 rad, sin ≈ 1.0 and cos ≈
					// -0.006, so with touchRadius 120 the thumb lands 120 px right of centre on
					// its row.
					double radian = (angle / 255.0) * Math.PI * 360 / 180;
					// 根据角度和半径计算出坐标
					double sinX = Math.sin(radian);
					sinX = sinX * touchRadius;
					int offsetX = (int) sinX;
					double cosY = Math.cos(radian);
					cosY = cosY * touchRadius;
					int offsetY = (int) cosY;
					canvas.drawCircle(centerPoint.x + offsetX, centerPoint.y
							+ offsetY, thumbRadius, thumbPaint);
					targetX = centerPoint.x + offsetX;
					targetY = centerPoint.y + offsetY;
					if (colorChangedListener != null)
						colorChangedListener.colorChanged(this, plate.getPixel(
								centerPoint.x + offsetX, centerPoint.y
										+ offsetY));
					break only;
				}
			} else {
				if (!isThumbHidden)
					moveThumb(canvas, targetX, targetY);
				// Hiding lasts one frame: the draw that skips the thumb clears the flag, so the
				// next redraw shows it again.
				isThumbHidden = false;
			}
		}
	}

	private void moveThumb(Canvas canvas, float x, float y) {
		canvas.drawCircle(x, y, thumbRadius, thumbPaint);
		invalidate();
	}

	@Override
	protected boolean onTouchPoint(float x, float y) {
		super.onTouchPoint(x, y);
		// Uses the distance stored by the last checkTouchPoint call.
		double angle = getAngle(distance, centerPoint.x, centerPoint.y, x, y);
		if (angleChangedListener != null) {
			// Touches within 55 px of the centre report -1 instead of an angle, except when the
			// view sits in RGBActivity.
			if (distance < 55
					&& !(getContext() instanceof RGBActivity))
				angleChangedListener.angleChanged(this, -1);
			else
				angleChangedListener.angleChanged(this, angle);
		}
		if (isOut) {
			// Outside the wheel the target goes to the rim, pulled in by the thumb radius so the
			// circle stays inside.
			targetX = (int) (centerPoint.x + Math.sin(angle)
					* (radius - thumbRadius));
			targetY = (int) (centerPoint.y + Math.cos(angle)
					* (radius - thumbRadius));
		} else {
			targetX = (int) x;
			targetY = (int) y;
		}
		invalidate();
		return true;
	}

	@Override
	protected float[] checkTouchPoint(float x, float y) {
		int centreX = centerPoint.x;
		int centreY = centerPoint.y;
		distance = (float) Math.sqrt((centreX - x) * (centreX - x)
				+ (centreY - y) * (centreY - y));
		// Inside points come back unchanged; outside ones are moved onto the circle of radius -
		// thumbRadius along the same angle.
		if (distance < radius) {
			isOut = false;
			float[] position = { x, y };
			return position;
		} else {
			isOut = true;
			float[] position = new float[2];
			double angle = getAngle(distance, centerPoint.x, centerPoint.y, x,
					y);
			position[0] = (float) (centreX + Math.sin(angle)
					* (radius - thumbRadius));
			position[1] = (float) (centreY + Math.cos(angle)
					* (radius - thumbRadius));
			return position;
		}
	}

	private double getAngle(float distance, int centreX, int centreY, float x,
			float y) {
		// asin of the x offset over the distance gives -π/2..π/2. The branches then fix the
		// quadrant so that sin(angle) and cos(angle) give the x and y offsets, with y growing
		// downward. For example, the upper right uses π - a, whose cosine is negative.
		double angle = (float) Math.asin((x - centreX) / distance);
		if (x >= centreX && y >= centreY)
			angle = angle;
		else if (x >= centreX && y <= centreY)
			angle = Math.PI - angle;
		else if (x <= centreX && y <= centreY)
			angle = Math.PI - angle;
		else if (x <= centreX && y >= centreY)
			angle = Math.PI * 2 + angle;
		else
			angle = 0;
		return angle;
	}

	public void setOnAngleChangedListener(OnAngleChangedListener listener) {
		this.angleChangedListener = listener;
	}

	public interface OnAngleChangedListener {
		public void angleChanged(View plate, double angle);
	}

	public static void setTouchRadius(int radius) {
		// Zero is ignored, keeping the current ring.
		if (radius != 0)
			touchRadius = radius;
	}

	public int getTouchRadius() {
		// Distance from the centre to the last thumb target, truncated to an int.
		return (int) Math.sqrt((targetX - centerPoint.x)
				* (targetX - centerPoint.x) + (targetY - centerPoint.y)
				* (targetY - centerPoint.y));
	}
}
