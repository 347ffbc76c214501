package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.TabView;

/**
 * Stand-in for the tab adapter of the vertical tab bar library (q.rorbin.verticaltablayout), which
 * no registry serves. Tells VerticalTabLayout how many tabs there are and what each one shows.
 */
public interface TabAdapter {

    /**
     * The library's TabAdapter also asks for a badge and a background for each tab; this one does
     * not.
     */
    int getCount();

    /**
     * @return 选中和未选中时的图标
     */
    TabView.TabIcon getIcon(int position);

    TabView.TabTitle getTitle(int position);
}
