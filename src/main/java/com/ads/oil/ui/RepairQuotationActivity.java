/*
 * Shows the parts that can repair a fault and totals the cost and offer price of the parts the
 * user picks. newInstance passes brand, model, error code and a level-1 id as extras, and onCreate
 * reads them and posts one request to the server. On success, the response becomes the parts
 * groups, and each group is drawn as a list row with a TagFlowLayout of part names. Each tap
 * writes the row's picked tag indexes into selectedMap, keyed by row position. The offer button
 * then walks the groups against that map and adds up the cost and offer of each picked part.
 */
package com.ads.oil.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.mode.ProductsMode;
import com.ads.oil.two.R;
import com.ads.oil.util.IntentUtil;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 维修报价界面
 */
public class RepairQuotationActivity extends BaseActivity implements View.OnClickListener {
    private Button mReturnBt;
    private ListView mListView;
    private Button mOfferBt;
    private TextView mOfferTv;
    private TextView mCostTv;
    private ProgressDialog mDlgWait;
    private TextView mTitleTv;
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    /**
     * Parts groups from the last successful response; index i here is list row i and key i in
     * selectedMap.
     */
    private List<ProductsMode.PartsListBean> mPartsListBean;
    private int mPosition;
    /**
     * Divisor of 1, set in onCreate, so the two totals can be rounded to two decimal places with
     * divide(divisor, 2, HALF_UP).
     */
    private BigDecimal mBigDecimal;
    private TagFlowLayout mGroupFlowLayout;
    /**
     * Maps a list row position to the set of tag indexes picked in that row's parts items. It is
     * replaced with an empty map on each successful response, and a row with no entry counts as
     * having no pick.
     */
    private Map<Integer, Set<Integer>> selectedMap;
    /**
     * Extras keys shared by newInstance and initData; both must use the same constants or the
     * values read back would be missing.
     */
    private static String ERROR_CODE_KEY = "error_code_key";
    private static String MODE_KEY = "MODE_KEY";
    private static String BRAND_KEY = "BRAND_KEY";
    private static String LEVEL1_ID_KEY = "LEVE1_ID";


    /**
     * Starts this screen. Pass -1 as level1Id to search parts by error code, model and brand; any
     * other value searches by that repair id alone.
     */
    public static void newInstance(Activity activity, String brand, String mode, String errorCode, int level1Id) {
        Bundle bundle = new Bundle();
        bundle.putString(ERROR_CODE_KEY, errorCode);
        bundle.putString(MODE_KEY, mode);
        bundle.putString(BRAND_KEY, brand);
        bundle.putInt(LEVEL1_ID_KEY, level1Id);
        IntentUtil.startActivity(activity, RepairQuotationActivity.class, false, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_quotation);
        mBigDecimal = new BigDecimal(1);
        LogUtil.e(mBigDecimal.toString());
        // initUI must run first, because initData sets the title view and the request callback
        // fills the list view.
        initUI();
        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras no request is sent, so the list stays empty and the offer button shows
        // 0.00.
        if (extras != null) {
            String errorCode = extras.getString(ERROR_CODE_KEY);
            String model = extras.getString(MODE_KEY);
            String brand = extras.getString(BRAND_KEY);
            // Bundle.getInt gives 0 when the key is absent, which takes the repair-id branch of
            // selectProducts rather than the error-code branch.
            int level1Id = extras.getInt(LEVEL1_ID_KEY);
            selectProducts(errorCode, model, brand, level1Id);
            mTitleTv.setText("选择维修备件\t" + errorCode);
        }
    }

