package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for one tab of the vertical tab bar library (q.rorbin.verticaltablayout), which no
 * registry serves: an icon above a title. A checked tab shows its selected icon on a white
 * background, an unchecked one its normal icon on the bar's background.
 */
public class TabView extends FrameLayout implements Checkable {
    private final TextView mTitleView;
    private final TabTitle mTitle;
    private final TabIcon mIcon;
    private boolean mChecked;

    public TabView(Context context, TabTitle title, TabIcon icon) {
        super(context);
        mTitle = title;
        mIcon = icon;
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(padding, padding, padding, padding);
        mTitleView.setCompoundDrawablePadding(padding / 2);
        mTitleView.setText(title.getContent());
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setChecked(false);
    }

    public TabTitle getTitle() {
        return mTitle;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        int icon = checked ? mIcon.getSelectedIcon() : mIcon.getNormalIcon();
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // Title colours are fixed in this stub, while the library lets each TabTitle set its own
        // selected and normal text colours.
        mTitleView.setTextColor(checked ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
        setBackgroundColor(checked ? Color.WHITE : Color.TRANSPARENT);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * 标签的文字
     */
    public static class TabTitle {
        private final String mContent;

        public TabTitle(String content) {
            mContent = content;
        }

        public String getContent() {
            return mContent;
        }
    }

    /**
     * 标签的图标: 选中时和未选中时的drawable资源
     */
    public static class TabIcon {
        private final int mSelectedIcon;
        private final int mNormalIcon;

        public TabIcon(int selectedIcon, int normalIcon) {
            mSelectedIcon = selectedIcon;
            mNormalIcon = normalIcon;
        }

        public int getSelectedIcon() {
            return mSelectedIcon;
        }

        public int getNormalIcon() {
            return mNormalIcon;
        }
    }
}
