/*
 * Adds a right-side icon to an edit text that is shown only while the field has focus and reports
 * taps on it through EditTextAble. init picks the icon and hides it, onFocusChange toggles it, and
 * onTouchEvent maps a touch release over the icon area to editRightOnClick.
 */
package com.ads.oil.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ads.oil.two.R;

public class ImageEdit extends AppCompatEditText implements View.OnFocusChangeListener {

    private boolean hasFocus, mRightIconVisible;
    private Drawable mRightImage;
    private EditTextAble listener;

    public void setOnEditTextAbleListener(EditTextAble listener) {
        this.listener = listener;
    }

    public ImageEdit(Context context) {
        this(context, null);
    }

    public ImageEdit(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ImageEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A right drawable set in XML wins; the grey close icon is the fallback.
        mRightImage = getCompoundDrawables()[2];
        if (mRightImage == null) {
            mRightImage = ContextCompat.getDrawable(context, R.drawable.ic_close_grey_500_36dp);
        }

        if (mRightImage != null) {
            // Bounds are needed because setRightIconVisible uses setCompoundDrawables, which draws
            // a drawable only at its own bounds.
            mRightImage.setBounds(0, 0, mRightImage.getIntrinsicWidth(), mRightImage.getIntrinsicHeight());
        }
        setRightIconVisible(false);
        setOnFocusChangeListener(this);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setRightIconVisible(hasFocus);
    }

    public void setRightIconVisible(boolean visible) {
        Drawable right = visible ? mRightImage : null;
        // Left, top and bottom drawables are kept; only the right slot changes.
        this.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // a touch anywhere right of the text area counts as a click on the right icon
                if (event.getX() > getWidth() - getTotalPaddingRight()) {
                    try {
                        // With width 600 and total right padding 80, releases at x above 520 reach
                        // the listener; any exception from this call, including when no listener
                        // is set, is caught and printed.
                        listener.editRightOnClick(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The event still goes to the base class, so normal cursor and focus handling keeps
        // working.
        return super.onTouchEvent(event);
    }

    public interface EditTextAble {
        void editRightOnClick(View view);
    }
}
