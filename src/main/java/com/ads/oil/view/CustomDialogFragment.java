/*
 * Shows a confirm-style dialog fragment with a title, a message, an OK button, an optional cancel
 * button and an optional close icon, and reports which one was pressed through
 * CustomDialogCallBacks. The constructor fills language-dependent default texts and a width
 * fraction; setters change these before the fragment is shown, onCreateView copies them into the
 * inflated layout, and onStart sizes the window to that fraction of the screen width. Each handled
 * click runs the matching callback, if one is set, then dismisses.
 */
package com.ads.oil.view;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.oil.inter.CustomDialogCallBacks;
import com.ads.oil.two.R;
import com.ads.oil.util.SharedFileUtil;
import com.ads.oil.util.StringUtils;

import me.codeboy.android.aligntextview.CBAlignTextView;

public class CustomDialogFragment extends DialogFragment implements View.OnClickListener {

    private String mTitle, mMessage, mPositive, mNegative;
    private int mGravity;
    private boolean mShowNegative, mShowClose;
    private double mWide;
    private CustomDialogCallBacks mCallBacks;
    private SpannableStringBuilder mSpannableString;

    public CustomDialogFragment() {
        // The saved language decides the defaults; any value other than "en", including the "df"
        // fallback when nothing is saved, gives the Chinese texts.
        if ("en".equals(SharedFileUtil.getInstance().get("save_language", "df"))) {
            mTitle = "Hint";
            mMessage = "Content";
            mPositive = "OK";
            mNegative = "Cancel";
        } else {
            mTitle = "温馨提示";
            mMessage = "内容";
            mPositive = "确定";
            mNegative = "取消";
        }
        mGravity = Gravity.START;
        mShowNegative = false;
        mShowClose = true;
        // One specific manufacturer string gets a narrower dialog, 38% of the screen width instead
        // of 43%.
        if ("rockchip".equals(Build.MANUFACTURER)) {
            mWide = 0.38;
        } else {
            mWide = 0.43;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();// 获取dialog实例
        if (dialog != null) { // 获取当前窗口尺寸
            DisplayMetrics dm = new DisplayMetrics();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            Window window = dialog.getWindow();
            if (window != null) { // 设置window，设置活动区域大小
                // Width is screen width times mWide, cast down: a 1280 px screen at 0.43 gives
                // 550.4, so 550; height follows the content.
                window.setLayout((int) (dm.widthPixels * mWide), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Back can cancel the dialog but touches outside cannot; cancelling this way calls none of
        // the callbacks.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);// 使dialog点击外部不消失
        Window window = dialog.getWindow();
        // A window feature has to be requested before the dialog's content is set, and
        // DialogFragment sets that content from the view returned here, afterwards.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉dialog标题
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.dialog_custom_fragment, container);

        ImageView close = view.findViewById(R.id.dialog_custom_close_iv);
        close.setOnClickListener(this);

        TextView title = view.findViewById(R.id.dialog_custom_title_tv);
        title.setText(mTitle);

        CBAlignTextView message_cb = view.findViewById(R.id.dialog_custom_message_cb_tv);
        TextView message_tv = view.findViewById(R.id.dialog_custom_message_tv);
        // English uses the CBAlignTextView and hides the plain TextView; other languages do the
        // reverse and also apply mGravity, which the English branch does not use.
        if ("en".equals(SharedFileUtil.getInstance().get("save_language", "df"))) {
            message_cb.setVisibility(View.VISIBLE);
            message_tv.setVisibility(View.GONE);
            message_cb.reset();
            // When StringUtils.isNull reports the plain message as missing, the
            // SpannableStringBuilder from the two-argument setMessage is shown instead; if that
            // was never set, it is null.
            if (StringUtils.isNull(mMessage)) {
                message_cb.setText(mSpannableString);
            } else {
                message_cb.setText(mMessage);
            }
        } else {
            message_tv.setVisibility(View.VISIBLE);
            message_cb.setVisibility(View.GONE);
            message_tv.setGravity(mGravity);
            if (StringUtils.isNull(mMessage)) {
                message_tv.setText(mSpannableString);
            } else {
                message_tv.setText(mMessage);
            }
        }

        Button bt_ok = view.findViewById(R.id.dialog_custom_ok_bt);
        bt_ok.setText(mPositive);
        bt_ok.setOnClickListener(this);

        Button bt_cancel = view.findViewById(R.id.dialog_custom_not_bt);
        bt_cancel.setOnClickListener(this);
        bt_cancel.setText(mNegative);

        // Only ever sets VISIBLE, so when mShowNegative is false the button keeps whatever
        // visibility the layout gives it.
        if (mShowNegative) {
            bt_cancel.setVisibility(View.VISIBLE);
        }

        if (mShowClose) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Ids other than these three are ignored; each of the three dismisses the dialog whether
        // or not callbacks were set.
        switch (view.getId()) {
            case R.id.dialog_custom_close_iv:
                if (mCallBacks != null) {
                    mCallBacks.onClose();
                }
                dismiss();
                break;
            case R.id.dialog_custom_ok_bt:
                if (mCallBacks != null) {
                    mCallBacks.onPositive();
                }
                dismiss();
                break;
            case R.id.dialog_custom_not_bt:
                if (mCallBacks != null) {
                    mCallBacks.onNegative();
                }
                dismiss();
                break;
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * A message that StringUtils.isNull accepts lets the spannable text be shown; otherwise the
     * plain message takes precedence.
     */
    public void setMessage(String message, SpannableStringBuilder spannableStringBuilder) {
        this.mMessage = message;
        this.mSpannableString = spannableStringBuilder;
    }

    public void setCallBacks(CustomDialogCallBacks callBacks) {
        this.mCallBacks = callBacks;
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    public void setNegative(String negative) {
        this.mNegative = negative;
    }

    public void setPositive(String positive) {
        this.mPositive = positive;
    }

    public void setShowNegative(boolean showNegative) {
        this.mShowNegative = showNegative;
    }

    public double getWide() {
        return mWide;
    }

    /**
     * Fraction of the screen width read in onStart, e.g. 0.5 for half the screen.
     */
    public void setWide(double wide) {
        this.mWide = wide;
    }

    public void setShowClose(boolean show) {
        this.mShowClose = show;
    }

}
