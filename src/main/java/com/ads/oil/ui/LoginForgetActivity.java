/*
 * Builds the forgotten-password screen: four ImageEdit fields (phone, SMS code, password,
 * confirmation) and one retrieve button, all bound from activity_login_forget in onCreate. The
 * activity is its own listener twice over: editRightOnClick clears the field whose right icon was
 * tapped, and onClick handles the button, which only shows a toast. setEditImage has to run after
 * the fields are bound, because it attaches an icon-switching text watcher to each of them.
 */
package com.ads.oil.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.view.EditTextChanged;
import com.ads.oil.view.ImageEdit;

/**
 * 登录忘记密码界面
 */
public class LoginForgetActivity extends BaseActivity implements View.OnClickListener, ImageEdit.EditTextAble {
    private ImageEdit mPhoneNumberIe;//用户电话输入框
    private ImageEdit mSMSCodeIe;//用户验证码输入框
    private ImageEdit mPasswordIe;//用户密码输入框
    private ImageEdit mConfirmPasswordIe;//确认用户密码输入框
    private Button mRetrievePasswordBt;//找回密码按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_forget);
        mPhoneNumberIe = findViewById(R.id.act_login_forget_user_code_ie);
        mSMSCodeIe = findViewById(R.id.act_login_forget_sms_code_ie);
        mPasswordIe = findViewById(R.id.act_login_forget_password_ie);
        mConfirmPasswordIe = findViewById(R.id.act_login_forget_Confirm_Password_ie);
        mRetrievePasswordBt = findViewById(R.id.act_login_forget_bt);

        // Registering this activity sends taps on each field's right-hand icon back to
        // editRightOnClick.
        mPhoneNumberIe.setOnEditTextAbleListener(this);
        mSMSCodeIe.setOnEditTextAbleListener(this);
        mPasswordIe.setOnEditTextAbleListener(this);
        mConfirmPasswordIe.setOnEditTextAbleListener(this);


        mRetrievePasswordBt.setOnClickListener(this);
        setEditImage();
    }

    @Override
    public void editRightOnClick(View v) {
        // The cases match the ImageEdit ids, so the callback has to pass the field itself; any
        // other id falls through and nothing is cleared.
        switch (v.getId()) {
            case R.id.act_login_forget_Confirm_Password_ie:
                mConfirmPasswordIe.setText("");
                break;
            case R.id.act_login_forget_password_ie:
                mPasswordIe.setText("");
                break;
            case R.id.act_login_forget_sms_code_ie:
                mSMSCodeIe.setText("");
                break;
            case R.id.act_login_forget_user_code_ie:
                mPhoneNumberIe.setText("");
                break;
        }
    }

    /**
     * 设置输入框图片
     */
    private void setEditImage() {
        mPhoneNumberIe.addTextChangedListener(new EditTextChanged(mPhoneNumberIe, this, R.drawable.ic_phone_login_pressed, R.drawable.ic_phone_login_none));
        // Each field gets its own EditTextChanged with a pressed/none drawable pair, and both
        // password fields share the lock pair.
        mSMSCodeIe.addTextChangedListener(new EditTextChanged(mSMSCodeIe, this, R.drawable.ic_login_message_pressed, R.drawable.ic_login_message_none));
        mPasswordIe.addTextChangedListener(new EditTextChanged(mPasswordIe, this, R.drawable.ic_lock_login_pressed, R.drawable.ic_lock_login_none));
        mConfirmPasswordIe.addTextChangedListener(new EditTextChanged(mConfirmPasswordIe, this, R.drawable.ic_lock_login_pressed, R.drawable.ic_lock_login_none));

    }

    @Override
    public void onClick(View v) {
        AuiLittleMethods.showToast(this, "找回密码");

    }

}
