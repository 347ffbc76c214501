/*
 * Shrinks a text view's font so its text fits the available width. The constructor reads the
 * minimum size from attributes and takes the starting text size as the ceiling. onTextChanged and
 * onSizeChanged both call refitText, which binary-searches a size between those bounds and applies
 * it in pixels.
 */
package com.ads.oil.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ads.oil.two.R;

/**
 * textview字体大小自适应宽度
 */
public class AutoScaleTextView extends AppCompatTextView {

    /**
     * Upper bound of the search, captured once in the constructor from the size given by XML or
     * style; the setTextSize calls made later by refitText do not change it.
     */
    private float preferredTextSize;

    private float minTextSize;

    private Paint textPaint = new Paint();

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
        // When the attribute is missing, getDimension returns the default 10 as pixels.
        minTextSize = ta.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10);
        ta.recycle();
        preferredTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * Each call searches again between preferredTextSize and minTextSize; the fields keep their
     * values.
     */
    private void refitText(String text, int textWidth) {
        if (textWidth <= 0 || text == null || text.length() == 0) {
            return;
        }

        // Padding is subtracted so the text itself, not the view's outer box, has to fit.
        int targetWidth = textWidth - getPaddingLeft() - getPaddingRight();
        textPaint.set(this.getPaint());
        float hi = preferredTextSize;
        float lo = minTextSize;

        // Stops once the bounds are within half a pixel. Example: bounds 40 and 10 try 25 first;
        // if the text at 25px is as wide as the target or wider, hi becomes 25, otherwise lo does,
        // and the search repeats.
        while ((hi - lo) > 0.5f) {
            float size = (hi + lo) / 2;
            textPaint.setTextSize(size);
            if (textPaint.measureText(text) >= targetWidth) {
                hi = size; // too big
            } else {
                lo = size; // too small
            }
        }
        // Use min size so that text width never exceeds target width.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // getWidth is 0 before layout, so refitText returns without change until onSizeChanged
        // supplies a real width.
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes trigger a refit; a height-only change keeps the current size.
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }

}
