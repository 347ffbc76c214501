/*
 * Shows text in the icon font loaded from the assets path in dir, applied by every constructor.
 */
package com.ads.oil.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class IconFontView extends AppCompatTextView {
    /**
     * Public and mutable, so a new value affects only views constructed after the change.
     */
    public static String dir = "iconfont/iconfont.ttf";


    public IconFontView( Context context) {
        super(context);
        initFont();
    }

    public IconFontView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        initFont();
    }

    public IconFontView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont();
    }

    private void initFont() {
        // Each instance loads the typeface from assets again.
        Typeface typeface = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), dir);
        setTypeface(typeface);
    }
}
