/*
 * Builds the settings screen as a vertical tab bar over a single fragment container, with five
 * tabs: phone info, scale data, log, help and general settings. It builds the phone and scale row
 * lists itself and passes them to two SetDeviceFragment instances, tagged type 0 and type 1.
 * getScaleMessageList is public because the scale fragment calls it again to rebuild its rows
 * after the scale table has been cleared. Selecting a tab copies its label into the toolbar and
 * records a per-tab event through DataBaseHelper.
 */
package com.ads.oil.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.ads.oil.adapter.MyTabAdapter;
import com.ads.oil.mode.ElectronicSaysMode;
import com.ads.oil.mode.HintMessageMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.DbXutils;
import com.aui.version.VersionSetting;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.TabView;

public class SetActivity extends OilActivity {

    private Toolbar mToolbar;
    private DataBaseHelper mDataBaseHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.act_car_brand_select);
        mToolbar = onToolsBar(R.id.act_toolbar);
        // Removes non-breaking spaces from the title text so the toolbar shows the label without
        // them; onTabSelected does the same when the tab changes.
        mToolbar.setTitle(getString(R.string.title_phone).replaceAll("\\u00A0", ""));
        mDataBaseHelper = DataBaseHelper.getInstance();
        initUi();
    }

    private void initUi() {
        VerticalTabLayout tab = findViewById(R.id.act_vertical_tab);
        // The layout holds both a ViewPager and a frame; only the frame is used here, because
        // setupWithFragment swaps fragments into act_fl.
        findViewById(R.id.act_view_pager).setVisibility(View.GONE);
        findViewById(R.id.act_fl).setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        MyTabAdapter   adapter = new MyTabAdapter();

        // The order of these addFragment calls sets the tab positions 0 to 4, which the switch in
        // onTabSelected relies on; reordering them changes which event each tab records.
        adapter.addFragment(SetDeviceFragment.newInstance(getHintMessageList(), 0),
                getString(R.string.title_phone), R.drawable.ic_phone_set_pressed, R.drawable.ic_phone_set_none);
        adapter.addFragment(SetDeviceFragment.newInstance(getScaleMessageList(), 1),
                getString(R.string.title_scale), R.drawable.ic_set_scale_pressed, R.drawable.ic_set_scale);
        adapter.addFragment(SetLogFragment.newInstance(), getString(R.string.title_log), R.drawable.ic_set_log_pressed, R.drawable.ic_set_log);
        adapter.addFragment(SetHelpFragment.newInstance(), getString(R.string.title_help), R.drawable.ic_set_help_pressed, R.drawable.ic_set_help_none);
        adapter.addFragment(SettingsFragment.newInstance(), getString(R.string.title_general), R.drawable.ic_set_pressed, R.drawable.ic_set_none);

        tab.setupWithFragment(manager, R.id.act_fl, adapter.getFragments(), adapter);
        tab.setIndicatorCorners(0);
        // Selects the first tab at start-up, which matches the title already set from
        // R.string.title_phone in onCreate.
        tab.setTabSelected(0);

        tab.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                mToolbar.setTitle(tab.getTitle().getContent().replaceAll("\\u00A0", ""));
                // Each position from 0 to 4 records its own event; any other position records
                // nothing.
                switch (position) {
                    case 0:
                        mDataBaseHelper.insertEvent(6027);
                        break;
                    case 1:
                        mDataBaseHelper.insertEvent(6028);
                        break;
                    case 2:
                        mDataBaseHelper.insertEvent(6029);
                        break;
                    case 3:
                        mDataBaseHelper.insertEvent(6030);
                        break;
                    case 4:
                        mDataBaseHelper.insertEvent(6031);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
    }

    @Override
    public void onBackFinish() {
        finish();
    }

    /**
     * 获取 电子称的log
     *
     * @return /
     */
    public List<HintMessageMode> getScaleMessageList() {
        // Returns five rows in a fixed order: time, new K, new V, old K, old V.
        List<HintMessageMode> hintMessageModes = new ArrayList<>();
        // Looks up the single ElectronicSaysMode row whose id is "Ocean"; it is null when the
        // table is empty, for example after SetDeviceFragment clears it.
        ElectronicSaysMode selectOcean = DbXutils.getInstance().findById(ElectronicSaysMode.class, "Ocean");
        String newTime = getString(R.string.set_there_is_no);
        String newK = getString(R.string.set_there_is_no);
        String newV = getString(R.string.set_there_is_no);
        String oldK = getString(R.string.set_there_is_no);
        String oldV = getString(R.string.set_there_is_no);
        // With no stored row, all five values keep the set_there_is_no placeholder text. Otherwise
        // the numbers become text with String.valueOf.
        if (selectOcean != null) {
            newTime = selectOcean.getDateTime();
            newK = String.valueOf(selectOcean.getNewK());
            newV = String.valueOf(selectOcean.getNewV());
            oldK = String.valueOf(selectOcean.getOldK());
            oldV = String.valueOf(selectOcean.getOldV());
        }

        hintMessageModes.add(new HintMessageMode(getString(R.string.set_time), newTime));
        hintMessageModes.add(new HintMessageMode(getString(R.string.set_new_k), newK));
        hintMessageModes.add(new HintMessageMode(getString(R.string.set_new_v), newV));
        hintMessageModes.add(new HintMessageMode(getString(R.string.set_old_k), oldK));
        hintMessageModes.add(new HintMessageMode(getString(R.string.set_old_v), oldV));

        return hintMessageModes;
    }

    /**
     * 构造设备信息列表
     *
     * @return 设备信息
     */
    private List<HintMessageMode> getHintMessageList() {
        // Every value read from preferences falls back to the set_for_failure text when its key
        // has never been stored.
        List<HintMessageMode> hintMessageModes = new ArrayList<>();

        //当前软件版本
        String softwareVersion = VersionSetting.versionName;
        String apkVersion = AuiLittleMethods.getApkVersionName(SetActivity.this);

        String shortCode = mShared.get("short_code", getString(R.string.set_for_failure));
        String longCode = mShared.get("long_code", getString(R.string.set_for_failure));

        //硬件版本
        String hardwareVersion = mShared.get("hard_version", getString(R.string.set_for_failure));
        //蓝牙地址
        String bluetoothAddress = mShared.get("bluetooth_address", getString(R.string.set_for_failure));
        //安卓版本
        String androidVersion = Build.VERSION.RELEASE;
        //型号
        String model = Build.MODEL;
        //品牌
        String brand = Build.BRAND;

        hintMessageModes.add(new HintMessageMode(getString(R.string.set_short_code), shortCode));
        hintMessageModes.add(new HintMessageMode(getString(R.string.set_long_code), longCode));

        // Joins the two version names with a hyphen; for example "2.0" and "1.5" are shown as
        // "2.0-1.5".
        hintMessageModes.add(new HintMessageMode(getString(R.string.set_software_version), softwareVersion + "-" + apkVersion));
        hintMessageModes.add(new HintMessageMode(getString(R.string.set_hardware_version), hardwareVersion));
        hintMessageModes.add(new HintMessageMode(getString(R.string.set_bluetooth_address), bluetoothAddress));
        // No space is added, so release "9" is shown as "Android9".
        hintMessageModes.add(new HintMessageMode(getString(R.string.set_android_version), "Android" + androidVersion));
        hintMessageModes.add(new HintMessageMode(getString(R.string.set_brand), brand + "-" + model));

        return hintMessageModes;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDataBaseHelper.insertEvent(6008);
    }

    @Override
    public void onMenuItemOverflow(MenuItem item) {
        super.onMenuItemOverflow(item);
        if (item.getItemId() == R.id.menu_help) {
            // Only the help item opens the help QR code, anchored to the toolbar; the superclass
            // call runs first for every item.
            onShowHelpQrCode("https://www.showdoc.cc/web/#/71565781160597", mToolbar);
        }
    }
}
