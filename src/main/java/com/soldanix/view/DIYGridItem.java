/*
 * Grid cell that shows either a rounded color swatch or a cleared state. setColor stores the color
 * and alpha in the Paint, and onDraw draws the swatch over the image. clear sets a flag that makes
 * onDraw skip the swatch and puts the jianbian drawable behind the image.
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
import android.widget.ImageView;

import com.acl.wifi_103.R;

/**
 * 该类是自定义GridView中的颜色选择项
 */

public class DIYGridItem extends ImageView {
    private Bitmap fg;
    private Bitmap clearImg;
    private Paint paint;
    private Matrix matrix;
    private RectF rectF;

    private boolean isCleared;
    private int color;

    public DIYGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DIYGridItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        fg = BitmapFactory.decodeResource(getResources(), R.drawable.bottom2_j);
        setImageResource(R.drawable.bottom2_j);
        clearImg = BitmapFactory.decodeResource(getResources(),
                R.drawable.jianbian);
        paint = new Paint();
        matrix = new Matrix();
        // The swatch bounds are fixed pixels, (3, 2) to (42, 40), and do not follow the view's
        // size.
        rectF = new RectF(3, 2, 42, 40);
    }

    /**
     * 为选择器设置颜色值
     */
    public void setColor(int alpha, int color) {
        paint.setColor(color);
        // Set after setColor, so the separate alpha replaces the color's own alpha.
        paint.setAlpha(alpha);
        isCleared = false;
        // A transparent background removes the jianbian background that clear put there.
        setBackgroundColor(0);
        invalidate();
    }

    /**
     * 为选择器清空颜色值
     */
    public void clear() {
        isCleared = true;
        setBackgroundResource(R.drawable.jianbian);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isCleared) {
            canvas.drawRoundRect(rectF, 5, 5, paint);
        }
    }
}
