/*
 * Shows a grid of car series for the brand passed in the launching intent. Tapping a series reuses
 * the same grid and adapter to show that series' year models, and tapping a model opens
 * OilMessageActivity. mMenuType records which list the grid holds, and both onItemClick and
 * onBackPressed branch on it. Back from the model list restores the series list, the toolbar and
 * the tapped series' selection and scroll. onCreate must run initData before initUI, because
 * initUI reads mCarMode and mSerialList.
 */
package com.ads.oil.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ads.oil.adapter.CarSerialAdapter;
import com.ads.oil.entity.CarMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.InfoDAO;
import com.ads.oil.util.IntentUtil;
import com.ads.oil.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.util.LogUtil;

@SuppressWarnings("ALL")
public class CarSerialActivity extends OilActivity implements AdapterView.OnItemClickListener {

    /**
     * Bundle key under which newInstance stores the brand CarMode and initData reads it back.
     */
    private static final String KEY_CAR_BRAND = "key_car_brand";

    /**
     * Brand chosen on the previous screen. Its brand name drives both queries and the toolbar
     * subtitle, and its logos are copied onto the chosen model.
     */
    private CarMode mCarMode;
    /**
     * Series rows sorted ascending. They are kept while the model list is shown so that back can
     * restore them; the field stays null if the query fails.
     */
    private List<CarMode> mSerialList;
    private GridView mGridView;

    /**
     * Model rows for the last tapped series, sorted descending; indexed by grid position while
     * mMenuType is DATA_YEAR.
     */
    private List<CarMode> mCarModeList;
    private DataBaseHelper mDataBaseHelper;
    private Toolbar mToolbar;
    /**
     * Position of the tapped series; onBackPressed uses it to reselect and scroll back to that
     * series.
     */
    private int mIndex = 0;
    private CarSerialAdapter mSerialAdapter;
    //最小点击时间
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts far below System.currentTimeMillis(), so the first model tap passes the 1000 ms
     * check.
     */
    private long lastClickTime = 10000;

    // 0车系界面，1车型界面
    private int mMenuType = DATA_SERIES;

    /**
     * The two values mMenuType takes: DATA_SERIES while the grid holds series, DATA_YEAR while it
     * holds models.
     */
    private static final int DATA_SERIES = 0;
    private static final int DATA_YEAR = 1;


