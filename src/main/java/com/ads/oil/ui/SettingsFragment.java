/*
 * Loads the settings entries from an assets JSON file, lists them with English or Chinese names
 * according to the saved language, and acts on each tapped entry by its type. Type 0 opens
 * language selection, type 1 opens the system details page for this app, type 2 asks to clear
 * scale data and type 3 asks to delete a record directory. When the software type is 4, an extra
 * switch stores a relay delay flag in shared preferences. onCreate must fill mSetList and
 * onCreateView must fetch mDataBaseHelper before any click or switch handler runs, because both
 * handlers use these fields.
 */
package com.ads.oil.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.inter.CustomDialogCallBacks;
import com.ads.oil.mode.ElectronicSaysMode;
import com.ads.oil.mode.Set;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.SharedFileUtil;
import com.ads.oil.view.CustomDialogFragment;
import com.aui.version.VersionSetting;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

/**
 * 设置
 */

public class SettingsFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * 操作数据库
     */
    private DataBaseHelper mDataBaseHelper;
    /**
     * Set设置集合
     */
    private List<Set> mSetList;

    /**
     * Builds the fragment with no argument bundle, so it carries no state of its own.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        Activity activity = getActivity();
        if (null != activity) {
            // The TypeToken keeps the generic List<Set> type for Gson. If the activity is missing
            // at this point, mSetList stays null.
            mSetList = gson.fromJson(FileUtils.assetsRead("json/Set.json", activity), new TypeToken<List<Set>>() {
            }.getType());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        // The click handlers and the switch listener use this helper, so they depend on the view
        // having been created first.
        mDataBaseHelper = DataBaseHelper.getInstance();
        ListView listView = view.findViewById(R.id.fragment_set_general_lv);
        listView.setOnItemClickListener(this);

        LinearLayout linearLayout = view.findViewById(R.id.set_relay_delay_ll);
        // Only for software type 4 is the delay row made visible and its switch wired up.
        if (VersionSetting.softwareType == 4) {
            linearLayout.setVisibility(View.VISIBLE);
            SwitchButton switchButton = view.findViewById(R.id.set_relay_delay_sb);
            // The switch is checked when the stored value equals 700. Because 700 is also the
            // default, a key that was never saved reads as on.
            switchButton.setChecked(700 == SharedFileUtil.getInstance().get("delay_close", 700));
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtil.e("状态" + isChecked);
                    Activity activity = getActivity();
                    if (isChecked) {
                        // The event is recorded and the preference is written whether or not an
                        // activity is attached. Only the toast needs the activity.
                        mDataBaseHelper.insertEvent(6034);
                        if (null != activity) {
                            AuiLittleMethods.showToast(activity, "延时已开启");
                        }
                        // 700 is the value the check above treats as on.
                        SharedFileUtil.getInstance().add("delay_close", 700);
                    } else {

                        mDataBaseHelper.insertEvent(6035);
                        if (null != activity) {
                            AuiLittleMethods.showToast(activity, "延时已关闭");
                        }
                        // 701, like any value other than 700, reads back as off.
                        SharedFileUtil.getInstance().add("delay_close", 701);
                    }
                }
            });
        }
        CommonAdapter<Set> adapter = new CommonAdapter<Set>(getActivity(), mSetList, R.layout.item_device_message) {
            @Override
            public void convert(ViewHolder viewHolder, View view, Set item, int position) {
                Activity activity = getActivity();
                // When the fragment is detached the drawable stays null, and the row is bound
                // without an icon.
                Drawable drawable = null;
                if (null != activity) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_right_36dp);
                }
                // Only the exact value "en" selects the English name. The default "df", and any
                // other value, selects the Chinese name.
                String language = SharedFileUtil.getInstance().get("save_language", "df");
                viewHolder.setImageText(view, R.id.item_device_hint_tv, "en".equals(language) ? item.getNameEn() : item.getNameCn(), drawable, null);
            }
        };
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mSetList directly, which works because the same list backs the
        // adapter.
        switch (mSetList.get(position).getType()) {
            case 0:
                SelectLanguageActivity.newInstance(getActivity());
                break;
            case 1:
                //插入Event
                mDataBaseHelper.insertEvent(6037);
                Activity activity = getActivity();
                if (null != activity) {
                    // A "package" URI built from this app's package name points the system
                    // settings screen at this app's details page.
                    Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", activity.getPackageName(), null));
                    startActivity(intent);
                }
                break;
            case 2:
                // hintClean records its own event. Case 3, by contrast, records its event here
                // before calling hintDropDb.
                hintClean();
                break;
            case 3:
                //插入Event
                mDataBaseHelper.insertEvent(6038);
                hintDropDb();
                break;
            default:
                break;
        }
    }

    /**
     * 提示删除数据库
     */
    private void hintDropDb() {
        FragmentActivity activity = getActivity();
        // The dialog is added through the activity's fragment manager, so it is skipped when the
        // activity is missing or already finishing.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setShowClose(true);
        customDialogFragment.setCancelable(false);
        customDialogFragment.setWide(0.45);
        customDialogFragment.setTitle(getString(R.string.dialog_title_drop_db));
        customDialogFragment.setShowNegative(true);
        customDialogFragment.setMessage(getString(R.string.dialog_title_drop_db_hint));
        customDialogFragment.setCallBacks(new CustomDialogCallBacks() {
            @Override
            public void onClose() {
            }

            @Override
            public void onPositive() {
                // The directory at FILE_AUI6200_OIL_RECORD is deleted recursively. The toast
                // reports success, failure, or that the directory was already absent.
                File file = new File(FileUtils.FILE_AUI6200_OIL_RECORD);
                if (file.exists()) {
                    if (FileUtils.deleteDir(file)) {
                        AuiLittleMethods.showToast(getActivity(), "删除成功");
                    } else {
                        AuiLittleMethods.showToast(getActivity(), "删除失败");
                    }
                } else {
                    AuiLittleMethods.showToast(getActivity(), "文件不存在或者已经被删除");
                }
            }

            @Override
            public void onNegative() {

            }
        });
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The dialog is committed as a tagged fragment. commitAllowingStateLoss lets the commit go
        // through even after the activity has saved its state, but the dialog can then be lost
        // when that state is restored.
        fragmentTransaction.add(customDialogFragment, "dialog_fragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 提示是否清除标度提示
     */
    public void hintClean() {
        //插入Event
        mDataBaseHelper.insertEvent(6033);

        // The event above is recorded even when this check returns early and no dialog is shown.
        FragmentActivity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setShowClose(true);
        customDialogFragment.setCancelable(false);
        customDialogFragment.setShowNegative(true);
        customDialogFragment.setTitle(getString(R.string.dialog_title_scale_clean));
        customDialogFragment.setMessage(getString(R.string.dialog_title_scale_clean_hint));
        customDialogFragment.setCallBacks(new CustomDialogCallBacks() {
            @Override
            public void onClose() {
            }

            @Override
            public void onPositive() {
                DbXutils dbXutils = DbXutils.getInstance();
                try {
                    // If clearing the ElectronicSaysMode table throws a DbException, the refresh
                    // loop and the success toast are skipped.
                    dbXutils.cleanTable(ElectronicSaysMode.class);
                    // 电子秤页(SetDeviceFragment)一直存在, 让它显示清除后的数据
                    for (Fragment fragment : getFragmentManager().getFragments()) {
                        // Only fragments held by this fragment's own manager are searched, and
                        // every SetDeviceFragment found there is refreshed.
                        if (fragment instanceof SetDeviceFragment) {
                            ((SetDeviceFragment) fragment).upScaleMessage();
                        }
                    }
                    AuiLittleMethods.showToast(getActivity(), "电子秤数据已清除");
                } catch (DbException e) {
                    AuiLittleMethods.showToast(getActivity(), "清除失败");
                }
            }

            @Override
            public void onNegative() {

            }
        });

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(customDialogFragment, "dialog_fragment");
        fragmentTransaction.commitAllowingStateLoss();
    }
}
