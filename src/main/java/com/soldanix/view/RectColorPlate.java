/*
 * Vertical, centered LinearLayout with a percentage label, a down arrow image and a RectPlate,
 * stacked in that order and built by init. setColorProcess sends a 0 to 255 value to both the
 * plate and the label. Background and listener calls are forwarded to the plate.
 */
package com.soldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.acl.wifi_103.R;

/**
 * 该类是颜色板列表项
 */

public class RectColorPlate extends LinearLayout {

    private RectPlate plate;
    private TextView value;

    public RectColorPlate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        value = new TextView(context);
        value.setTextSize(14);
        value.setGravity(Gravity.CENTER);
        addView(value);
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.down_arrow);
        addView(arrow);
        plate = new RectPlate(context);
        addView(plate);
    }

    /**
     * 设置背景
     */
    public void setPlateBackground(int color) {
        plate.setPlateBackground(color);
    }

    /**
     * 设置进度位置
     */
    public void setColorProcess(int progress) {
        plate.setColor255(progress);
        setValue(progress);
    }

    /**
     * 设置百分比显示
     */
    public void setValue(int progress) {
        // Truncates to a whole percent: 128 gives 128 / 255 ≈ 0.502, shown as 50%, and 255 shows
        // 100%.
        double temp = progress * 1.0d / 255f;
        value.setText((int) (temp * 100) + "%");
    }

    public void setOnColorChangedListener(
            ColorPlate.OnColorChangedListener colorChangedListener) {
        plate.setOnColorChangeListener(colorChangedListener);
    }
}
