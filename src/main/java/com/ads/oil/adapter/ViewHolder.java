/*
 * Finds the children of a list row once and reuses them on later binds. get keeps each found child
 * in a SparseArray stored as the row's tag, and the setters fetch a child through get, cast it and
 * apply text, icons or colour. Callers pass the row on every call, since the cache lives on the
 * row.
 */
package com.ads.oil.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的控件缓存
 * Holds no state itself: the children found in a row are kept in a SparseArray stored as that
 * row's tag, so one instance serves every row and adapter.
 */
public class ViewHolder {
    /**
     * Created with the class; the private constructor keeps it the only instance.
     */
    private static final ViewHolder sViewHolder = new ViewHolder();

    private ViewHolder() {
    }

    public static ViewHolder getInstance() {
        return sViewHolder;
    }

    /**
     * 取一行中的子控件
     *
     * @param convertView 行
     * @param id          子控件id
     * @return 子控件
     */
    @SuppressWarnings("unchecked")
    public View get(View convertView, @IdRes int id) {
        SparseArray<View> views;
        Object tag = convertView.getTag();
        // A row whose tag holds anything other than a SparseArray gets a fresh cache that replaces
        // that tag, so rows bound here cannot use setTag for other data.
        if (tag instanceof SparseArray) {
            views = (SparseArray<View>) tag;
        } else {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        // A child found earlier is returned without a tree search. If findViewById finds nothing,
        // null is stored and returned, and the next call searches again because null reads as not
        // cached.
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return child;
    }

    /**
     * 设置文字
     */
    public void setText(View convertView, @IdRes int id, String text) {
        TextView textView = (TextView) get(convertView, id);
        textView.setText(text);
    }

    /**
     * 设置图片
     */
    public void setImage(View convertView, @IdRes int id, Drawable drawable) {
        ImageView imageView = (ImageView) get(convertView, id);
        imageView.setImageDrawable(drawable);
    }

    /**
     * 设置文字和文字上方的图标
     *
     * @param drawable 上方的图标
     */
    public void setImageText(View convertView, @IdRes int id, String text, Drawable drawable) {
        TextView textView = (TextView) get(convertView, id);
        textView.setText(text);
        // Sets drawable on top and clears the left, right and bottom drawables; bounds come from
        // the drawable's intrinsic size.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * 设置文字和两个图标, null的位置不显示图标
     *
     * @param right 右侧的图标(如箭头、选中标记)
     * @param top   上方的图标
     */
    public void setImageText(View convertView, @IdRes int id, String text, Drawable right, Drawable top) {
        TextView textView = (TextView) get(convertView, id);
        textView.setText(text);
        // The platform call takes left, top, right, bottom, which is why right comes third here
        // although the parameters list it first.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, top, right, null);
    }

    /**
     * 设置字体图标(文字为图标字符)和颜色
     *
     * @param textRes 图标字符的string资源
     * @param color   颜色
     */
    public void setVectorText(View convertView, @IdRes int id, @StringRes int textRes, @ColorInt int color) {
        TextView textView = (TextView) get(convertView, id);
        textView.setText(textRes);
        textView.setTextColor(color);
    }
}
