package com.ads.oil.ui;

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
import com.ads.oil.inter.OilThread;
import com.ads.oil.inter.ThreadInitData;
import com.ads.oil.mode.DataMode;
import com.ads.oil.mode.PcbMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AeiException;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.BluetoothUtil;
import com.ads.oil.util.IntentUtil;
import com.ads.oil.util.SerialHelper;
import com.ads.oil.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主页面
 * 首次运行(保存的dbVersion小于当前版本号)时先初始化数据,完成后保存dbVersion
 * 之后连接电路板读取一次机器码,保存为long_code和hard_version
 */
public class MainActivity extends NetWorkActivity {

    private CustomProgressDialog mProgressDialog;
    private Handler mHandler = new MyHandler(this);
    private BluetoothUtil mBluetoothUtil;
    private SerialHelper mSerialHelper;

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
        } else {
            onLinkPcb();
        }
    }

    /**
     * 连接电路板,连接后(蓝牙1002)读取机器码
     */
    private void onLinkPcb() {
        if (isCommMode) {
            mBluetoothUtil = BluetoothUtil.getInstance();
            mBluetoothUtil.setUiHandler(mHandler);
            if (mBluetoothUtil.btState()) {
                onReadPcbId();
            } else {
                mBluetoothUtil.enableBluetooth();
            }
        } else {
            mSerialHelper = new SerialHelper(mPortAddress, mHandler);
            try {
                mSerialHelper.open(true);
                onReadPcbId();
            } catch (AeiException e) {
                DataBaseHelper.insertLogs(6221, e.getMessage());
            }
        }
    }

    /**
     * 读取机器码,只读一次线程即结束,结果由769返回
     */
    private void onReadPcbId() {
        OilThread oilThread = isCommMode ? new OilThread(this, mHandler, true, mBluetoothUtil)
                : new OilThread(this, mHandler, false, mSerialHelper);
        oilThread.setPcbId(true);
        oilThread.start();
    }

    /**
     * 主页面按钮的点击
     *
     * @param key 按钮的key值
     */
    private void onMainItemClick(EnumKey key) {
        switch (key) {
            case KEY_MAIN_MAIN_ZERO:
                IntentUtil.startActivity(this, ReSetActivity.class, false);
                break;
            case KEY_MAIN_CALIBRATION:
                IntentUtil.startActivity(this, AdjustActivity.class, false);
                break;
            case KEY_MAIN_SET:
                IntentUtil.startActivity(this, SetActivity.class, false);
                break;
            case KEY_MAIN_REPAIR:
                RepairQuotationSelectBrandActivity.newInstance(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        onDisableSerialLink(mHandler, mSerialHelper);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 初始化线程的结果: 10002 完成, 10003 失败; 电路板: 1002 蓝牙已连接, 769 机器码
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
                    activity.onLinkPcb();
                    break;
                case 10003:
                    activity.mProgressDialog.dismiss();
                    activity.onHintError(activity.getString(R.string.main_init_failure));
                    break;
                case 1002:
                    activity.onReadPcbId();
                    break;
                case 769:
                    PcbMode pcbMode = (PcbMode) msg.obj;
                    if (pcbMode.getCommState() == 200) {
                        activity.mShared.add("long_code", pcbMode.getPcbLongCode());
                        activity.mShared.add("hard_version", pcbMode.getPcbVersionCode());
                    }
                    activity.onDisableSerialLink(activity.mHandler, activity.mSerialHelper);
                    break;
                default:
                    break;
            }
        }
    }
}
