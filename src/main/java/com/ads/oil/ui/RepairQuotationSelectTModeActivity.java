/*
 * Shows the models of one brand and asks for a fault code before moving on. newInstance passes the
 * brand name, and initData titles the screen and posts it to get the model list. On success, the
 * list fills a grid of names, which is kept in mAuiModeTwos. A tap on a name opens an input
 * dialog. Confirming a non-empty code opens RepairQuotationActivity in code-search mode, and the
 * other button opens FaultCharacterActivity for the brand and model.
 */
package com.ads.oil.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.mode.AuiMode;
import com.ads.oil.mode.AuiModeTwo;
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
 * 维修报价选择型号
 */
public class RepairQuotationSelectTModeActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {
    private ExpandableListView mExpandableListView;
    private Button mReturnBt;
    private TextView mTitleTv;
    private ProgressDialog mDlgWait;
    private String mCarName;
    List<AuiMode.AuimodelListBean> mAuimodelListBeen;
    /**
     * Extras key that newInstance writes and initData reads for the brand name.
     */
    private static String CAR_NAME = "car_name";
    private AuiModeAdapter mAuiModeAdapter;
    private GridView mGridView;
    /**
     * Model names in grid order, set on a successful response; onItemClick reads from it by tapped
     * position.
     */
    private List<String> mAuiModeTwos;

    public static void newInstance(Activity activity, String brandName) {
        Bundle bundle = new Bundle();
        bundle.putString(CAR_NAME, brandName);
        IntentUtil.startActivity(activity, RepairQuotationSelectTModeActivity.class, false, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_quotation_select_tmode);
        initUI();
        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Expects to be started through newInstance, which always puts the brand name into the
        // extras.
        mCarName = extras.getString(CAR_NAME);
        StringBuffer sb = new StringBuffer();
        sb.append(mCarName).append("——选择箱型");
        mTitleTv.setText(sb);
        showWaitProgress("正在请求网络，请稍后...");
        RequestParams params = new RequestParams("https://api.example/auiInteface/getAuimodelByBrand.jhtml");
        // The brand is sent as a body parameter of the POST.
        params.addBodyParameter("brand", mCarName);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("网络成功" + mCarName + "\t" + result);
                Gson gson = new Gson();
                // The reply is trimmed before Gson parses it into AuiModeTwo, whose success flag
                // decides between filling the grid and showing a toast.
                AuiModeTwo auiModeTwo = gson.fromJson(result.trim(), AuiModeTwo.class);
                boolean success = auiModeTwo.isSuccess();
                if (success) {
                    mAuiModeTwos = auiModeTwo.getAuimodelList();
                    mGridView.setAdapter(new CommonAdapter<String>(RepairQuotationSelectTModeActivity.this, mAuiModeTwos, R.layout.item_repair_group) {
                        @Override
                        public void convert(ViewHolder holder, View view, String item, int position) {
                            holder.setText(view, R.id.item_repair_group_tv, item);
                        }
                    });
                } else {
                    Toast.makeText(RepairQuotationSelectTModeActivity.this, "没有查到数据", Toast.LENGTH_SHORT).show();
                }
                // Called after both branches, so the spinner closes whether or not data came back.
                hideWaitProgress();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideWaitProgress();
                LogUtil.e("网络请求错误" + ex.getMessage());
                Toast.makeText(RepairQuotationSelectTModeActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initUI() {
        mReturnBt = findViewById(R.id.act_return_two_bt);
        mReturnBt.setOnClickListener(this);
        mTitleTv = findViewById(R.id.act_title_two_tv);
        mExpandableListView = findViewById(R.id.act_two_ev);
        mExpandableListView.setOnChildClickListener(this);
        mGridView = findViewById(R.id.act_repair_mode_gv);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private void showWaitProgress(String msg) {
        if (mDlgWait == null) {
            mDlgWait = new ProgressDialog(this, R.style.dlg_load);
            mDlgWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
            mDlgWait.setCancelable(false);// 设置进度条是否可以按退回键取消
            mDlgWait.setCanceledOnTouchOutside(false);// 设置点击进度对话框外的区域对话框不消失

        }
        mDlgWait.setTitle(msg);
        mDlgWait.show();
    }

    /**
     * Dismisses the spinner if it was ever built.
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
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns false, so the child click is not marked as handled.
        mAuimodelListBeen.get(groupPosition).getFaultList().get(childPosition).getId();
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped model name goes into the dialog title and is passed on to the next screen.
        String modelName = mAuiModeTwos.get(position);
        showInputDialog(modelName);
    }

    private void showInputDialog(final String model) {
        final EditText et = new EditText(this);
        et.setSingleLine();
        // The caps flags ask the keyboard for upper case, and the length filter below limits a
        // code to 10 characters.
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        et.setHint("请输入错误码");
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        new AlertDialog.Builder(this).setTitle(model + "变速箱").setView(et).setMessage("\n有故障码请输入，没有请点击查看故障现象").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = et.getText().toString().trim();
                // The input is already trimmed, so a code of only spaces also counts as empty and
                // no screen is opened.
                if (input.equals("")) {
                    Toast.makeText(getApplicationContext(), "搜索内容不能为空！" + input, Toast.LENGTH_LONG).show();
                } else {
                    // Example: typing "p0700" opens the parts screen with code "P0700" and
                    // level1Id -1, which selects the search by code, model and brand.
                    RepairQuotationActivity.newInstance(RepairQuotationSelectTModeActivity.this, mCarName, model, input.trim().toUpperCase(), -1);
                }
            }
        }).setNegativeButton("故障现象", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Used when the user has no fault code; the fault screen gets the same brand and
                // model.
                FaultCharacterActivity.newInstance(RepairQuotationSelectTModeActivity.this, mCarName, model);
            }
        }).show();
    }

}
