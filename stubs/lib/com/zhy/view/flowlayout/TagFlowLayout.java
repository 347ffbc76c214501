/*
 * Stand-in for com.zhy.view.flowlayout.TagFlowLayout (替身：流式布局库的可选标签布局)。
 * Shows a TagAdapter's views as tags; a tap selects or deselects one (at most setMaxSelectCount
 * of them, with 1 a tap moves the selection) and tells the listener the selected positions.
 * A selected tag is checked: its view shares its frame's state, so state_checked selectors show it.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    /**
     * The max_select XML attribute is ignored here, unlike the library; only setMaxSelectCount
     * sets the limit.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /** At most this many tags selected; -1 (default) for no limit. */
    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    /** Replaces the tags with the adapter's views, selected as the adapter says. */
    public void setAdapter(TagAdapter adapter) {
        adapter.mLayout = this;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            TagView tagView = new TagView(getContext());
            tagView.setLayoutParams(tag.getLayoutParams() != null ? tag.getLayoutParams() : generateDefaultLayoutParams());
            tag.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag);
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(position);
                }
            });
            addView(tagView);
        }
        showSelected(adapter.mCheckedPosList);
    }

    void showSelected(Set<Integer> selected) {
        mSelectedView.clear();
        mSelectedView.addAll(selected);
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setChecked(mSelectedView.contains(i));
        }
    }

    /**
     * Taps reach only the select listener here; the library's TagFlowLayout also reports them to a
     * tag-click listener and to the adapter's onSelected and unSelected callbacks.
     */
    private void onTagClick(int position) {
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
        } else if (mSelectedMax == 1) {
            mSelectedView.clear();
            mSelectedView.add(position);
        } else if (mSelectedMax < 0 || mSelectedView.size() < mSelectedMax) {
            mSelectedView.add(position);
        } else {
            return;
        }
        showSelected(new HashSet<>(mSelectedView));
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }

    /** The checkable frame around each tag. */
    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean mChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (mChecked != checked) {
                mChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(state, CHECKED);
            }
            return state;
        }
    }
}
