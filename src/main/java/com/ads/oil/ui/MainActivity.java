/*
 * Home screen: a grid of buttons built from mDataModes, each click dispatched by its EnumKey in
 * onMainItemClick. At start, initData either runs ThreadInitData or goes straight to onLinkPcb.
 * MyHandler then chains the steps on the main thread: init result, board link, onReadPcbId, and
 * onCheckMachine when the machine code changes. onCheckMachine posts the device check through
 * AuiDataRepository, then upLoadData sends events and then logs. The update buttons reuse the
 * inherited httpGetRequest/onSuccess/onFinished with a type code, then download files one after
 * another while mVersionDialog shows progress.
 */
package com.ads.oil.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.constant.AuiUrl;
import com.ads.oil.constant.DialogType;
import com.ads.oil.constant.EnumKey;
import com.ads.oil.inter.CustomDialogCallBacks;
import com.ads.oil.inter.OilThread;
import com.ads.oil.inter.RegisterGarageCallBack;
import com.ads.oil.entity.CarMode;
import com.ads.oil.inter.ThreadInitData;
import com.ads.oil.mode.AcceptData;
import com.ads.oil.mode.CheckAcceptData;
import com.ads.oil.mode.DataMode;
import com.ads.oil.mode.DataTo;
import com.ads.oil.mode.PcbMode;
import com.ads.oil.mode.VersionDataControl;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.mode.source.repositroy.AuiDataRepository;
import com.ads.oil.two.R;
import com.ads.oil.util.AeiException;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.AuiNetworkUtils;
import com.ads.oil.util.BluetoothUtil;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.IntentUtil;
import com.ads.oil.util.SerialHelper;
import com.ads.oil.util.StringUtils;
import com.ads.oil.util.InfoDAO;
import com.ads.oil.util.MyProgressCallBack;
import com.ads.oil.util.XUtil;
import com.ads.oil.view.CustomDialog;
import com.ads.oil.view.CustomDialogFragment;
import com.ads.oil.view.CustomProgressDialog;
import com.ads.oil.view.DialogRegisterGarageName;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 主页面
 * 首次运行(保存的dbVersion小于当前版本号)时先初始化数据,完成后保存dbVersion
 * 之后连接电路板读取一次机器码,保存为long_code和hard_version
 */
public class MainActivity extends NetWorkActivity {

    /**
     * 服务器上的版本信息(VersionDataControl的字段), 升级文件在其dataAddress下
     */
    private static final String VERSION_URL = "https://app.oilapp.example/download/ADS-OIL/version.json";
    /**
     * 数据升级下载的车型数据库(DBHelper按语言打开)
     */
    private static final String[] DATA_FILES = {"cnauidata.bin", "enauidata.bin"};

