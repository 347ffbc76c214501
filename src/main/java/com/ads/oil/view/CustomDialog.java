/*
 * Shows a dialog built from an inflated layout whose size, theme and cancel behaviour are
 * collected by the nested Builder. Callers create a Builder, call view(...) first to inflate the
 * layout, attach listeners and text to views inside it, then call build; the private constructors
 * copy the Builder's values and onCreate applies them when the dialog is first shown. The public
 * constructors skip the Builder, leaving view null and both sizes 0, so onCreate falls back to a
 * 350 by 400 pixel window.
 */
package com.ads.oil.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ads.oil.two.R;

import org.xutils.common.util.DensityUtil;

public class CustomDialog extends Dialog {

    /**
     * Fallback window height and width in pixels, used when no size was given (0).
     */
    private int defH = 400;
    private int defW = 350;
    private int height;
    private int width;
    private boolean cancelTouchout; // 是否点击外部可获 ---- 退出
    private Context context;

    private View view;

    /**
     * Used by build when the style is -1; the dialog then takes the context's default dialog
     * theme.
     */
    private CustomDialog(Builder builder) {
        super(builder.getContext());
        context = builder.getContext();
        height = builder.getHeight();
        width = builder.getWidth();
        cancelTouchout = builder.isCancelTouchout();
        view = builder.getView();
    }

