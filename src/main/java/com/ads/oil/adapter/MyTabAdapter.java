/*
 * Gives the vertical tab bar a count and a title and icon pair per position, while keeping the
 * page fragments in a parallel list exposed through getFragments. addFragment appends to both
 * lists at once, so index i of the fragments and of the tab modes always describes the same tab.
 */
package com.ads.oil.adapter;

import android.support.v4.app.Fragment;

import com.ads.oil.entity.TabMode;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * 设置界面竖向标签栏的适配器
 * Each page is a fragment with a TabMode (title, selected icon, normal icon); tabs keep the order
 * of addFragment.
 */
public class MyTabAdapter implements TabAdapter {
    private List<Fragment> mFragments = new ArrayList<>();
    private List<TabMode> mTabModes = new ArrayList<>();

    /**
     * 添加一页
     *
     * @param fragment 页面
     * @param title    标签文字
     * @param pressed  选中时的图标
     * @param none     未选中时的图标
     */
    public void addFragment(Fragment fragment, String title, int pressed, int none) {
        mFragments.add(fragment);
        mTabModes.add(new TabMode(title, pressed, none));
    }

    public List<Fragment> getFragments() {
        return mFragments;
    }

    @Override
    public int getCount() {
        return mTabModes.size();
    }

    @Override
    public TabView.TabIcon getIcon(int position) {
        // Both icons come from the same TabMode, pressed first and none second; a position at or
        // beyond getCount throws IndexOutOfBoundsException.
        return new TabView.TabIcon(mTabModes.get(position).getPressed(), mTabModes.get(position).getNone());
    }

    @Override
    public TabView.TabTitle getTitle(int position) {
        return new TabView.TabTitle(mTabModes.get(position).getTitle());
    }
}
