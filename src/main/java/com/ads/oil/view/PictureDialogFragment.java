/*
 * Shows asset pictures full screen in a ViewPager built in code, with one ImageView per page.
 * newInstance stores the names and the start position in the fragment arguments, so they survive
 * the fragment being recreated, and onCreateView reads them back. Each page's bytes come from
 * FileUtils.readImage and go to Glide without disk caching. A tap on any page dismisses the
 * dialog.
 */
package com.ads.oil.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.oil.two.R;
import com.ads.oil.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 全屏查看图片, 左右滑动切换, 点击关闭
 * Pictures are names under assets/image; the pager opens on position.
 */
public class PictureDialogFragment extends DialogFragment {

    private static final String KEY_PICTURES = "pictures";
    private static final String KEY_POSITION = "position";

    public static PictureDialogFragment newInstance(List<String> pictures, int position) {
        // The list is copied into an array because the Bundle stores a String array.
        return newInstance(pictures.toArray(new String[0]), position);
    }

    public static PictureDialogFragment newInstance(String[] pictures, int position) {
        PictureDialogFragment fragment = new PictureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_PICTURES, pictures);
        bundle.putInt(KEY_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The black full-screen theme with no title bar fills the screen behind the pictures.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final String[] pictures = getArguments().getStringArray(KEY_PICTURES);
        ViewPager viewPager = new ViewPager(inflater.getContext());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page objects are the ImageViews themselves, so a view matches its page only
                // by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismissAllowingStateLoss does not throw once the activity has saved its
                        // state, so a late tap still closes the dialog.
                        dismissAllowingStateLoss();
                    }
                });
                // readImage reads the asset on the calling thread as each page is created. A
                // missing picture gives null, which Glide shows as image_error. With the disk
                // cache off, nothing is written to disk for these bytes.
                Glide.with(PictureDialogFragment.this).load(FileUtils.readImage(pictures[position]))
                        .error(R.drawable.image_error).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages the pager drops are removed, so only the pages near the current one stay
                // attached.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the position can be checked against its count. ViewPager clamps
        // an out-of-range value into the list.
        viewPager.setCurrentItem(getArguments().getInt(KEY_POSITION));
        return viewPager;
    }
}
