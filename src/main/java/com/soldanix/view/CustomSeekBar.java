/*
 * ImageView whose every constructor, through init, sets the slider3 drawable as its background; it
 * adds no seek handling of its own.
 */
package com.soldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.acl.wifi_103.R;

/**
 * 该类是自定义的进度条
 */

public class CustomSeekBar extends ImageView {
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSeekBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.slider3);
    }
}
