/*
 * Lets the user pick a car brand for a repair quote. initUI records the screen width and wires the
 * grid, then initDate posts one request for all brands. The JSON reply is parsed by hand into
 * CarBrand objects, and the grid shows one square cell with name and icon for each. A tap on a
 * cell opens the model screen for that brand, looked up in mCarBrandList by position.
 */
package com.ads.oil.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.entity.CarBrand;
import com.ads.oil.two.R;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.InfoDAO;
import com.ads.oil.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 维修报价——选择车型
 */
public class RepairQuotationSelectBrandActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Screen width in pixels, read in initUI before any cell is bound; each cell's side is this
     * width divided by the column count.
     */
    private int widthPixels;
    private GridView mGridView;
    private Button mReturnBt;
    private TextView mTitleTv;
    /**
     * Brands in grid order; onItemClick indexes this list with the tapped position.
     */
    private List<CarBrand> mCarBrandList;
    private ProgressDialog mDlgWait;

    public static void newInstance(Activity activity) {
        IntentUtil.startActivity(activity, RepairQuotationSelectBrandActivity.class, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_quotation_select_brand);
        initUI();
        // initUI runs first so that widthPixels and mGridView are set before the request callback
        // uses them.
        initDate();
    }

    private void initDate() {
        mCarBrandList = new ArrayList<>();
        RequestParams params = new RequestParams("https://api.example/auiInteface/getAllBrand.jhtml");
        showWaitProgress("请求网络");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("请求成功" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws JSONException when "success" is missing, and the catch
                    // below only logs it, so the grid stays empty.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray brandList = jsonObject.getJSONArray("brandList");
                        for (int i = 0; i < brandList.length(); i++) {
                            // Each entry needs both "brand" and "icon" strings. If one is missing,
                            // the JSONException stops the loop, so no adapter is set.
                            mCarBrandList.add(new CarBrand(brandList.getJSONObject(i).getString("brand"), brandList.getJSONObject(i).getString("icon")));
                        }
                        new InfoDAO(RepairQuotationSelectBrandActivity.this);
                        mGridView.setAdapter(new CommonAdapter<CarBrand>(RepairQuotationSelectBrandActivity.this, mCarBrandList, R.layout.item_repair) {
                            @Override
                            public void convert(ViewHolder holder, View view, CarBrand item, int position) {
                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                // Example: a 1080-pixel-wide screen with 4 columns gives square
                                // cells of 270 by 270 pixels.
                                params.height = widthPixels / mGridView.getNumColumns();
                                params.width = widthPixels / mGridView.getNumColumns();
                                holder.setText(view, R.id.item_car_name_tv, item.brand);
                                // The icon name from the server is turned into a local drawable
                                // resource by FileUtils.getImageRes.
                                holder.setImage(view, R.id.item_car_mark_iv, ContextCompat.getDrawable(RepairQuotationSelectBrandActivity.this, FileUtils.getImageRes(item.icon)));
                            }
                        });
                    } else {
                        Toast.makeText(RepairQuotationSelectBrandActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    LogUtil.e("json数据异常" + e.getMessage());
                }
                // Placed after the try so the spinner closes on both a normal reply and a JSON
                // parse failure.
                hideWaitProgress();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("请求失败" + ex.getMessage());
                Toast.makeText(RepairQuotationSelectBrandActivity.this, "数据请求失败，请检测网络", Toast.LENGTH_SHORT).show();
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

    private void initUI() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthPixels = metrics.widthPixels;
        mReturnBt = findViewById(R.id.act_brand_return_bt);
        mReturnBt.setOnClickListener(this);
        mTitleTv = findViewById(R.id.act_title_tv);
        mTitleTv.setText("维修报价——选择车型");
        mGridView = findViewById(R.id.act_repair_gv);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes only the brand name on; the next screen asks the server for that brand's models.
        RepairQuotationSelectTModeActivity.newInstance(this, mCarBrandList.get(position).brand);
    }

    @Override
    public void onClick(View v) {
        // Only the return button is given this listener, so any click closes the screen.
        finish();
    }

    /**
     * Builds the spinner dialog once and reuses it; back and outside taps cannot close it.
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
}
