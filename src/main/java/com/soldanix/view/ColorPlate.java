/*
 * Shows a color plate bitmap and turns touches on it into color callbacks. onTouchEvent hands the
 * coordinates to onTouchPoint, which asks checkTouchPoint for a pixel position in the plate, reads
 * that pixel and posts it to a Handler 100 ms later. isSendBlocked allows one pending message at a
 * time, so touches during that delay send nothing; the handler clears the flag after calling the
 * listener.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 该类是颜色板类型
 */

public class ColorPlate extends View {
    /**
     * 是否已阻止颜色发送
     */
    private boolean isSendBlocked;
    /**
     * 刷新颜色的Handler
     */
    private Handler colorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what holds the ARGB pixel posted by onTouchPoint, which posts only while a
            // listener is set.
            ColorPlate.this.colorChangedListener.colorChanged(ColorPlate.this,
                    msg.what);
            // Cleared after the callback so the next touch can post again.
            isSendBlocked = false;
        }

    };

    protected Bitmap plate;//颜色板的图片
    private Matrix matrix;
    protected OnColorChangedListener colorChangedListener;//监听颜色变化对象
    protected Point centerPoint;//中心点坐标对象

    public ColorPlate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPlate(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */
    protected void init() {
        matrix = new Matrix();
    }

    /**
     * 设置颜色板图片
     */
    public void setPlate(int resId) {
        plate = BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * 将光标位置移动到中心值
     */
    public void moveToCenter() {
        // centerPoint is not assigned in this class, so it must be set before this call; the plate
        // is not redrawn here.
        onTouchPoint(centerPoint.x, centerPoint.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != plate) {
            canvas.drawBitmap(plate, matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isDraw = onTouchPoint(event.getX(), event.getY());
        if (isDraw) {
            invalidate();
        }
        // Always consumes the event, so the moves and the release of the same gesture keep
        // arriving.
        return true;
    }

    /**
     * 得到颜色值
     *
     * @return 触摸点是否有效
     */
    protected boolean onTouchPoint(float x, float y) {
        boolean isTouchedPoint = false;
        if (null != colorChangedListener) {
            float touchPoint[] = checkTouchPoint(x, y);
            if (null != touchPoint && touchPoint.length == 2) {
                isTouchedPoint = true;
                // checkTouchPoint must return coordinates inside the plate bitmap, since getPixel
                // throws for positions outside it.
                int color = plate.getPixel((int) touchPoint[0],
                        (int) touchPoint[1]);
                if (!isSendBlocked) {
                    colorHandler.sendEmptyMessageDelayed(color, 100);
                    isSendBlocked = true;
                }
            }
        }
        return isTouchedPoint;
    }

    /**
     * 设置颜色变换监听对象
     */
    public void setOnColorChangedListener(
            OnColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    /**
     * 检查触摸点，返回可取色的坐标，不可取色时返回null
     */
    protected float[] checkTouchPoint(float x, float y) {
        // Returns null here, so onTouchPoint reports no touch and sends no color unless a subclass
        // overrides this.
        return null;
    }

    /**
     * 颜色监听接口
     */
    public interface OnColorChangedListener {
        void colorChanged(View plate, int ringColor);
    }
}