    /**
     * Packs the brand as a Parcelable under KEY_CAR_BRAND so initData can read it when the
     * activity starts.
     */
    public static void newInstance(Activity activity, CarMode carMode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_CAR_BRAND, carMode);
        IntentUtil.startActivity(activity, CarSerialActivity.class, false, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_car_serial);
        mDataBaseHelper = DataBaseHelper.getInstance();
        // Records an event code before any data is loaded.
        mDataBaseHelper.insertEvent(6009);
        initData();
        initUI();
    }

    /**
     * Loads series only when the extras hold a CarMode with a non-empty brand. Any exception is
     * logged to the database under a code and shown as a toast, which leaves mSerialList null.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCarMode = extras.getParcelable(KEY_CAR_BRAND);
            if (mCarMode != null) {
                String carBrand = mCarMode.getBrand();
                if (!StringUtils.isNull(carBrand)) {
                    InfoDAO infoDAO = new InfoDAO(this);
                    try {
                        mSerialList = infoDAO.getCarSerialByCarBrand(carBrand);
                        Log.e("查询数据", mSerialList.toString());
                        if (mSerialList != null) {
                            // Sorts by String.compareTo, which is case-sensitive by character
                            // code, so "Q5" sorts before "a3". A null series throws and lands in
                            // the catch.
                            Collections.sort(mSerialList, new Comparator<CarMode>() {
                                @Override
                                public int compare(CarMode carMode1, CarMode carMode2) {
                                    String ex1 = carMode1.getSeries();
                                    String ex2 = carMode2.getSeries();
                                    return ex1.compareTo(ex2);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mDataBaseHelper.insertLogs(6216, AuiLittleMethods.getException(e));
                        Log.e("查询数据错误", e.getMessage());
                        AuiLittleMethods.showToast(CarSerialActivity.this, "未查出数据");
                    }
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initUI() {
        mToolbar = onToolsBar(R.id.act_toolbar);
        mToolbar.setTitle(R.string.brand_car_series);
        mToolbar.setSubtitle(mCarMode.getBrand());
        mGridView = findViewById(R.id.act_select_car_serial_lv);
        mGridView.setOnItemClickListener(this);
        // This one adapter serves both lists; upData swaps in whichever list the grid should show.
        mSerialAdapter = new CarSerialAdapter(CarSerialActivity.this, mSerialList, R.layout.item_car_serial);
        mGridView.setAdapter(mSerialAdapter);
    }

    /**
     * Clicks on series open their model list; clicks on models open the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 车系点击事件
        if (mMenuType == DATA_SERIES) {
            mDataBaseHelper.insertEvent(6012);
            // 记录位置
            mIndex = position;
            // The toolbar changes before the query, which is why the catch below puts the series
            // title, subtitle and icon back.
            mToolbar.setTitle(R.string.brand_car_year);
            mToolbar.setNavigationIcon(R.drawable.ic_close_36dp);
            CarMode carMode = mSerialList.get(position);
            final String carBrand = mCarMode.getBrand();
            final String carSerial = carMode.getSeries();
            mToolbar.setSubtitle(mCarMode.getBrand() + ":" + carSerial);
            InfoDAO infoDAO = new InfoDAO(CarSerialActivity.this);
            try {
                mCarModeList = infoDAO.getYearModelByCarSerial(carBrand, carSerial);
                // Reversed comparison sorts newest first: "2019" comes before "2018", compared as
                // strings.
                Collections.sort(mCarModeList, new Comparator<CarMode>() {
                    @Override
                    public int compare(CarMode carMode1, CarMode carMode2) {
                        String ex1 = carMode1.getYearMode();
                        String ex2 = carMode2.getYearMode();
                        return ex2.compareTo(ex1);
                    }
                });
                // The mode switches only after the query and sort succeed, so a failure leaves the
                // screen in series mode.
                mMenuType = DATA_YEAR;
                mSerialAdapter.upData(mCarModeList);
                if (mCarModeList != null) {

                    // Returns to the top, since the grid may have been scrolled down in the series
                    // list.
                    mGridView.smoothScrollToPositionFromTop(0, AuiLittleMethods.dip2px(this, 0));

                }
            } catch (Exception e) {
                mDataBaseHelper.insertLogs(6216, AuiLittleMethods.getException(e));
                e.printStackTrace();
                // 仍是车系列表: 标题还原
                mToolbar.setTitle(R.string.brand_car_series);
                mToolbar.setSubtitle(mCarMode.getBrand());
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_48dp);
                AuiLittleMethods.showToast(CarSerialActivity.this, "数据查询异常");
            }
        } else if (mMenuType == DATA_YEAR) { // 车型点击事件
            mDataBaseHelper.insertEvent(6013);
            // Debounce: taps at 5000 and 5600 ms are 600 ms apart and get the hint toast, while a
            // tap at 6000 ms passes and becomes the new reference time.
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                CarMode carMode = mCarModeList.get(position);
                // Model rows from getYearModelByCarSerial get the brand's logo before being passed to the next
                // screen.
                carMode.setAutoLogos(mCarMode.getAutoLogos());
                OilMessageActivity.newInstance(CarSerialActivity.this, carMode);
            } else {
                AuiLittleMethods.showToast(this, R.string.main_click_hint);
            }
        }
    }


    /**
     * Sends the toolbar navigation button through onBackPressed, so the close icon and system back
     * behave alike.
     */
    @Override
    public void onBackFinish() {
        onBackPressed();
    }

    /**
     * 根据保存的位置做不同的点击效果
     */
    @Override
    public void onBackPressed() {
        // In series mode back leaves the screen; in model mode it only swaps the grid back to the
        // series list.
        switch (mMenuType) {
            // 车系的点击事件
            case DATA_SERIES:
                mDataBaseHelper.insertEvent(6040);
                finish();
                break;
            case DATA_YEAR:
                mDataBaseHelper.insertEvent(6041);
                mToolbar.setTitle(R.string.brand_car_series);
                mToolbar.setSubtitle(mCarMode.getBrand());
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_48dp);
                // 点击关闭按钮，还原之前选中的位置
                if (mIndex <= mSerialList.size()) {
                    LogUtil.e("第几个" + mIndex);
                    for (CarMode serial : mSerialList) {
                        serial.setSelect(false);
                    }
                    CarMode carMode = mSerialList.get(mIndex);
                    carMode.setSelect(true);
                }
                mSerialAdapter.upData(mSerialList);
                if (mIndex <= mSerialList.size()) {
                    mGridView.smoothScrollToPositionFromTop(mIndex, AuiLittleMethods.dip2px(this, 0));
                }
                // Reset last, so the next grid click is again treated as a series click.
                mMenuType = DATA_SERIES;
                break;
            default:
                super.onBackPressed();
                break;
        }

    }

    @Override
    public void onMenuItemOverflow(MenuItem item) {
        super.onMenuItemOverflow(item);
        // The help item passes a help page address and the help dialog title to onShowHelpQrCode.
        if (item.getItemId() == R.id.menu_help) {
            onShowHelpQrCode("https://www.showdoc.cc/web/#/page/425599540904659", getString(R.string.dialog_title_help));
        }
    }
}
