/*
 * Shows one step image per row: the item name goes through FileUtils.readImage, and Glide loads
 * the result asynchronously into the row's ImageView, with a loading drawable first and an error
 * drawable on failure.
 */
package com.ads.oil.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.ads.oil.two.R;
import com.ads.oil.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 换油步骤的图片, 每项是 assets/image 下的图片名
 */
public class ImageAdapter extends CommonAdapter<String> {

    public ImageAdapter(Context context, List<String> datas, @LayoutRes int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, View view, String item, int position) {
        // Glide's disk cache is skipped, so a row scrolled back into view reloads its image unless
        // the memory cache still holds it.
        Glide.with(mContext)
                .load(FileUtils.readImage(item))
                .error(R.drawable.image_error).placeholder(R.drawable.image_load)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into((ImageView) view.findViewById(R.id.item_image_iv));
    }
}
