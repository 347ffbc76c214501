/*
 * Runs a two-step registration form with one button that switches between two panels. The first
 * panel collects garage and partner names. The second collects phone, SMS code and the two
 * passwords. The button's tag holds a Boolean recording which panel is showing, and onClick reads
 * that tag rather than panel visibility to decide which way to go. Fields are cleared the same way
 * as on the forgot-password screen: right-icon taps come back to editRightOnClick. Icons switch
 * the same way too, through the EditTextChanged that setEditImage attaches to each field.
 */
package com.ads.oil.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.view.EditTextChanged;
import com.ads.oil.view.ImageEdit;

/**
 * 注册新用户
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener, ImageEdit.EditTextAble {
    private ImageEdit mGarageNameIe;//车库名称输入框
    private ImageEdit mPartnerIe;//合作方输入框
    private ImageEdit mPhoneNumberIe;//用户电话输入框
    private ImageEdit mSMSCodeIe;//用户验证码输入框
    private ImageEdit mPasswordIe;//用户密码输入框
    private ImageEdit mConfirmPasswordIe;//确认用户密码输入框
    private Button mNextBt;//下一步按钮
    private Button mRegisterBt;//注册按钮
    private LinearLayout mMessageLl;//编辑车库信息
    private LinearLayout mRegisterLl;//编辑注册信息

    /**
     * Never reassigned, so isNext is always false and !isNext always true; the tag values written
     * from it stand for "first panel" and "second panel".
     */
    private boolean isNext = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen; it is set right after super.onCreate and before
        // the layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_register);
        mGarageNameIe = findViewById(R.id.act_login_register_garage_name_ie);
        mPartnerIe = findViewById(R.id.act_login_register_partner_name_ie);
        mPhoneNumberIe = findViewById(R.id.act_login_register_user_code_ie);
        mSMSCodeIe = findViewById(R.id.act_login_register_sms_code_ie);
        mPasswordIe = findViewById(R.id.act_login_register_password_ie);
        mConfirmPasswordIe = findViewById(R.id.act_login_register_Confirm_Password_ie);
        mNextBt = findViewById(R.id.act_login_next_bt);
        // Gives the tag false before any click, because onClick casts getTag() to boolean and
        // unboxing a null tag would throw.
        mNextBt.setTag(isNext);
        mRegisterBt = findViewById(R.id.act_login_register_bt);
        mMessageLl = findViewById(R.id.act_login_register_message_ll);
        mRegisterLl = findViewById(R.id.act_login_register_phone);

        // Start state: garage-info panel visible and registration panel gone, matching the false
        // tag set above.
        mMessageLl.setVisibility(View.VISIBLE);
        mRegisterLl.setVisibility(View.GONE);

        mGarageNameIe.setOnEditTextAbleListener(this);
        mPartnerIe.setOnEditTextAbleListener(this);
        mPhoneNumberIe.setOnEditTextAbleListener(this);
        mSMSCodeIe.setOnEditTextAbleListener(this);
        mPasswordIe.setOnEditTextAbleListener(this);
        mConfirmPasswordIe.setOnEditTextAbleListener(this);

        mNextBt.setOnClickListener(this);
        mRegisterBt.setOnClickListener(this);
        setEditImage();
    }

    /**
     * 点击
     *
     * @param v //View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login_next_bt:                        //下一步
                // A true tag means the registration panel is showing, so this branch goes back:
                // first panel visible, tag reset to false, label back to 下一步. A false tag takes
                // the else branch forward, hiding the first panel, setting the tag to true and the
                // label to 上一步.
                if ((boolean) mNextBt.getTag()) {
                    //抽回
                    mMessageLl.setVisibility(View.VISIBLE);
                    mRegisterLl.setVisibility(View.GONE);
                    mNextBt.setTag(isNext);
                    mNextBt.setText("下一步");
                } else {
                    String garageName = mGarageNameIe.getText().toString();
                    String partnerName = mPartnerIe.getText().toString();
                    mMessageLl.setVisibility(View.GONE);
                    mRegisterLl.setVisibility(View.VISIBLE);
                    mNextBt.setTag(!isNext);
                    mNextBt.setText("上一步");
                }
                break;
            case R.id.act_login_register_bt:                    //注册
                // Register only shows the garage name in a toast; the other fields are not read
                // here.
                AuiLittleMethods.showToast(this, mGarageNameIe.getText().toString());
                break;

        }
    }

    /**
     * 设置输入框图片
     */
    private void setEditImage() {
        // Garage and partner fields share the generic login drawable pair, phone and SMS code have
        // their own pairs, and both passwords use the lock pair.
        mGarageNameIe.addTextChangedListener(new EditTextChanged(mGarageNameIe, this, R.drawable.ic_login_pressed, R.drawable.ic_login_none));
        mPartnerIe.addTextChangedListener(new EditTextChanged(mPartnerIe, this, R.drawable.ic_login_pressed, R.drawable.ic_login_none));
        mPhoneNumberIe.addTextChangedListener(new EditTextChanged(mPhoneNumberIe, this, R.drawable.ic_phone_login_pressed, R.drawable.ic_phone_login_none));
        mSMSCodeIe.addTextChangedListener(new EditTextChanged(mSMSCodeIe, this, R.drawable.ic_login_message_pressed, R.drawable.ic_login_message_none));
        mPasswordIe.addTextChangedListener(new EditTextChanged(mPasswordIe, this, R.drawable.ic_lock_login_pressed, R.drawable.ic_lock_login_none));
        mConfirmPasswordIe.addTextChangedListener(new EditTextChanged(mConfirmPasswordIe, this, R.drawable.ic_lock_login_pressed, R.drawable.ic_lock_login_none));
    }


    @Override
    public void editRightOnClick(View v) {
        // Only ImageEdit ids are matched, so the callback must hand over the field itself; an
        // unknown id clears nothing.
        switch (v.getId()) {
            case R.id.act_login_register_Confirm_Password_ie:
                mConfirmPasswordIe.setText("");
                break;
            case R.id.act_login_register_garage_name_ie:
                mGarageNameIe.setText("");
                break;
            case R.id.act_login_register_partner_name_ie:
                mPartnerIe.setText("");
                break;
            case R.id.act_login_register_password_ie:
                mPasswordIe.setText("");
                break;
            case R.id.act_login_register_sms_code_ie:
                mSMSCodeIe.setText("");
                break;
            case R.id.act_login_register_user_code_ie:
                mPhoneNumberIe.setText("");
                break;
        }
    }
}
