/*
 * Stand-in for com.zhy.view.flowlayout.TagAdapter (替身：流式布局库的标签适配器)。
 * Makes one view per item for a TagFlowLayout and holds the positions to show as selected.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    final Set<Integer> mCheckedPosList = new HashSet<>();
    /** The layout showing this adapter, set by TagFlowLayout.setAdapter. */
    TagFlowLayout mLayout;

    /**
     * This stub has no notifyDataChanged, unlike the library's TagAdapter, so later changes to the
     * list are not shown.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Shows these positions as selected; null selects none. */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        if (mLayout != null) {
            mLayout.showSelected(mCheckedPosList);
        }
    }

    int getCount() {
        return mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }
}
