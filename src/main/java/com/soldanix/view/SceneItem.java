/*
 * An ImageView that serves as a selectable scene tile. Its image shows the checked state, which
 * setChecked flips and isCheck reads back. The background separately carries a marker drawable, a
 * colour with a chosen alpha, or a scaled bitmap. getMatchSize scales a size given for a 480x854
 * reference screen to the current display, and setBitmap uses it.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

import com.acl.wifi_103.R;

public class SceneItem extends ImageView {
	private int width;
	private int height;
	private boolean isChecked;

	public SceneItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SceneItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SceneItem(Context context) {
		super(context);
		init(context);
	}

	/**
	 * All three constructors route here, so a new tile always starts with the unchecked image,
	 * stretched to fill its bounds.
	 */
	private void init(Context c) {
		setImageResource(R.drawable.bottom3_w);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		if (isChecked) {
			setImageResource(R.drawable.box1);
		} else {
			setImageResource(R.drawable.bottom3_w);

		}
	}

	public void setEmpty(boolean empty) {
		// Only true changes anything; false leaves whatever background is already set.
		if (empty) {
			setBackgroundResource(R.drawable.box_21);
		}
	}

	public void setColor(int alpha, int color) {
		// The colour's own alpha is replaced. For example, alpha 48 with yellow gives 0x30FFFF00.
		setBackgroundColor(Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color)));
	}

	public void setBitmap(Bitmap icon) {
		// An 88x88 icon on the 480x854 reference becomes 198x197 on a 1080x1920 display, because
		// each axis is scaled on its own.
		int size[] = getMatchSize(getContext(), 480, 854, 88, 88);
		Bitmap bitmap = Bitmap.createScaledBitmap(icon, size[0], size[1], true);
		setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	public void setDynamic(boolean isDynamic) {
		if (isDynamic) {
			setBackgroundResource(R.drawable.box2);
		} else {
			setBackgroundColor(Color.BLACK);
		}
	}

	public boolean isCheck() {
		return isChecked;
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		return super.setFrame(l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

	/** 
	 * @param mContext 上下文
	 * @param screenWidth 参考屏幕宽度
	 * @param screenHeight 参考屏幕高度
	 * @param disWidth	参考屏幕上的图片宽度
	 * @param disHeight 参考屏幕上的图片高度
	 * @return	适配后的图片宽高
	 */
	public static int[] getMatchSize(Context mContext, int screenWidth,
			int screenHeight, int disWidth, int disHeight) {

		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int newWidth = 0;
		int newHeight = 0;
		int realWidth = windowManager.getDefaultDisplay().getWidth();
		int realHeight = windowManager.getDefaultDisplay().getHeight();

		// The product is taken in int, and the multiplication by 1.0 moves the division into
		// double, so the fraction survives until the cast truncates it. For example, 88*1920/854 =
		// 197.8 becomes 197.
		newWidth = (int) (disWidth * realWidth * 1.0 / screenWidth);
		newHeight = (int) (disHeight * realHeight * 1.0 / screenHeight);
		int result[] = { newWidth, newHeight };
		return result;
	}
	
}
