/*
 * Tile that shows either a rounded color fill or a rounded picture as its background, under a
 * frame image. It can blink between what it shows and a new color or a default picture. The
 * DrawBlink handler ticks every 500 ms and flips isShowCurColor each time. Each tick picks one of
 * four blink steps from isDynamic (the tile shows a picture background) and isBlinkDynamic (the
 * blink target is the default picture). stopBlink drops queued ticks and puts back curColor and
 * curDrawable.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

import com.acl.wifi_103.R;

public class SaveItem extends ImageView {
	private Paint paint;
	private int curColor;
	private boolean isDynamic;
	private BitmapDrawable defaultDynamicDrawable;
	private BitmapDrawable curDrawable;
	private boolean isBlinkDynamic;
	private Handler drawBlinkHandler;
	private boolean isShowCurColor;
	private boolean isShowColor;
	private int saveColor;
	private RectF rectF;

	public SaveItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SaveItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SaveItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setImageResource(R.drawable.bound1);
		paint = new Paint();
		defaultDynamicDrawable = new BitmapDrawable(getResources(),
				getRoundedCornerBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.box2)));
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// Keeps the fill rectangle equal to the view's own size on each layout; onDraw relies on
		// it having been set.
		rectF = new RectF(0, 0, r - l, b - t);
		return super.setFrame(l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Picture tiles get no fill; during a picture blink the fill appears only on half-beats
		// where blinkColorAndDynamic sets isShowColor.
		if (!isDynamic && !isBlinkDynamic)
			canvas.drawRoundRect(rectF, 30, 30, paint);
		if (isBlinkDynamic && isShowColor)
			canvas.drawRoundRect(rectF, 30, 30, paint);
		// The frame image is drawn after the fill, so it sits on top.
		super.onDraw(canvas);
	}

	public void setColor(int bright, int color) {
		// The bright value replaces the color's own alpha; bright 128 with 0xFFFF0000 gives
		// 0x80FF0000.
		curColor = Color.argb(bright, Color.red(color), Color.green(color),
				Color.blue(color));
		paint.setColor(curColor);
		isDynamic = false;
		invalidate();
	}

	public void setDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
		// Even when passed false it rebuilds the picture from the fixed resource and sets it as
		// background, leaving curColor unchanged.
		curDrawable = new BitmapDrawable(getResources(),
				getRoundedCornerBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.box2)));
		setBackgroundDrawable(curDrawable);
	}

	public void setBitmap(Bitmap bitmap) {
		// Targets 88x88 on a 480x854 reference screen, scaled to this display.
		int[] size = getMatchSize(getContext(), 480, 854, 88, 88);
		Bitmap image = getRoundedCornerBitmap(Bitmap.createScaledBitmap(bitmap,
				size[0], size[1], true));
		// Kept in curDrawable too, so stopBlink restores the picture.
		curDrawable = new BitmapDrawable(getResources(), image);
		setBackgroundDrawable(curDrawable);
		// A zero curColor makes the fill transparent when stopBlink restores it.
		curColor = 0;
	}

	// 设置模式有保存的模式
	public void startBlink(int bright, int color) {
		// A running blink is stopped first, so only one handler ticks.
		stopBlink();
		saveColor = Color.argb(bright, Color.red(color), Color.green(color),
				Color.blue(color));
		paint.setColor(saveColor);

		// Color blink: the handler alternates the new color with the tile's own color or picture.
		isBlinkDynamic = false;
		drawBlinkHandler = new DrawBlink();
		drawBlinkHandler.sendEmptyMessage(0);
	}

	// 没有保存的模式
	public void startBlinkDynamic() {
		stopBlink();
		isBlinkDynamic = true;
		drawBlinkHandler = new DrawBlink();
		drawBlinkHandler.sendEmptyMessage(0);
	}

	public void stopBlink() {
		if (drawBlinkHandler != null) {
			drawBlinkHandler.removeMessages(0);
			drawBlinkHandler = null;
		}
		// A style tile, and any tile in the style blink, gets its background back.
		if (isDynamic || isBlinkDynamic)
			setBackgroundDrawable(curDrawable);
		// A color tile gets its own color back in the paint, replacing whatever the blink left.
		if (!isDynamic)
			paint.setColor(curColor);
		isBlinkDynamic = false;
		invalidate();
	}

	private void blinkColor() {
		if (isShowCurColor)
			paint.setColor(saveColor);
		else
			paint.setColor(curColor);
	}

	private void blinkColorAndDynamic() {
		// On one half the fill is off and the default picture shows; on the other the background
		// is removed and the tile's own color fills.
		if (isShowCurColor) {
			isShowColor = false;
			setBackgroundDrawable(defaultDynamicDrawable);
		} else {
			paint.setColor(curColor);
			setBackgroundDrawable(null);
			isShowColor = true;
		}
	}

	private void blinkDynamicAndColor() {
		if (isShowCurColor)
			paint.setColor(saveColor);
		else
			setBackgroundDrawable(curDrawable);
	}

	private void blinkDynamicAndDynamic() {
		if (isShowCurColor)
			setBackgroundDrawable(defaultDynamicDrawable);
		else
			setBackgroundDrawable(curDrawable);
	}

	private class DrawBlink extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDynamic && !isBlinkDynamic)
				blinkColor();
			else if (!isDynamic && isBlinkDynamic)
				blinkColorAndDynamic();
			else if (isDynamic && !isBlinkDynamic)
				blinkDynamicAndColor();
			else
				blinkDynamicAndDynamic();

			isShowCurColor = !isShowCurColor;
			// Each tick queues the next, so blinking runs until stopBlink removes the queued
			// message.
			drawBlinkHandler.sendEmptyMessageDelayed(0, 500);
			invalidate();
		}
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap)// 设置圆角
	{
		Bitmap output = null;
		// Null input returns null; if drawing throws, the source bitmap comes back unrounded.
		if (bitmap != null) {
			try {
				output = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, bitmap.getWidth(),
						bitmap.getHeight());
				final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
						bitmap.getHeight()));
				final int roundPx = 20;
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(Color.BLACK);

				// The black rounded rectangle is a mask: SRC_IN then keeps the picture's pixels
				// only inside it, giving 20 px corners.
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
						bitmap.getHeight()), rect, paint);
			} catch (Exception e) {
				return bitmap;
			}
		}
		return output;
	}

	public static int[] getMatchSize(Context context, int defaultWidth,
			int defaultHeight, int width, int height) {

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int displayWidth = windowManager.getDefaultDisplay().getWidth();
		int displayHeight = windowManager.getDefaultDisplay().getHeight();
		// Example: a 720x1280 screen with 88x88 on 480x854 gives 132 and 131, since 131.9 is
		// truncated.
		double w = displayWidth * width * 1.0 / defaultWidth;
		double h = displayHeight * height * 1.0 / defaultHeight;
		return new int[] { (int) w, (int) h };
	}
}
