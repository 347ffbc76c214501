/*
 * Shows the unlock dialog, where the user types an unlock code and confirms it, switches to the
 * other mode, or closes the dialog. Each choice dismisses the dialog and then calls one method of
 * UnLockDialogCallBack, which is held in a field and used without a null check.
 */
package com.ads.oil.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.ads.oil.inter.UnLockDialogCallBack;
import com.ads.oil.two.R;

/**
 * 租赁模式的解锁对话框: 输入解锁码确认, 或切换到扫码支付
 * Every button closes the dialog; the callback must be set before it is shown.
 */
public class UnlockDialogFragment extends DialogFragment implements View.OnClickListener {

    private UnLockDialogCallBack mCallBack;
    private EditText mCodeEt;

    public void setmCallBack(UnLockDialogCallBack callBack) {
        mCallBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_unlock, container);
        // The field is kept so that onClick can read the typed code after the dialog has been
        // dismissed.
        mCodeEt = view.findViewById(R.id.dialog_unlock_code_et);
        view.findViewById(R.id.dialog_unlock_ok_bt).setOnClickListener(this);
        view.findViewById(R.id.dialog_unlock_change_bt).setOnClickListener(this);
        view.findViewById(R.id.dialog_unlock_close_iv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first. The EditText still holds its text afterwards, so the read below
        // still works.
        dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.dialog_unlock_ok_bt:
                // The code is trimmed, so surrounding spaces are dropped; empty input passes an
                // empty string.
                mCallBack.onUnlock(mCodeEt.getText().toString().trim());
                break;
            case R.id.dialog_unlock_change_bt:
                mCallBack.onChangMode();
                break;
            // Only the close icon reaches this branch.
            default:
                mCallBack.onDialogClose();
                break;
        }
    }
}
