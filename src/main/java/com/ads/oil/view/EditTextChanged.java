/*
 * Swaps an EditText's left icon between a highlighted and a normal drawable as its text becomes
 * non-empty or empty, installed as a TextWatcher.
 */
package com.ads.oil.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextChanged implements TextWatcher {

    private EditText editText;
    private Context context;
    private int resourceHighlighted;
    private int resource;

    public EditTextChanged() {
    }

    /**
     * Only this constructor sets the fields afterTextChanged reads; the two ints are drawable
     * resource ids.
     */
    public EditTextChanged(EditText editText, Context context, int resourceHighlighted, int resource) {
        this.editText = editText;
        this.context = context;
        this.resourceHighlighted = resourceHighlighted;
        this.resource = resource;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Either branch keeps the current right drawable (index 2) and clears top and bottom;
        // typing "a" into an empty field shows the highlighted icon, and deleting it restores the
        // normal one.
        if (s.length() != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, resourceHighlighted);
            editText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, editText.getCompoundDrawables()[2], null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, resource);
            editText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, editText.getCompoundDrawables()[2], null);
        }
    }
}
