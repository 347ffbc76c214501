/*
 * Full-screen login form with a user-code field and a password field, both ImageEdit views. The
 * right-side image on the user-code field clears both fields. On the password field it switches
 * the characters between hidden and shown, with the current state kept as a Boolean in the
 * password view's tag. EditTextChanged listeners swap each field's icon between a pressed and a
 * none drawable as the text changes. Clicks open the register or forgot-password screens, or show
 * a login toast.
 */
package com.ads.oil.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.IntentUtil;
import com.ads.oil.view.EditTextChanged;
import com.ads.oil.view.ImageEdit;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageEdit mPasswordEt;
    private ImageEdit mUserCodeEt;

    /**
     * Never changed, so it always holds false and serves as the initial tag and the tag value for
     * hidden.
     */
    private boolean isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_user_message);
        mUserCodeEt = findViewById(R.id.act_login_user_code_et);
        mPasswordEt = findViewById(R.id.act_login_user_pass_word_et);
        // The tag must be set before any toggle, because the toggle listener casts getTag() to
        // Boolean.
        mPasswordEt.setTag(isShow);
        Button login = findViewById(R.id.act_login_bt);
        TextView loginRegister = findViewById(R.id.act_login_register_tv);
        TextView loginForget = findViewById(R.id.act_login_forget_tv);

        mUserCodeEt.setOnEditTextAbleListener(new ImageEdit.EditTextAble() {
            @Override
            public void editRightOnClick(View v) {
                // Clears both fields, not just the user code.
                mPasswordEt.setText("");
                mUserCodeEt.setText("");
            }
        });

        mPasswordEt.setOnEditTextAbleListener(new ImageEdit.EditTextAble() {
                @Override
                public void editRightOnClick(View v) {
                boolean isShowPass = (Boolean) mPasswordEt.getTag();
                // Length is taken before the input type changes so the cursor can be put back at
                // the end of the text.
                int length = mPasswordEt.getText().toString().length();
                if (isShowPass) {
                    mPasswordEt.setTag(isShow);
                    // Class text plus the password variation hides the characters; the
                    // visible-password variation shows them.
                    mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //切换后将EditText光标置于末尾
                    mPasswordEt.setSelection(length);
                } else {
                    // true marks the password as shown; the next tap takes the branch that hides
                    // it again.
                    mPasswordEt.setTag(true);
                    mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //切换后将EditText光标置于末尾
                    mPasswordEt.setSelection(length);
                }
            }
        });

        login.setOnClickListener(this);
        loginRegister.setOnClickListener(this);
        loginForget.setOnClickListener(this);
        setEditImage(mUserCodeEt, mPasswordEt);
    }

    /**
     * Links each field to its pair of drawables: the phone icons for the user code and the lock
     * icons for the password.
     */
    private void setEditImage(ImageEdit phoneEdit, ImageEdit codeEdit) {
        EditTextChanged phoneEditChanged = new EditTextChanged(phoneEdit, this, R.drawable.ic_phone_login_pressed, R.drawable.ic_phone_login_none);
        EditTextChanged codeEditChanged = new EditTextChanged(codeEdit, this, R.drawable.ic_lock_login_pressed, R.drawable.ic_lock_login_none);
        phoneEdit.addTextChangedListener(phoneEditChanged);
        codeEdit.addTextChangedListener(codeEditChanged);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the register text, the forgot text and the
        // login button have this listener.
        switch (v.getId()) {
            case R.id.act_login_register_tv:
                // 跳转到注册界面
                IntentUtil.startActivity(this, LoginRegisterActivity.class, false);
                break;
            case R.id.act_login_forget_tv:
                // 跳转到忘记密码界面
                IntentUtil.startActivity(this, LoginForgetActivity.class, false);
                break;
            case R.id.act_login_bt:
                // 登录
                AuiLittleMethods.showToast(this, "登录");
                break;
        }
    }
}