    /**
     * Created only in initData's first-run branch; MyHandler dismisses it on result 10002 or
     * 10003.
     */
    private CustomProgressDialog mProgressDialog;
    /**
     * Replaced on each showVersionDialog call. onFinished, a download error, the end of
     * onDownLoadData and onInstallApk each dismiss whichever dialog is current.
     */
    private CustomProgressDialog mVersionDialog;
    /**
     * A static handler holding only a weak reference, so queued messages do not keep a finished
     * activity alive. Its queue is cleared in onDestroy.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * Only one of the two links is set, chosen by the inherited isCommMode.
     */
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
        // The list keeps the mDataModes order, so a grid position is also an index into
        // mDataModes, which the click listener relies on.
        List<DataMode> dataModes = new ArrayList<>(Arrays.asList(mDataModes));
        GridView gridView = findViewById(R.id.act_main_gv);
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
        // onCheckMachine runs at once with the long_code saved on an earlier run. It runs again
        // from MyHandler only if the board reports a different code.
        initData();
        onCheckMachine();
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
        // The default of 0 makes a fresh install always initialise. Example: saved 12 and APK
        // version code 13, so init runs. dbVersion is saved only on result 10002, so a failed init
        // (10003) is retried on the next launch.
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
     * 连接电路板,连接后(蓝牙WM_BLUETOOTH_DEVICE_OK)读取机器码
     */
    private void onLinkPcb() {
        // With Bluetooth off, enableBluetooth is called and the read waits for
        // WM_BLUETOOTH_DEVICE_OK. The UI handler is set first so that message reaches MyHandler.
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
     * 读取机器码,只读一次线程即结束,结果由HANDLE_PCB_MESSAGE返回
     */
    private void onReadPcbId() {
        // The thread reuses the link opened in onLinkPcb. Its reply comes back to mHandler as
        // HANDLE_PCB_MESSAGE.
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
        // Some buttons record an event id before acting. The screen-opening ones start their
        // activity directly.
        switch (key) {
            case KEY_MAIN_SMART_OIL:
                onSelectBrand();
                break;
            case KEY_MAIN_MAIN_ZERO:
                IntentUtil.startActivity(this, ReSetActivity.class, false);
                break;
            case KEY_MAIN_CALIBRATION:
                IntentUtil.startActivity(this, AdjustActivity.class, false);
                break;
            case KEY_MAIN_HOT_LINE:
                DataBaseHelper.insertEvent(6050);
                onHintDialog(getString(R.string.main_hot_line), getString(R.string.main_hot_line_number));
                break;
            case KEY_MAIN_INSTRUCTIONS:
                DataBaseHelper.insertEvent(6049);
                onShowHelpQrCode(AuiUrl.HELP_INSTRUCTIONS, getString(R.string.main_instructions));
                break;
            case KEY_MAIN_HELP_VIDEO:
                HelpVideoActivity.newInstance(this);
                break;
            case KEY_MAIN_UP_DATA:
                DataBaseHelper.insertEvent(6046);
                // Both update buttons request the same version file. They differ only in the type
                // code that onSuccess reads back through getType().
                onCheckVersion(HTTP_CHECK_VERSION_RES);
                break;
            case KEY_MAIN_UP_SOFTWARE:
                DataBaseHelper.insertEvent(6048);
                onCheckVersion(HTTP_CHECK_VERSION_SOFTWARE);
                break;
            case KEY_MAIN_COLLEGE:
                IntentUtil.startActivity(this, LBCollegeActivity.class, false);
                break;
            case KEY_MAIN_LOGIN:
                IntentUtil.startActivity(this, LoginActivity.class, false);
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

    /**
     * 设备校验: 有长编码并联网时把长编码、短编码、剩余次数和是否验证次数发给服务器;
     * 通过才保存返回的短编码、次数验证和业务模式, 未注册修理厂时弹出注册, 不通过时提示服务器的信息。
     * 服务器应答后上传保存的事件和日志。读到机器码(long_code)后也调用
     */
    public void onCheckMachine() {
        final String longCode = mShared.get("long_code", "");
        // With no saved machine code (board never read) or no network, the check is skipped
        // silently. Nothing retries it except a new code arriving in MyHandler.
        if (StringUtils.isNull(longCode) || !AuiNetworkUtils.isNetWork(this)) {
            return;
        }
        CheckAcceptData check = new CheckAcceptData(longCode, mShared.get("short_code", ""), oilCount(), mShared.get("enable_count", true));
        AuiDataRepository.getRepository().getCheckData(this, toBody(new DataTo<>(longCode, check)), new AnswerObserver<AcceptData<CheckAcceptData>>() {
            @Override
            public void onNext(AcceptData<CheckAcceptData> acceptData) {
                CheckAcceptData data = acceptData.getData();
                // 80200 is the only status treated as accepted. Any other status shows the server
                // message and leaves short_code, enable_count and business_mode as they were.
                if (acceptData.getStatus() != 80200) {
                    onHintError(acceptData.getMessage(), acceptData.getStatus());
                } else {
                    mShared.add("short_code", data.getShortCode());
                    mShared.add("enable_count", data.getEnable_count());
                    mShared.add("business_mode", data.getModel());
                    mShared.add("machine_check_success", true);
                    // Boolean.FALSE.equals means a missing reg_flag neither opens registration nor
                    // throws.
                    if (Boolean.FALSE.equals(data.getReg_flag())) {
                        onRegisterGarage();
                    }
                }
                // The upload follows any server reply, accepted or not. A network error ends in
                // AnswerObserver.onError, which does nothing, so no upload happens then.
                upLoadData(longCode);
            }
        });
    }

    /**
     * 上传保存的事件(queryEventData)和全部记录(queryAll), 都被服务器接受后清空本地表
     */
    private void upLoadData(final String longCode) {
        final AuiDataRepository repository = AuiDataRepository.getRepository();
        repository.upLoadEvent(this, toBody(new DataTo<>(longCode, DataBaseHelper.queryEventData())), new AnswerObserver<AcceptData>() {
            @Override
            public void onNext(AcceptData acceptData) {
                if (acceptData.getStatus() == 80200) {
                    // Logs are sent only after the events are accepted. The tables are cleared
                    // only after both succeed, so a failure at either step leaves every row to be
                    // sent again on the next check.
                    repository.upLoadLogs(MainActivity.this, toBody(new DataTo<>(longCode, DataBaseHelper.queryAll())), new AnswerObserver<AcceptData>() {
                        @Override
                        public void onNext(AcceptData acceptData) {
                            if (acceptData.getStatus() == 80200) {
                                DataBaseHelper.deleteAll();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 修理厂注册对话框, 注册失败时提示
     */
    void onRegisterGarage() {
        // The dialog sends the registration itself through the repository. The callback only
        // reports whether it worked.
        DialogRegisterGarageName dialog = new DialogRegisterGarageName(this, AuiDataRepository.getRepository());
        dialog.setmCallBack(new RegisterGarageCallBack() {
            @Override
            public void onDialogItemClick(Boolean isSelect) {
                // Only a failure is reported; on success the dialog is left to close itself.
                if (!isSelect) {
                    onHintError(getString(R.string.dialog_message_exe_error));
                }
            }
        });
        dialog.show();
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
        // Brands are ordered by String.compareTo on their pinyin, a plain character-by-character
        // order.
        Collections.sort(brands, new Comparator<CarMode>() {
            @Override
            public int compare(CarMode carMode1, CarMode carMode2) {
                return carMode1.getPinYin().compareTo(carMode2.getPinYin());
            }
        });
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final CustomDialog dialog = builder.view(R.layout.dialog_car_brand).widthdp(480).heightdp(320).cancelTouchout(true).build();
        // The adapter shares the sorted brands list, so brands.get(position) below is the brand
        // that was tapped.
        builder.setGridView(R.id.dialog_car_brand_gv, new CommonAdapter<CarMode>(this, brands, R.layout.item_car_serial) {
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
        // Cancel fires on back or a touch outside (cancelTouchout(true)), not on the dismiss after
        // a brand is chosen. Event 6039 therefore counts closes without a choice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DataBaseHelper.insertEvent(6039);
            }
        });
        dialog.show();
    }

    /**
     * 向服务器查询当前版本
     *
     * @param type HTTP_CHECK_VERSION_RES 数据, HTTP_CHECK_VERSION_SOFTWARE 软件
     */
    private void onCheckVersion(int type) {
        // The checking dialog is shown first and is dismissed in onFinished when the request ends.
        showVersionDialog(R.string.version_check);
        httpGetRequest(new RequestParams(VERSION_URL), type);
    }

    /**
     * 版本查询和下载时的进度框
     */
    private void showVersionDialog(@StringRes int resId) {
        mVersionDialog = new CustomProgressDialog(this, resId);
        mVersionDialog.setCancelable(false);
        mVersionDialog.show(DialogType.DIALOG_CHECK_VERSION);
    }

    /**
     * 版本应答: 比较已装的数据版本(VersionDataControl)或软件版本号, 有新版本时显示说明, 确定后下载
     */
    @Override
    public void onSuccess(String result) {
        // onSuccess is shared with the inherited HTTP handling. Results of any other request type
        // go to super unchanged.
        final boolean isData = getType() == HTTP_CHECK_VERSION_RES;
        if (!isData && getType() != HTTP_CHECK_VERSION_SOFTWARE) {
            super.onSuccess(result);
            return;
        }
        final VersionDataControl version = new Gson().fromJson(result.trim(), VersionDataControl.class);
        // The first row of the sorted VersionDataControl table is taken as the installed data
        // version. An empty table counts as version 0.
        List<VersionDataControl> installed = DbXutils.getInstance().selectSort(VersionDataControl.class, "DataResVersion", true, 1);
        int current = isData ? (installed.isEmpty() ? 0 : installed.get(0).getDataResVersion()) : AuiLittleMethods.getApkVersionCode(this);
        // Example: server data version 5 and installed version 5 gives the "newest" hint; server
        // version 6 opens the description dialog. For software, the server version is compared
        // with the APK version code.
        if ((isData ? version.getDataResVersion() : version.getSoftwareVersion()) <= current) {
            onHintError(getString(R.string.version_newest));
            return;
        }
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setTitle(getString(isData ? R.string.main_up_data : R.string.main_up_software));
        dialogFragment.setMessage(version.getVersionMessage());
        dialogFragment.setShowNegative(true);
        dialogFragment.setCallBacks(new CustomDialogCallBacks() {
            @Override
            public void onPositive() {
                showVersionDialog(R.string.load_default);
                if (isData) {
                    DataBaseHelper.insertEvent(6047);
                    onDownLoadData(version, 0);
                } else {
                    // The APK is named after the server's software version, for example version 14
                    // becomes 14.apk in FILE_VERSION_DIR.
                    String name = version.getSoftwareVersion() + ".apk";
                    onDownLoad(version.getDataAddress(), name, FileUtils.FILE_VERSION_DIR, new Runnable() {
                        @Override
                        public void run() {
                            onInstallApk(new File(FileUtils.FILE_VERSION_DIR, name));
                        }
                    });
                }
            }

            @Override
            public void onNegative() {
            }

            @Override
            public void onClose() {
            }
        });
        // commitAllowingStateLoss keeps a reply that arrives after the activity saved its state
        // from throwing IllegalStateException.
        getSupportFragmentManager().beginTransaction().add(dialogFragment, "dialog_fragment").commitAllowingStateLoss();
    }

    @Override
    public void onFinished() {
        super.onFinished();
        if (mVersionDialog != null) {
            mVersionDialog.dismiss();
        }
    }

    /**
     * 依次下载车型数据库到FILE_DB_DIR, 全部完成后记录新的数据版本
     */
    private void onDownLoadData(final VersionDataControl version, final int index) {
        // Recursive chain, one file at a time. Index 0 downloads DATA_FILES[0], its success starts
        // index 1, and index 2 (the array length) saves the version. A failed download stops the
        // chain before the save, so the same update is offered again.
        if (index == DATA_FILES.length) {
            // The version row is stamped with the local date and time of the finished download
            // before it is saved.
            version.setDate(StringUtils.formatDate("yyyy-MM-dd"));
            version.setTime(StringUtils.formatDate("HH:mm:ss"));
            DbXutils.getInstance().saveOrUpdate(version);
            mVersionDialog.dismiss();
            onHintError(getString(R.string.version_data_success));
            return;
        }
        onDownLoad(version.getDataAddress(), DATA_FILES[index], FileUtils.FILE_DB_DIR, new Runnable() {
            @Override
            public void run() {
                onDownLoadData(version, index + 1);
            }
        });
    }

    /**
     * 下载一个文件, 进度显示在对话框里
     */
    private void onDownLoad(String address, final String name, String dir, final Runnable onDone) {
        // The URL is dataAddress plus the file name, so dataAddress must end with its own
        // separator. The file keeps that name inside dir.
        XUtil.DownLoadFile(address + name, new File(dir, name).getPath(), new MyProgressCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percent is current*100/total in long arithmetic, for example 512 of 2048 bytes
                // gives 25. An unknown total (0 or less) shows 0 instead of dividing by zero.
                mVersionDialog.setMessage(getString(R.string.version_download, name, total > 0 ? (int) (current * 100 / total) : 0));
            }

            @Override
            public void onSuccess(File result) {
                onDone.run();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DataBaseHelper.insertLogs(6200, AuiLittleMethods.getThrowable(ex));
                mVersionDialog.dismiss();
                onHintError(getString(R.string.version_download_failure));
            }
        });
    }

    /**
     * 把下载的安装包交给系统安装程序
     */
    private void onInstallApk(File apk) {
        mVersionDialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read-permission flag lets the installer open the content URI. NEW_TASK starts it as
        // its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private static RequestBody toBody(Object bean) {
        // Any bean is serialized with Gson into a UTF-8 JSON request body.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(bean));
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first so a late init or board message cannot act on a
        // destroyed activity. Then the serial link is closed.
        mHandler.removeCallbacksAndMessages(null);
        onDisableSerialLink(mHandler, mSerialHelper);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mVersionDialog != null) {
            mVersionDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 只处理应答的观察者; 网络错误时不提示, 保持原有设置
     */
    private abstract static class AnswerObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * 初始化线程的结果: 10002 完成, 10003 失败; 电路板: WM_BLUETOOTH_DEVICE_OK 蓝牙已连接, HANDLE_PCB_MESSAGE 机器码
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
                    // dbVersion is saved only on success. Then the board is linked, the same path
                    // a later launch takes directly.
                    activity.mProgressDialog.dismiss();
                    activity.mShared.add("dbVersion", AuiLittleMethods.getApkVersionCode(activity));
                    activity.onLinkPcb();
                    break;
                case 10003:
                    activity.mProgressDialog.dismiss();
                    activity.onHintError(activity.getString(R.string.main_init_failure));
                    break;
                case BluetoothUtil.WM_BLUETOOTH_DEVICE_OK:
                    activity.onReadPcbId();
                    break;
                case OilThread.HANDLE_PCB_MESSAGE:
                    PcbMode pcbMode = (PcbMode) msg.obj;
                    // 200 means the board answered. Any other state leaves the saved codes
                    // untouched, and the link is closed either way.
                    if (pcbMode.getCommState() == 200) {
                        // The code is compared before it is overwritten. On a first run the saved
                        // value is "", so any code read counts as new and starts the device check.
                        boolean isNewCode = !pcbMode.getPcbLongCode().equals(activity.mShared.get("long_code", ""));
                        activity.mShared.add("long_code", pcbMode.getPcbLongCode());
                        activity.mShared.add("hard_version", pcbMode.getPcbVersionCode());
                        // 第一次读到(或换了)机器码时做设备校验
                        if (isNewCode) {
                            activity.onCheckMachine();
                        }
                    }
                    // The link is closed after the single read, whatever the result.
                    activity.onDisableSerialLink(activity.mHandler, activity.mSerialHelper);
                    break;
                default:
                    break;
            }
        }
    }
}
