package com.ads.oil.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.constant.EnumKey;
import com.ads.oil.entity.CarMode;
import com.ads.oil.inter.ThreadInitData;
import com.ads.oil.mode.DataMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.InfoDAO;
import com.ads.oil.util.IntentUtil;
import com.ads.oil.view.CustomDialog;
import com.ads.oil.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 主页面
 * 首次运行(保存的dbVersion小于当前版本号)时先初始化数据,完成后保存dbVersion
 */
public class MainActivity extends NetWorkActivity {

    private CustomProgressDialog mProgressDialog;
    private Handler mHandler = new MyHandler(this);

    /**
     * 主页面的按钮,每个EnumKey一项
     */
    private DataMode[] mDataModes = new DataMode[]{
            new DataMode(EnumKey.KEY_MAIN_SMART_OIL, R.string.main_smart_oil, R.drawable.ic_main_smart_oil),
            new DataMode(EnumKey.KEY_MAIN_MAIN_ZERO, R.string.main_main_zero, R.drawable.ic_main_zero),
            new DataMode(EnumKey.KEY_MAIN_CALIBRATION, R.string.main_calibration, R.drawable.ic_main_calibration),
            new DataMode(EnumKey.KEY_MAIN_HOT_LINE, R.string.main_hot_line, R.drawable.ic_main_hot_line),
            new DataMode(EnumKey.KEY_MAIN_INSTRUCTIONS, R.string.main_instructions, R.drawable.ic_main_instructions),
            new DataMode(EnumKey.KEY_MAIN_HELP_VIDEO, R.string.main_help_video, R.drawable.ic_main_help_video),
            new DataMode(EnumKey.KEY_MAIN_UP_DATA, R.string.main_up_data, R.drawable.ic_main_up_data),
            new DataMode(EnumKey.KEY_MAIN_UP_SOFTWARE, R.string.main_up_software, R.drawable.ic_main_up_software),
            new DataMode(EnumKey.KEY_MAIN_COLLEGE, R.string.main_college, R.drawable.ic_main_college),
            new DataMode(EnumKey.KEY_MAIN_SET, R.string.main_set, R.drawable.ic_main_set),
            new DataMode(EnumKey.KEY_MAIN_REPAIR, R.string.main_repair, R.drawable.ic_main_repair),
            new DataMode(EnumKey.KEY_MAIN_LOGIN, R.string.main_login, R.drawable.ic_main_login)
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        Toolbar toolbar = onToolsBar(R.id.act_toolbar);
        toolbar.setNavigationIcon(null);
        toolbar.setTitle(R.string.app_name);
        List<DataMode> dataModes = new ArrayList<>(Arrays.asList(mDataModes));
        GridView gridView = (GridView) findViewById(R.id.act_main_gv);
        gridView.setAdapter(new CommonAdapter<DataMode>(this, dataModes, R.layout.item_text_view) {
            @Override
            public void convert(ViewHolder holder, View view, DataMode dataMode, int position) {
                holder.setImageText(view, R.id.item_tv, getString(dataMode.getNameRes()),
                        null, ContextCompat.getDrawable(MainActivity.this, dataMode.getImageRes()));
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMainItemClick(mDataModes[position].getEnumKey());
            }
        });
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataBaseHelper.insertEvent(6002);
    }

    /**
     * 首次运行时初始化数据(拷贝数据库、初始化电子秤参数、次数文件)
     */
    private void initData() {
        int oldVersion = mShared.get("dbVersion", 0);
        if (oldVersion < AuiLittleMethods.getApkVersionCode(this)) {
            mProgressDialog = new CustomProgressDialog(this, R.string.load_start);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            new ThreadInitData(this, mShared, mHandler).start();
        }
    }

    /**
     * 主页面按钮的点击
     *
     * @param key 按钮的key值
     */
    private void onMainItemClick(EnumKey key) {
        switch (key) {
            case KEY_MAIN_SMART_OIL:
                onSelectBrand();
                break;
            case KEY_MAIN_SET:
                IntentUtil.startActivity(this, SetActivity.class, false);
                break;
            default:
                break;
        }
    }

    /**
     * 智能换油: 车型数据中的品牌按拼音排列, 点击品牌进入车系选择; 返回键关闭
     */
    private void onSelectBrand() {
        DataBaseHelper.insertEvent(6003);
        final List<CarMode> brands = new ArrayList<>();
        try {
            brands.addAll(new InfoDAO(this).getCarBrand());
        } catch (Exception e) {
            DataBaseHelper.insertLogs(6216, AuiLittleMethods.getException(e));
            AuiLittleMethods.showToast(this, "未查出数据");
        }
        Collections.sort(brands, new Comparator<CarMode>() {
            @Override
            public int compare(CarMode carMode1, CarMode carMode2) {
                return carMode1.getPinYin().compareTo(carMode2.getPinYin());
            }
        });
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_car_brand).widthdp(480).heightdp(320).cancelTouchout(true).build();
        builder.setGradView(R.id.dialog_car_brand_gv, new CommonAdapter<CarMode>(this, brands, R.layout.item_car_serial) {
            @Override
            public void convert(ViewHolder holder, View view, CarMode carMode, int position) {
                holder.setText(view, R.id.item_car_serial_tv, carMode.getBrand());
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                CarSerialActivity.newInstance(MainActivity.this, brands.get(position));
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DataBaseHelper.insertEvent(6039);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 初始化线程的结果: 10002 完成, 10003 失败
     */
    private static class MyHandler extends Handler {

        private WeakReference<MainActivity> mActivityWeakReference;

        private MyHandler(MainActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 10002:
                    activity.mProgressDialog.dismiss();
                    activity.mShared.add("dbVersion", AuiLittleMethods.getApkVersionCode(activity));
                    break;
                case 10003:
                    activity.mProgressDialog.dismiss();
                    activity.onHintError(activity.getString(R.string.main_init_failure));
                    break;
                default:
                    break;
            }
        }
    }
}
