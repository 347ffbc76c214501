/*
 * Feeds an expandable list with level-one fault groups, each holding a list of level-two entries.
 * Group and child rows are inflated only when no recycled view is given, and their TextViews are
 * found through the shared ViewHolder. Group rows show an arrow that matches their expanded state.
 * Ids are plain positions and are declared unstable, so they carry no meaning once the data
 * changes.
 */
package com.ads.oil.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.mode.NotFaultMode;
import com.ads.oil.two.R;

import java.util.List;

/**
 * ExpandableListView适配器
 */

public class AuiModeAdapter extends BaseExpandableListAdapter {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 一级标题集合
     */
    List<NotFaultMode.Leve1ItemBean> mLeve1ItemBeen;

    /**
     * ViewHolder容器
     */
    private ViewHolder mViewHolder;

    /**
     * The list and holder are kept as given. A null list is tolerated only by getGroupCount.
     */
    public AuiModeAdapter(Context context, List<NotFaultMode.Leve1ItemBean> leve1ItemBeen, ViewHolder viewHolder) {
        this.mContext = context;
        this.mLeve1ItemBeen = leve1ItemBeen;
        this.mViewHolder = viewHolder;
    }

    @Override
    public int getGroupCount() {
        // A null list reports zero groups, so the list never asks for any group or child.
        if (null != mLeve1ItemBeen) {
            return mLeve1ItemBeen.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count is the size of its own level-two list.
        return mLeve1ItemBeen.get(groupPosition).getLeve2Item().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mLeve1ItemBeen.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mLeve1ItemBeen.get(groupPosition).getLeve2Item().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group's position is used as its id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since each one is just the position within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list not to rely on ids matching the same rows across data
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, and a new one is inflated only when none is
            // given.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_repair_group, parent, false);
        }
        NotFaultMode.Leve1ItemBean leve1ItemBean = (NotFaultMode.Leve1ItemBean) getGroup(groupPosition);
        String leve1Fault = leve1ItemBean.getLeve1Fault();
        // The shared holder finds the title view inside this particular row.
        TextView textView = (TextView) mViewHolder.get(convertView, R.id.item_repair_group_tv);
        textView.setText(leve1Fault);

        // The arrow-down icon is shown when collapsed, the arrow-up icon when expanded.
        Drawable arrowDown = ContextCompat.getDrawable(mContext, R.drawable.ic_keyboard_arrow_down_white_36dp);
        Drawable arrowUp = ContextCompat.getDrawable(mContext, R.drawable.ic_keyboard_arrow_up_white_36dp);
        if (isExpanded) {
            textView.setCompoundDrawablesWithIntrinsicBounds(arrowUp, null, null, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(arrowDown, null, null, null);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_repair_childer, parent, false);
        }
        // The cast matches the type that getChild returns from the group's level-two list.
        NotFaultMode.Leve1ItemBean.Leve2ItemBean child = (NotFaultMode.Leve1ItemBean.Leve2ItemBean) getChild(groupPosition, childPosition);
        String leve2Fault = child.getLeve2Fault();
        TextView textView = (TextView) mViewHolder.get(convertView, R.id.item_repair_childer_tv);
        textView.setText(leve2Fault);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected and clicked.
        return true;
    }
}
