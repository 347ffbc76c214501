/*
 * Shows a loading dialog with an animated image and a line of text. Constructors store the
 * message, by default the load_default string with the CustomProgressDialog style; onCreate
 * inflates the layout and puts the stored text into it, and the animation is started whenever the
 * window focus changes. setMessage and show(type, resId) write to the text view once it exists;
 * the DialogType value is only stored and returned.
 */
package com.ads.oil.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.oil.constant.DialogType;
import com.ads.oil.two.R;
import com.ads.oil.util.Logger;

public class CustomProgressDialog extends ProgressDialog {

    private TextView textView;
    private DialogType mDialogType = DialogType.DIALOG_DEFAULT;
    private Context context;
    private String message;

    public CustomProgressDialog(Context context) {
        this(context, R.string.load_default);
    }

    public CustomProgressDialog(Context context, @StringRes int resId) {
        // getString resolves the id at construction, so the stored text is fixed in the language
        // active at that moment.
        this(context, R.style.CustomProgressDialog, context.getString(resId));
    }

    /**
     * 传入的context只能是当前activity的context，不能传application的
     *
     * @param context 不能是传application的context,主应用的context
     * @param str     展示的内容
     */
    public CustomProgressDialog(Context context, String str) {
        this(context, R.style.CustomProgressDialog, str);
    }

    public CustomProgressDialog(Context context, @StyleRes int resId, String str) {
        super(context, resId);
        // Logs the package name of the given context.
        Logger.d("函数调用位置",context.getPackageName());
        this.context = context;
        this.message = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void setMessage(CharSequence message) {
        // textView is null before onCreate, so the text is kept for initView. Null or empty text
        // is ignored.
        if (message != null && message.length() > 0) {
            this.message = message.toString();
            if (textView != null) {
                textView.setText(this.message);
                textView.invalidate();
            }
        }
    }

    /**
     * Takes effect only after onCreate has created textView; unlike the CharSequence version,
     * nothing is stored for later.
     */
    public void setMessage(@StringRes int messageId) {
        if (textView != null) {
            textView.setText(messageId);
            textView.invalidate();
        }
    }

    public DialogType getType() {
        return mDialogType;
    }

    public void setType(DialogType type) {
        this.mDialogType = type;
    }

    private void initView() {
        // Touches outside do not close the dialog; the back key still follows the cancelable
        // setting, which is left unchanged here.
        setCanceledOnTouchOutside(false);
        // 设置窗口外部点击是否可取消
        setContentView(R.layout.dialog_progress);
        textView = findViewById(R.id.tv_load_dialog);

        if (null != textView) {
            textView.setText(message);
        }

        // The window wraps its content in both directions, so its size follows the layout.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 获取ImageView上的动画背景
        ImageView spaceshipImage = findViewById(R.id.iv_load_dialog);
        // The image's drawable, as set by the layout, must be an AnimationDrawable for this cast.
        // An AnimationDrawable does not run if started before the window is attached, so it is
        // started on focus change; calling start on an animation that is already running does
        // nothing.
        AnimationDrawable spaceshipAnimation = (AnimationDrawable) spaceshipImage
                .getDrawable();
        spaceshipAnimation.start();
    }

    // 设置对话框的类型
    public void show(DialogType dialogType) {
        mDialogType = dialogType;
        show();
    }

    /**
     * 设置对话框的类型和内容
     *
     * @param dialogType
     * @param message
     */
    public void show(DialogType dialogType, @StringRes int message) {
        // Before the first show, textView is still null, so the resource text applies only once
        // the dialog has been created; the type is stored either way.
        if (textView != null) {
            textView.setText(message);
            textView.invalidate();
        }
        mDialogType = dialogType;
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
