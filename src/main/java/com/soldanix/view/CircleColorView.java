/*
 * Draws a circle filled with the current paint color and, when one is set, a foreground bitmap
 * over it. The color and alpha setters change the one shared Paint and call invalidate.
 * setForeground stores the bitmap and derives the circle's center and radius from its size, so
 * until it runs, center and radius stay 0.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 该类是显示颜色的圆形View
 */

public class CircleColorView extends View {
    /**
     * Pulls the radius 2 pixels inside half the bitmap's shorter side: a 100x80 bitmap gives
     * center (50, 40) and radius 40 - 2 = 38.
     */
    private final int offset = -2;
    private int centerX;
    private int centerY;
    private int radius;
    private Paint paint;
    private Matrix matrix = new Matrix();
    private Bitmap foreground;

    /**
     * 创建一个对象
     *
     * @param attrs   : 创建对象时所需参数
     */
    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public CircleColorView(Context context) {
        super(context);
        paint = new Paint();
    }

    /**
     * 设置颜色
     */
    public void setColor(int a, int r, int g, int b) {
        paint.setARGB(a, r, g, b);
        invalidate();
    }

    /**
     * Splits a packed ARGB int into its four channels, so the color's own alpha replaces any
     * earlier setAlpha.
     */
    public void setColor(int rgb) {
        setColor(Color.alpha(rgb), Color.red(rgb), Color.green(rgb), Color
                .blue(rgb));
    }

    /**
     * 设置透明度
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    /**
     * 从资源中得到当前颜色选择器前景图
     */
    public void setForeground(int resId) {
        foreground = BitmapFactory.decodeResource(getResources(), resId);
        // This overload also resizes the view to the bitmap through LinearLayout params; the
        // Bitmap overload keeps the current layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                foreground.getWidth(), foreground.getHeight());
        setLayoutParams(params);
        centerX = foreground.getWidth() / 2;
        centerY = foreground.getHeight() / 2;
        radius = Math.min(centerX, centerY) + offset;
        invalidate();
    }

    public void setForeground(Bitmap bitmap) {
        foreground = bitmap;
        centerX = foreground.getWidth() / 2;
        centerY = foreground.getHeight() / 2;
        radius = Math.min(centerX, centerY) + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is drawn first, so the bitmap, drawn with an identity matrix at the view's
        // origin, covers it.
        canvas.drawCircle(centerX, centerY, radius, paint);
        if (null != foreground) {
            canvas.drawBitmap(foreground, matrix, null);
        }
    }
}
