package q.rorbin.verticaltablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * Stand-in for the vertical tab bar library (q.rorbin.verticaltablayout), which no registry
 * serves, with only what SetActivity calls: a column of tabs, each showing one fragment in a
 * container while the others stay hidden. Tapping a tab selects it and tells the listeners.
 */
public class VerticalTabLayout extends ScrollView {
    private final LinearLayout mTabStrip;
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private FragmentManager mManager;
    private List<Fragment> mFragments;
    private int mSelected;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub passes attrs only to ScrollView; the library reads indicator and tab attributes,
     * such as tab height and margin, from them.
     */
    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 每个fragment一个标签(文字和图标来自adapter), fragment都加到containerId中;
     * 选中第一个标签并只显示它的fragment, 不通知监听者
     */
    public void setupWithFragment(FragmentManager manager, int containerId, List<Fragment> fragments, TabAdapter adapter) {
        mManager = manager;
        mFragments = fragments;
        mSelected = 0;
        mTabStrip.removeAllViews();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabView tab = new TabView(getContext(), adapter.getTitle(i), adapter.getIcon(i));
            tab.setChecked(i == 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(position);
                }
            });
            mTabStrip.addView(tab);
            transaction.add(containerId, fragments.get(i));
            if (i != 0) {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }

    /**
     * 没有指示条, 选中的标签由背景标出
     */
    public void setIndicatorCorners(int corners) {
    }

    /**
     * 选中标签: 显示它的fragment, 隐藏之前的; 已选中的标签只通知onTabReselected
     */
    public void setTabSelected(int position) {
        TabView tab = (TabView) mTabStrip.getChildAt(position);
        if (position != mSelected) {
            mManager.beginTransaction().hide(mFragments.get(mSelected)).show(mFragments.get(position)).commit();
            ((TabView) mTabStrip.getChildAt(mSelected)).setChecked(false);
            tab.setChecked(true);
            mSelected = position;
            for (OnTabSelectedListener listener : mListeners) {
                listener.onTabSelected(tab, position);
            }
        } else {
            for (OnTabSelectedListener listener : mListeners) {
                listener.onTabReselected(tab, position);
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