    /**
     * Used by build for any other style id, including the default R.style.Dialog.
     */
    private CustomDialog(Builder builder, int resStyle) {
        super(builder.getContext(), resStyle);
        context = builder.getContext();
        height = builder.getHeight();
        width = builder.getWidth();
        cancelTouchout = builder.isCancelTouchout();
        view = builder.getView();
    }

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 公开构造没有Builder的布局, 由调用者自己setContentView
        if (view != null)
            setContentView(view);
        // One flag drives both touch-outside and back-key cancelling, so false keeps the dialog
        // open until code dismisses it.
        setCanceledOnTouchOutside(cancelTouchout);
        setCancelable(cancelTouchout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Values go straight into the window params, so widthpx/heightpx also accept
            // LayoutParams constants such as WRAP_CONTENT (-2). An unset size (0) takes defH/defW.
            lp.height = height != 0 ? height : defH;
            lp.width = width != 0 ? width : defW;
            window.setAttributes(lp);
        }
    }

    public static final class Builder {
        private Context context;
        private int height = 0;
        private int width = 0;
        private boolean cancelTouchout = false;
        private View view;
        /**
         * Default theme; passing -1 to style makes build use the constructor without a theme id.
         */
        private int resStyle = R.style.Dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The dialog receives the Builder's View object itself, so texts or listeners changed
         * through the Builder after build still show in that dialog.
         */
        public CustomDialog build() {
            if (resStyle != -1) {
                return new CustomDialog(this, resStyle);
            } else {
                return new CustomDialog(this);
            }
        }

        /**
         * 设置dialog的布局资源
         *
         * @param resView
         * @return
         */
        public Builder view(@LayoutRes int resView) {
            // Only the first call inflates; later calls keep the first layout. Inflating with a
            // null parent leaves the root's layout parameters unapplied, so the window size set in
            // onCreate decides the dialog size.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(resView, null);
            }
            return this;
        }

        /**
         * 设置dialog的高度
         *
         * @param height 对应像素 px
         * @return
         */
        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        /**
         * 设置dialog的宽度
         *
         * @param width 对应像素 px
         * @return
         */
        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置dialog的高度
         *
         * @param height 对应dp
         * @return
         */
        public Builder heightdp(int height) {
            // DensityUtil.dip2px scales by the screen density, e.g. 200 dp on a 1.5 density screen
            // gives 300 px.
            this.height = DensityUtil.dip2px(height);
            return this;
        }

        /**
         * 设置dialog的宽度
         *
         * @param width 对应dp
         * @return
         */
        public Builder widthdp(int width) {
            this.width = DensityUtil.dip2px(width);
            return this;
        }

        /**
         * 使用资源文件里的值设置dialog的高度
         *
         * @param res
         * @return
         */
        public Builder heightDimenRes(int res) {
            // getDimensionPixelOffset converts the dimension to pixels and truncates, e.g. 150.7px
            // becomes 150.
            this.height = this.context.getResources().getDimensionPixelOffset(res);
            return this;
        }

        /**
         * 使用资源文件里的值设置dialog的宽度
         *
         * @param res
         * @return
         */
        public Builder widthDimenRes(int res) {
            this.width = this.context.getResources().getDimensionPixelOffset(res);
            return this;
        }

        /**
         * 设置dialog的主题样式
         *
         * @param resStyle
         * @return
         */
        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        /**
         * 点击外部是否可以退出Dialog
         *
         * @param cancelTouchout
         * @return
         */
        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        /**
         * 设置需要绑定控件事件的id
         *
         * @param viewRes
         * @param listener
         * @return
         */
        public Builder addViewOnclick(int viewRes, View.OnClickListener listener) {
            // This and the following view helpers look ids up inside the layout inflated by
            // view(...), so that call must come first.
            view.findViewById(viewRes).setOnClickListener(listener);
            return this;
        }

        /**
         * 设置按钮需要绑定控件事件的id和修改的默认文本
         *
         * @param viewRes
         * @param viewResTxt
         * @param listener
         * @return
         */
        public Builder addViewOnclick(int viewRes, @StringRes int viewResTxt, View.OnClickListener listener) {
            // The id must belong to a Button or a subclass of it, because the lookup result is
            // typed as Button.
            Button bt = view.findViewById(viewRes);
            bt.setOnClickListener(listener);
            bt.setText(viewResTxt);
            return this;
        }

        /**
         * 设置给予控件的隐藏与显示
         *
         * @param viewRes
         * @param type
         * @return
         */
        public Builder setVisible(int viewRes, int type) {
            // type takes View.VISIBLE, View.INVISIBLE or View.GONE.
            view.findViewById(viewRes).setVisibility(type);
            return this;
        }

        /**
         * 设置需要监听点击事件的gridview
         *
         * @param viewRes
         * @param adapter
         * @param listener
         * @return
         */
        public Builder setGridView(int viewRes, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
            GridView gv = view.findViewById(viewRes);
            gv.setOnItemClickListener(listener);
            gv.setAdapter(adapter);
            return this;
        }

        /**
         * 设置Html标签文本的TextView
         *
         * @param viewRes
         * @param message
         * @return
         */
        public Builder setHtmlMessage(@IdRes int viewRes, String message) {
            // The two-argument Html.fromHtml exists from API 24; older releases use the
            // one-argument form, whose behaviour the legacy mode matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) view.findViewById(viewRes)).setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                ((TextView) view.findViewById(viewRes)).setText(Html.fromHtml(message));
            }
            return this;
        }

        /**
         * 设置标题内容
         *
         * @param viewRes
         * @param message
         * @return
         */
        public Builder setTitle(@IdRes int viewRes, String message) {
            ((TextView) view.findViewById(viewRes)).setText(message);
            return this;
        }

        /**
         * 设置标题提示内容
         *
         * @param viewRes
         * @param message
         * @return
         */
        public Builder setHintTitle(@IdRes int viewRes, String message) {
            ((TextView) view.findViewById(viewRes)).setHint(message);
            return this;
        }

        /**
         * 设置标题提示内容
         *
         * @param viewRes
         * @param resId
         * @return
         */
        public Builder setHintTitle(@IdRes int viewRes, @StringRes int resId) {
            ((TextView) view.findViewById(viewRes)).setHint(resId);
            return this;
        }

        /**
         * 设置标题内容
         *
         * @param viewRes
         * @param message
         * @return
         */
        public Builder setTitle(@IdRes int viewRes, @StringRes int message) {
            ((TextView) view.findViewById(viewRes)).setText(message);
            return this;
        }

        /**
         * 设置消息内容
         *
         * @param viewRes
         * @param message
         */
        public void setDialogMess(@IdRes int viewRes, @StringRes int message) {
            ((TextView) view.findViewById(viewRes)).setText(message);
        }

        /**
         * 设置消息内容
         *
         * @param viewRes
         * @param message
         */
        public void setDialogMess(@IdRes int viewRes, String message) {
            ((TextView) view.findViewById(viewRes)).setText(message);
        }

        /**
         * 设置按钮文本
         *
         * @param viewRes
         * @param message
         * @return
         */
        public Builder setButtonTxt(@IdRes int viewRes, String message) {
            ((Button) view.findViewById(viewRes)).setText(message);
            return this;
        }

        /**
         * Read by the private CustomDialog constructors to copy the Builder's settings into the
         * dialog.
         */
        public Context getContext() {
            return context;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public boolean isCancelTouchout() {
            return cancelTouchout;
        }

        public View getView() {
            return view;
        }

        public int getResStyle() {
            return resStyle;
        }
    }
}
