/*
 * Text field that keeps an integer from 0 to 255 and reports it to a listener. While isInEdit is
 * true, the watcher rewrites the text: empty becomes "0", a leading zero is removed and values
 * above 255 become "255". Each rewrite calls setText, which runs afterTextChanged again, so the
 * listener is called only once the text needs no more changes.
 */
package com.soldanix.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 颜色范围０－255的EditText
 */

public class ColorEditView extends EditText {
    private OnColorEditChangeListener changeListener;
    private boolean isInEdit;
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the text contains a dot, the last count characters of the whole text are cut
            // off.
            if (s.toString().contains(".")) {
                Editable text = ColorEditView.this.getText();
                CharSequence substring = text
                        .subSequence(0, text.length() - count);
                ColorEditView.this.setText(substring);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every change, even outside edit mode, so the caret always ends up after the
            // last digit.
            ColorEditView.this.setSelection(getText().length());
            // Outside edit mode, text set in code passes through unchanged and the listener is not
            // called.
            if (!isInEdit) {
                return;
            }
            if (TextUtils.isEmpty(s)) {
                ColorEditView.this.setText("0");
                return;
            }
            // Removes one zero per pass: "007" becomes "07" and then "7" as setText re-enters.
            if (s.toString().startsWith("0") && s.length() > 1) {
                ColorEditView.this.setText(s.subSequence(1, s.length()));
                return;
            }
            String str = ColorEditView.this.getText().toString().trim();
            int progress = 0;
            if (!TextUtils.isEmpty(str)) {
                // Leading zeros are gone, so more than three digits is above 255 (and may not fit
                // an int). Values above 255 are replaced by "255", which re-enters and reports 255.
                progress = str.length() > 3 ? 256 : Integer.valueOf(str);
                if (progress > 255) {
                    ColorEditView.this.setText("255");
                    return;
                }
            }

            ColorEditView.this.setSelection(ColorEditView.this.getText()
                    .length());
            if (changeListener != null) {
                changeListener.onColorChange(ColorEditView.this, progress);
            }

        }
    };

    public ColorEditView(Context context) {
        super(context);
        init(context);
    }

    public ColorEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        addTextChangedListener(watcher);
    }

    public boolean isInEdit() {
        return isInEdit;
    }

    /**
     * Leaving edit mode also drops focus, and from then on the watcher neither rewrites text nor
     * notifies.
     */
    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        if (!isInEdit) {
            clearFocus();
        }
    }

    public void setOnColorEditChangeListener(
            OnColorEditChangeListener changeListener) {
        this.changeListener = changeListener;
    }


    public interface OnColorEditChangeListener {
        void onColorChange(View colorView, int colorValue);
    }

}
