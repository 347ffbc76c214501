/*
 * Posts the brand and model from the launching intent to a server and parses the JSON reply with
 * Gson into NotFaultMode. Its level-1 items and their level-2 children fill an expandable list,
 * and tapping a child opens RepairQuotationActivity for that child's level-1 id. A wait dialog
 * that the user can't cancel covers the request. mCancelable lets onDestroy cancel a request still
 * pending. initUI runs before initData because the response callback sets the adapter on
 * mExpandableListView.
 */
package com.ads.oil.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.mode.NotFaultMode;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiModeAdapter;
import com.ads.oil.util.IntentUtil;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 故障现象界面
 *
 */
public class FaultCharacterActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    private Button mButton;
    private ExpandableListView mExpandableListView;
    private AuiModeAdapter mAuiModeAdapter;
    /**
     * Groups from the last successful reply; onChildClick indexes it by group and child position.
     */
    private List<NotFaultMode.Leve1ItemBean> leve1ItemBeen;
    /**
     * Bundle keys shared by newInstance, which writes them, and initData, which reads them.
     */
    private static String BRAND_KEY = "BRAND_KEY";
    private static String MODE_KEY = "MODE_KEY";
    private String mBrand;
    private String mMode;
    private ProgressDialog mDlgWait;
    /**
     * Handle returned by the post call; onDestroy cancels it.
     */
    private Callback.Cancelable mCancelable;

    public static void newInstance(Activity activity, String brand, String mode) {

        Bundle bundle = new Bundle();
        bundle.putString(BRAND_KEY, brand);
        bundle.putString(MODE_KEY, mode);
        IntentUtil.startActivity(activity, FaultCharacterActivity.class, false, bundle);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_character);
        initUI();
        initData();
    }

    private void initUI() {
        mExpandableListView = findViewById(R.id.act_fault_el);
        mExpandableListView.setOnChildClickListener(this);
        mButton = findViewById(R.id.act_return_fault_bt);
        mButton.setOnClickListener(this);
    }

    /**
     * Without extras no request is sent and the list stays empty.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mBrand = extras.getString(BRAND_KEY);
            mMode = extras.getString(MODE_KEY);
            LogUtil.e("信息" + mMode + mBrand);
            getMessage(mBrand, mMode);
        }
    }

    /**
     * 请求
     *
     * @param brand
     * @param mode
     */
    private void getMessage(String brand, String mode) {
        // The dialog can't be cancelled by the user. It is dismissed in onSuccess and onError,
        // and in onDestroy, which cancels a request still pending.
        showWaitProgress("网络请求中...");
        RequestParams requestParams = new RequestParams("https://user.oilapp.example/auiInteface/getAuimodelByNoCode.jhtml");
        requestParams.addBodyParameter("brand", brand);
        requestParams.addBodyParameter("auimodel", mode);
        mCancelable = x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is trimmed before parsing. When isSuccess is false the list keeps its
                // adapter state and only a toast appears.
                NotFaultMode notFaultMode = new Gson().fromJson(result.trim(), NotFaultMode.class);
                if (notFaultMode.isSuccess()) {
                    leve1ItemBeen = notFaultMode.getLeve1Item();
                    mAuiModeAdapter = new AuiModeAdapter(FaultCharacterActivity.this,
                            leve1ItemBeen, ViewHolder.getInstance());
                    mExpandableListView.setAdapter(mAuiModeAdapter);
                } else {
                    Toast.makeText(FaultCharacterActivity.this, "没有查到数据", Toast.LENGTH_SHORT).show();
                }
                // Dismissed on both branches, so the dialog never outlives a reply.
                hideWaitProgress();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("访问错误" + ex.getMessage());
                hideWaitProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Only the return button is registered with this listener, so any click here finishes the
     * screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending request so its callbacks don't run against a destroyed screen, then
        // dismisses the dialog so it is not left attached to the finished window.
        if (mCancelable != null) {
            mCancelable.cancel();
        }
        hideWaitProgress();
        super.onDestroy();
    }


    /**
     * 显示等待框
     */
    private void showWaitProgress(String message) {
        // The dialog is created once and reused; only its title changes from call to call.
        if (mDlgWait == null) {
            mDlgWait = new ProgressDialog(this, R.style.dlg_load);
            mDlgWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDlgWait.setCancelable(false);
            mDlgWait.setCanceledOnTouchOutside(false);
        }
        mDlgWait.setTitle(message);
        mDlgWait.show();
    }

    /**
     * 隐藏等待框
     */
    private void hideWaitProgress() {
        if (mDlgWait != null) {
            mDlgWait.dismiss();
        }
        if (mDlgWait != null) {
            mDlgWait.dismiss();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The group and child positions from the list map directly into leve1ItemBeen and its
        // level-2 items.
        NotFaultMode.Leve1ItemBean.Leve2ItemBean leve2ItemBean =
                leve1ItemBeen.get(groupPosition).getLeve2Item().get(childPosition);

        RepairQuotationActivity.newInstance(FaultCharacterActivity.this, mBrand, mMode,
                "", leve2ItemBean.getLeve1Id());
        LogUtil.e("" + leve2ItemBean);
        // Returning false tells the list the click was not consumed.
        return false;
    }
}