    private void initUI() {
        mInflater = LayoutInflater.from(this);
        mReturnBt = findViewById(R.id.act_return_repir_bt);
        mReturnBt.setOnClickListener(this);
        mTitleTv = findViewById(R.id.act_title_two_tv);
        mListView = findViewById(R.id.act_repair_lv); //listView
        mCostTv = findViewById(R.id.act_repair_cost);
        mOfferTv = findViewById(R.id.act_offer_cost);
        mOfferBt = findViewById(R.id.act_offer_cost_bt);
        mOfferBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_return_repir_bt:
                finish();
                break;
            case R.id.act_offer_cost_bt:
                // Both totals stay 0.0 until a response has arrived, because mPartsListBean and
                // selectedMap are only set in onSuccess.
                double totalCost = 0.0;
                double totalOffer = 0.0;
                if (mPartsListBean != null && mPartsListBean.size() > 0) {
                    for (int i = 0; i < mPartsListBean.size(); i++) {
                        // Example: row 0 has item 2 picked with cost 80 and offer 120, and row 1
                        // has no pick. The loop adds only row 0, so the labels read 80.00元 and
                        // 120.00元.
                        if (selectedMap.get(i) != null && selectedMap.get(i).size() > 0) {  //假如说对应有tagflowlayout有被选中的标签。
                            for (int itemBean : selectedMap.get(i)) {
                                totalCost += mPartsListBean.get(i).getPartsItem().get(itemBean).getCost();
                                totalOffer += mPartsListBean.get(i).getPartsItem().get(itemBean).getOffer();
                            }
                        } else {
                            LogUtil.e("未选择");
                        }
                    }

                } else {
                    Toast.makeText(this, "未查到故障信息", Toast.LENGTH_SHORT).show();
                }
                // 除以1保留两位小数, e.g. 120.00元
                mCostTv.setText(new BigDecimal(totalCost).divide(mBigDecimal, 2, BigDecimal.ROUND_HALF_UP) + "元");
                mOfferTv.setText(new BigDecimal(totalOffer).divide(mBigDecimal, 2, BigDecimal.ROUND_HALF_UP) + "元");
                break;
        }
    }

    /**
     * Builds the spinner dialog on first use and reuses it after that. It cannot be closed with
     * back or an outside tap, so the user waits for the request to finish.
     */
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
     * Dismisses the spinner if it was ever built; calling this before showWaitProgress does
     * nothing.
     */
    private void hideWaitProgress() {
        if (mDlgWait != null) {
            mDlgWait.dismiss();
        }

        if (mDlgWait != null) {
            mDlgWait.dismiss();
        }
    }

    /**
     * Picks one of two endpoints by level1Id and posts the request with the spinner showing;
     * results come back through the anonymous callback below.
     */
    private void selectProducts(String errorCode, String model, String brand, int level1Id) {
        showWaitProgress("请求网络中...");
        // 创建请求参数
        RequestParams params = null;
        // -1 marks a search by fault code, so the code, model and brand go out as parameters.
        if (level1Id == -1) {
            params = new RequestParams("https://api.example/auiInteface/getRepairParts.jhtml");
            params.addParameter("pcode", errorCode);
            params.addParameter("auimodel", model);
            params.addParameter("brand", brand);
        } else {
            // Any other id is sent alone as repairId.
            params = new RequestParams("https://api.example/auiInteface/getPartsByRepairId.jhtml");
            params.addParameter("repairId", level1Id);
            LogUtil.e("数据" + level1Id);
        }


        // 发送请求并获取返回结果
        x.http().post(params, new Callback.CommonCallback<String>() {

            /**
             * 请求成功
             */
            @Override
            public void onSuccess(String result) {
                hideWaitProgress();
                LogUtil.e("网络请求成功" + result);
                Gson gson = new Gson();
                ProductsMode productsMode = gson.fromJson(result.trim(), ProductsMode.class);
                boolean success = productsMode.isSuccess();
                if (success) {
                    // A fresh map drops the picks made against an earlier result, so indexes from
                    // the old rows are never applied to the new ones.
                    selectedMap = new HashMap<>();
                    mPartsListBean = productsMode.getPartsList();
                    // Each parts group gets one row, built from item_tagflowlayout.
                    mListView.setAdapter(new CommonAdapter<ProductsMode.PartsListBean>(RepairQuotationActivity.this, mPartsListBean, R.layout.item_tagflowlayout) {
                        @Override
                        public void convert(ViewHolder holder, View view, ProductsMode.PartsListBean item, final int position) {
                            TagFlowLayout flowLayout = (TagFlowLayout) holder.get(view, R.id.item_tag_flow_layout);
                            // The row's tags are the group's parts items in order, so a tag index
                            // is also an index into getPartsItem().
                            TagAdapter<ProductsMode.PartsListBean.PartsItemBean> adapter = new TagAdapter<ProductsMode.PartsListBean.PartsItemBean>(item.getPartsItem()) {
                                @Override
                                public View getView(FlowLayout parent, int p, ProductsMode.PartsListBean.PartsItemBean s) {
                                    TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                                            parent, false);
                                    tv.setText(s.getParts());
                                    return tv;
                                }
                            };
                            // Only one part can be picked per row, so each set in selectedMap
                            // holds at most one index.
                            flowLayout.setMaxSelectCount(1);
                            flowLayout.setAdapter(adapter);
                            // List rows are recycled while scrolling, so the row's saved pick is
                            // restored from selectedMap each time it is bound.
                            adapter.setSelectedList(selectedMap.get(position));
                            flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

                                @Override
                                public void onSelected(Set<Integer> selectPosSet) {
                                    // position is the row this view is bound to now; the whole set
                                    // replaces the row's earlier entry.
                                    selectedMap.put(position, selectPosSet);
                                }
                            });
                        }
                    });
                } else {
                    // The server reported no success, so the list keeps its previous content.
                    Toast.makeText(RepairQuotationActivity.this, "没有查到数据，请检查故障码。", Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * @param ex    异常对象
             * @param isOnCallback 是否在网络请求回调时抛出的异常(解析异常)
             */
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Logs and tells the user. Exceptions thrown inside onSuccess also arrive here, as
                // the parameter comment above notes.
                hideWaitProgress();
                LogUtil.e("网络访问失败" + ex.getMessage());
                Toast.makeText(RepairQuotationActivity.this, "数据请求失败，请检测网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // 在成功回调之前被取消, 才会回调onCancelled
            }

            @Override
            public void onFinished() {
                // 在成功和失败回调以后都会被回调
            }
        });
    }
}
