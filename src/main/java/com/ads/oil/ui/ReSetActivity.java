/*
 * Runs a screen that empties the new and old oil drums and zeroes their scales, talking to a slave
 * board over Bluetooth or a serial port depending on isCommMode. onCreate shows a progress dialog,
 * builds the views and queues HANDLE_PCB_LINK; MyHandler then opens the link and starts an
 * OilThread, which reports back through the same handler with PcbMode readings, link errors and
 * close requests. Button clicks change the thread's ProcessStep, and each good reading goes to
 * refreshUI, which updates the buttons and moves the thread to PROCESS_CLOSE_OIL_DRUM after 20
 * readings without a drop in drum value. Link errors are retried up to mLinkMax times, and
 * onBackPressed and onDestroy push mLinkPcbCount past that limit so a later error gives up instead
 * of retrying.
 */
package com.ads.oil.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ads.oil.constant.DialogType;
import com.ads.oil.constant.ProcessStep;
import com.ads.oil.inter.CustomDialogCallBacks;
import com.ads.oil.inter.OilThread;
import com.ads.oil.mode.PcbMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AeiException;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.BluetoothUtil;
import com.ads.oil.util.SerialHelper;
import com.ads.oil.view.CustomDialogFragment;
import com.ads.oil.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.xutils.common.util.LogUtil;

/**
 * 更换油桶页面
 */
public class ReSetActivity extends OilActivity implements View.OnClickListener {

    private TextView mCenterTitleTv;
    private TextView mNewValueTv;
    private TextView mOldValueTv;
    private Button mNewDrumBt;
    private Button mOldDrumBt;
    private Toolbar mToolbar;

    /**
     * Lowest drum reading seen since the output started; any value at or below 0 counts as "no
     * baseline yet", so oilValueDown adopts the next reading.
     */
    private double mLastValue = -1;
    /**
     * Readings left before an output counts as stalled; set back to 20 when an output starts and
     * whenever the drum value drops.
     */
    private int mCycleCount = 20;
    /**
     * Polling thread; null until startOilThread first runs, and replaced by a new instance on
     * every reconnect.
     */
    private OilThread mOilThread;

    /**
     * 连接从板的次数
     */
    private int mLinkPcbCount = 0;
    /**
     * 从板连接的最大次数
     */
    private int mLinkMax = 2;


    /**
     * Pending delayed-close task, kept so onDestroy can cancel it.
     */
    private Runnable mRunnable;
    private CustomProgressDialog mProgressDialog;
    /**
     * Shared as the callback channel with BluetoothUtil, SerialHelper and every OilThread, so all
     * board traffic reaches the UI through one queue.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Only one of these two is created, chosen by isCommMode; the other stays null.
     */
    private BluetoothUtil mBluetoothUtil;
    private SerialHelper mSerialHelper;
    /**
     * 从板连接状态
     */
    private boolean isPcbLinkOk = false;

    private DataBaseHelper mDataBaseHelper;

    /**
     * Holds the activity weakly and drops every message once it is gone or finishing, so late
     * board messages cannot touch a dead screen.
     */
    private static class MyHandler extends Handler {
        /**
         * Last value shown for each drum, fed back into onDisposeNewValue with the next reading;
         * both start at 0.0.
         */
        private double mNewDeviationL;
        private double mOldDeviationL;
        private WeakReference<ReSetActivity> mActivityWeakReference;
        private DataBaseHelper mDataBaseHelper;

        private MyHandler(ReSetActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReSetActivity activity = mActivityWeakReference.get();
            if (activity == null || activity.isFinishing())
                return;
            switch (msg.what) {
                case BluetoothUtil.WM_BLUETOOTH_DEVICE_OK:
                    startOilThread(activity);
                    break;
                // In Bluetooth mode the thread starts at once if btState is true; otherwise the
                // adapter is enabled and the thread starts only when WM_BLUETOOTH_DEVICE_OK
                // arrives.
                case OilThread.HANDLE_PCB_LINK:
                    if (activity.isCommMode) {
                        if (activity.mBluetoothUtil.btState()) {
                            startOilThread(activity);
                        } else {
                            activity.showPro(R.string.load_link_pcb);
                            if (!activity.mBluetoothUtil.enableBluetooth()) {
                                activity.onHintLinkFailureHint(R.string.dialog_bluetooth_open_failure, true);
                            }
                        }
                    } else {
                        LogUtil.e("发起连接");
                        if (!activity.isFinishing() && activity.mProgressDialog != null) {
                            activity.mProgressDialog.setMessage(R.string.load_link_pcb);
                            activity.mProgressDialog.setCancelable(true);
                            activity.mProgressDialog.show(DialogType.DIALOG_DEFAULT);
                        }
                        // The port is closed before reopening so every attempt, including retries,
                        // starts from a fresh open; if open throws, the error is shown and no
                        // thread is started.
                        if (activity.mSerialHelper.isOpen()) {
                            activity.mSerialHelper.close();
                        }
                        try {
                            activity.mSerialHelper.open(true);
                            startOilThread(activity);
                        } catch (AeiException e) {
                            activity.onHintError(e.getMessage(), e.getErrorCode());
                        }
                    }
                    break;

                // A failure to open the system Bluetooth settings is reported to analytics instead
                // of crashing the screen.
                case BluetoothUtil.REQCODE_BLUETOOTH_SETTING:
                    try {
                        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    } catch (Exception e) {
                        MobclickAgent.reportError(activity, e);
                    }
                    break;
                case OilThread.HANDLE_PCB_MESSAGE:
                    PcbMode pcbMode = (PcbMode) msg.obj;
                    int state = pcbMode.getCommState();
                    // Only state 200 counts as a good reading; 214 just logs, and any other state
                    // resets the buttons and marks the board unlinked.
                    if (200 == state) {
                        if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
                            //关闭油桶状态时不关闭进度条
                            if (pcbMode.getOilProcess() != ProcessStep.PROCESS_CLOSE_OIL_DRUM) {
                                activity.mProgressDialog.dismiss();
                                // Resetting the retry count on a good reading gives later link
                                // errors the full retry budget again.
                                activity.mLinkPcbCount = 0;
                                LogUtil.e("关闭进度条");
                            }
                        }
                        activity.isPcbLinkOk = true;
                        String title = activity.getTitleString(pcbMode.getPcbVoltage(), pcbMode.getPcbTemp(), pcbMode.getProcessName());
                        activity.mCenterTitleTv.setText(title);

                        // onDisposeNewValue gets the fresh litre value and the previously shown
                        // one; its result is both displayed and kept for the next call.
                        mNewDeviationL = activity.onDisposeNewValue(pcbMode.getNewValueL(), mNewDeviationL);
                        mOldDeviationL = activity.onDisposeNewValue(pcbMode.getOldValueL(), mOldDeviationL);

                        activity.mNewValueTv.setText(String.format(activity.getString(R.string.change_show_litre), mNewDeviationL));
                        activity.mOldValueTv.setText(String.format(activity.getString(R.string.change_show_litre), mOldDeviationL));

                        // Rounded-up real-time values are kept for the zeroing dialog, which
                        // passes them to scaleToZero.
                        activity.mNewOilCeilValue = Math.ceil(pcbMode.getNewRealTimeValue());
                        activity.mOldOilCeilValue = Math.ceil(pcbMode.getOldRealTimeValue());

                        activity.refreshUI(pcbMode);

                    } else if (state == 214) {
                        LogUtil.e("校验中...");
                    } else {
                        // isPcbLinkOk false is what onLinkState sees on the next click or restart.
                        activity.onChangeButtonState(activity.mNewDrumBt, false, R.string.change_output_new);
                        activity.onChangeButtonState(activity.mOldDrumBt, false, R.string.change_output_old);
                        if (activity.isCommMode)
                            activity.mBluetoothUtil.disableBluetooth();
                        activity.isPcbLinkOk = false;
                    }
                    break;
                case OilThread.HANDLE_PCB_LINK_ERROR:
                    LogUtil.e("我执行了" + activity.mLinkPcbCount);
                    // The count rises before the check, so with mLinkMax 2 the first two errors
                    // (count 1 and 2) retry and the third (count 3) resets the count and shows the
                    // failure hint.
                    activity.mLinkPcbCount++;
                    if (activity.mLinkPcbCount <= activity.mLinkMax) {
                        if (activity.isCommMode) {
                            activity.mBluetoothUtil.disableBluetooth();
                        } else {
                            LogUtil.e("我执行了A  关闭串口 去连接");
                            activity.mSerialHelper.close();
                        }
                        // A retry goes back through HANDLE_PCB_LINK, which reconnects and starts a
                        // new OilThread.
                        activity.mHandler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK);
                        LogUtil.e("我执行了A" + activity.mLinkPcbCount);
                    } else {
                        LogUtil.e("我执行了B" + activity.mLinkPcbCount);
                        activity.mProgressDialog.dismiss();
                        activity.mLinkPcbCount = 0;
                        if (activity.isCommMode) {
                            activity.mBluetoothUtil.disableBluetooth();
                            activity.onHintLinkFailureHint(R.string.dialog_bluetooth_failure, true);
                        } else {
                            activity.mSerialHelper.close();
                            activity.onHintLinkFailureHint(R.string.dialog_pcb_read_empty, true);
                        }
                    }
                    break;

                // The only place in this class that finishes the activity.
                case OilThread.HANDLE_CLOSE_LINK:
                    activity.mProgressDialog.dismiss();
                    activity.finish();
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds a fresh OilThread on the transport matching isCommMode (true with BluetoothUtil,
         * false with SerialHelper) and starts it, overwriting the previous reference.
         */
        private void startOilThread(ReSetActivity activity) {
            if (activity.isCommMode) {
                activity.mOilThread = new OilThread(activity, activity.mHandler, true, activity.mBluetoothUtil);
                activity.mOilThread.start();
            } else {
                activity.mOilThread = new OilThread(activity, activity.mHandler, false, activity.mSerialHelper);
                activity.mOilThread.start();
            }
        }
    }

    @Override
    public void onReconnectBluetooth() {
        super.onReconnectBluetooth();
        // After a Bluetooth reconnect the normal connect path is run again.
        mHandler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen is kept on while drums are emptying; the progress dialog must be created here
        // before showPro, which only reuses it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.aty_reset);
        mDataBaseHelper = DataBaseHelper.getInstance();

        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(DialogType.DIALOG_DEFAULT);
        showPro(R.string.load_read_tep);

        initUI();
        // Runs last so the views exist before the queued connect message is handled.
        setCommMode();

    }

    private void setCommMode() {
        // The shared BluetoothUtil instance is pointed at this handler; serial mode builds a
        // SerialHelper on mPortAddress; either way the first connect is queued.
        if (isCommMode) {
            mBluetoothUtil = BluetoothUtil.getInstance();
            mBluetoothUtil.setUiHandler(mHandler);
        } else mSerialHelper = new SerialHelper(mPortAddress, mHandler);
        mHandler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        mToolbar = onToolsBar(R.id.act_toolbar);
        mToolbar.setTitle(R.string.main_main_zero);
        mCenterTitleTv = findViewById(R.id.tool_title_center);
        mCenterTitleTv.setVisibility(View.VISIBLE);

        mCenterTitleTv.setText(R.string.main_main_zero);

        mNewValueTv = findViewById(R.id.act_reset_new_oil_value_tv);
        mOldValueTv = findViewById(R.id.act_reset_old_oil_value_tv);

        mNewDrumBt = findViewById(R.id.act_reset_new_drum_bt);
        mNewDrumBt.setOnClickListener(this);
        mOldDrumBt = findViewById(R.id.act_reset_old_drum_bt);
        mOldDrumBt.setOnClickListener(this);

        Button newZeroBt = findViewById(R.id.act_reset_new_zero_bt);
        newZeroBt.setOnClickListener(this);
        Button oldZeroBt = findViewById(R.id.act_reset_old_zero_bt);
        oldZeroBt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            // onLinkState runs before any button action; if it throws, nothing else happens, log
            // 6221 is written and the Bluetooth link hint is shown.
            onLinkState(mOilThread, mBluetoothUtil, mSerialHelper, isPcbLinkOk);
            ProcessStep processStep = mOilThread.getProcessStep();
            switch (v.getId()) {
                case R.id.act_reset_new_drum_bt:
                    mDataBaseHelper.insertEvent(6015);
                    emptyNewDrum(processStep);
                    break;
                case R.id.act_reset_new_zero_bt:
                    mDataBaseHelper.insertEvent(6022);
                    // Zeroing a scale is only offered in MANUAL; any running step gets a toast
                    // instead.
                    if (processStep == ProcessStep.MANUAL)
                        hintEmptyDialog(getString(R.string.change_new_oil_drum), true);
                    else AuiLittleMethods.showToast(this, R.string.change_is_work);
                    break;
                case R.id.act_reset_old_drum_bt:
                    mDataBaseHelper.insertEvent(6016);
                    emptyOldDrum(processStep);
                    break;
                case R.id.act_reset_old_zero_bt:
                    mDataBaseHelper.insertEvent(6023);
                    if (mOilThread.getProcessStep() == ProcessStep.MANUAL)
                        hintEmptyDialog(getString(R.string.change_old_oil_drum), false);
                    else AuiLittleMethods.showToast(this, R.string.change_is_work);
                    break;
                default:
                    break;
            }
        } catch (AeiException e) {
            mDataBaseHelper.insertLogs(6221, AuiLittleMethods.getException(e));
            onHintLinkBt(mHandler);
        }
    }

    /**
     * 排空 新油桶
     *
     * @param processStep 步骤
     */
    private void emptyNewDrum(ProcessStep processStep) {
        if (processStep == ProcessStep.OUTPUT_NEW) {
            mOilThread.setProcessStep(ProcessStep.PROCESS_CLOSE_OIL_DRUM);
        } else if (processStep == ProcessStep.MANUAL) {
            // A fresh baseline and full 20-reading window stop an earlier output's counter from
            // ending this one early.
            mLastValue = -1;
            mCycleCount = 20;
            mOilThread.setProcessStep(ProcessStep.OUTPUT_NEW);
            // Only the new-drum output sets the OEM drum flag.
            mOilThread.setOemDrum(true);
            onChangeButtonState(mNewDrumBt, true, R.string.change_stop_output);
        } else {
            AuiLittleMethods.showToast(this, R.string.change_is_work);
        }
    }

    /**
     * 排空 旧油桶
     *
     * @param processStep 步骤
     */
    private void emptyOldDrum(ProcessStep processStep) {
        if (processStep == ProcessStep.OUTPUT_OLD) {
            mOilThread.setProcessStep(ProcessStep.PROCESS_CLOSE_OIL_DRUM);
        } else if (processStep == ProcessStep.MANUAL) {
            mLastValue = -1;
            mCycleCount = 20;
            mOilThread.setProcessStep(ProcessStep.OUTPUT_OLD);
            onChangeButtonState(mOldDrumBt, true, R.string.change_stop_output);
        } else {
            AuiLittleMethods.showToast(this, R.string.change_is_work);
        }
    }

    /**
     * Rounded-up drum values from the latest good reading; 0.0 until one arrives.
     */
    private double mNewOilCeilValue;
    private double mOldOilCeilValue;

    /**
     * 提示用户空桶
     *
     * @param drumName 桶名称
     * @param drum     是否新桶
     */
    private void hintEmptyDialog(String drumName, final boolean drum) {
        final String positive = getString(R.string.dialog_pos_reset_zero);
        // The hint text takes the drum name and the positive button label, in that order.
        String hint = String.format(Locale.getDefault(), getString(R.string.adj_hint_empty), drumName, positive);

        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.setCancelable(false);
        fragment.setShowNegative(true);
        fragment.setTitle(drumName);
        fragment.setNegative(getString(R.string.dialog_neg_close));
        fragment.setPositive(positive);
        fragment.setMessage(hint);
        if (!isFinishing()) {
            fragment.show(getSupportFragmentManager(), "dialog_fragment");
        }
        fragment.setCallBacks(new CustomDialogCallBacks() {
            @Override
            public void onPositive() {
                try {
                    mOilThread.scaleToZero(drum, mNewOilCeilValue, mOldOilCeilValue);
                    onHintDialog(getString(R.string.adj_title_zero_ok), getString(R.string.adj_key_scale_success));

                } catch (AeiException e) {
                    mDataBaseHelper.insertLogs(6200, AuiLittleMethods.getException(e));
                    onHintError(e.getMessage(), e.getErrorCode());
                }
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    public void onBackFinish() {
        onBackPressed();
    }

    private void refreshUI(PcbMode pcbMode) {
        // Button states follow the thread's reported step rather than the last click, so the UI
        // matches the board after a restart or retry.
        ProcessStep processStep = pcbMode.getOilProcess();
        double newRealTimeValue = pcbMode.getNewRealTimeValue();
        double oldRealTimeValue = pcbMode.getOldRealTimeValue();
        switch (processStep) {
            case OUTPUT_NEW:
                onChangeButtonState(mNewDrumBt, true, R.string.change_stop_output);
                monitorOilDrumValue(processStep, newRealTimeValue);
                break;
            case OUTPUT_OLD:
                onChangeButtonState(mOldDrumBt, true, R.string.change_stop_output);
                monitorOilDrumValue(processStep, oldRealTimeValue);
                break;

            // Closing starts the 30-second delayed close, guarded by the PcbMode delay flag.
            case PROCESS_CLOSE_OIL_DRUM:
                onDelayClose(pcbMode);
                break;
            case MANUAL:
                //手动操作 加油按钮恢复状态
                onChangeButtonState(mNewDrumBt, false, R.string.change_output_new);
                onChangeButtonState(mOldDrumBt, false, R.string.change_output_old);

                // Also dismisses the progress dialog that was left open during the closing step.
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 监控 桶值 多久无变化 关闭加油状态
     *
     * @param step              过程
     * @param equipmentRealTime 实时值
     */
    private void monitorOilDrumValue(ProcessStep step, double equipmentRealTime) {
        oilValueDown(equipmentRealTime);
        LogUtil.e("循环" + mCycleCount);
        // Once the counter is 0 nothing more happens until an output restart or a drop sets it
        // back to 20.
        if (mCycleCount > 0) {
            if (--mCycleCount <= 0) {
                LogUtil.e("小于等于s" + mCycleCount);
                if (step == ProcessStep.OUTPUT_NEW || step == ProcessStep.OUTPUT_OLD) {
                    mOilThread.setProcessStep(ProcessStep.PROCESS_CLOSE_OIL_DRUM);

                    if (mShared.get("delay_close", 700) == 701) {
                        String drumType = step == ProcessStep.OUTPUT_NEW ?
                                getString(R.string.change_new_oil_drum) : getString(R.string.change_old_oil_drum);
                        onHintError(String.format(Locale.getDefault(), getString(R.string.change_output_oil_over), drumType));
                    }
                } else {
                    onHintDialog(getString(R.string.dialog_title_hint), getString(R.string.change_wait_overtime));
                    mOilThread.setProcessStep(ProcessStep.CANCEL);
                }
            }
        }
    }

    /**
     * 记录桶值下降 有下降则重置计数
     *
     * @param value 桶实时值
     */
    private void oilValueDown(double value) {
        // Negative readings are clamped to 0. Example: baseline -1, reading 12.5 becomes the
        // baseline; another 12.5 changes nothing; 12.3 lowers the baseline and resets the counter.
        // A baseline of 0 is replaced every call, so a reading of 0 never counts as a drop.
        if (value < 0) value = 0;
        if (mLastValue <= 0) {
            mLastValue = value;
        }

        if (value < mLastValue) {
            mLastValue = value;
            mCycleCount = 20;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDataBaseHelper.insertEvent(6004);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Rechecks the link when the screen comes back; a failure is logged as 6221 and the
            // Bluetooth link hint is shown.
            onLinkState(mOilThread, mBluetoothUtil, mSerialHelper, isPcbLinkOk);
        } catch (AeiException e) {
            mDataBaseHelper.insertLogs(6221, AuiLittleMethods.getException(e));
            onHintLinkBt(mHandler);
        }
    }

    private void onDelayClose(PcbMode pcbMode) {
        // The PcbMode flag is set before scheduling; after 30 seconds the thread moves to
        // PROCESS_CLOSE_3.
        if (!pcbMode.isDelayClose()) {
            LogUtil.e("延时 关闭了1");
            showPro(R.string.load_delay);
            pcbMode.setDelayClose(true);
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    mOilThread.setProcessStep(ProcessStep.PROCESS_CLOSE_3);
                    LogUtil.e("延时 关闭了2");
                }
            };
            LogUtil.e("延时 执行中3");
            //延时30秒
            mHandler.postDelayed(mRunnable, 1000 * 30);
        }
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        //阻止再次重连
        mLinkPcbCount = mLinkMax + 1;
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        onDisableSerialLink(mHandler, mSerialHelper);

        // All queued messages and the delayed close are removed so nothing runs against the
        // destroyed screen.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back action doesn't call the superclass; it logs the event, blocks retries, shows
        // the cancel progress and hands the thread and handler to onCloseActivity.
        mDataBaseHelper.insertEvent(6044);
        mLinkPcbCount = mLinkMax + 1;
        showPro(R.string.load_link_cancel);
        onCloseActivity(mOilThread, mHandler);
    }

    private void showPro(@StringRes int hint) {
        // Reuses the single dialog made in onCreate and always makes it non-cancelable.
        mProgressDialog.setMessage(hint);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(DialogType.DIALOG_DEFAULT);
    }

    @Override
    public void onMenuItemOverflow(MenuItem item) {
        super.onMenuItemOverflow(item);
        switch (item.getItemId()) {
            case R.id.menu_help:
                // Logs the event and shows the help QR code for this page, anchored on the
                // toolbar.
                mDataBaseHelper.insertEvent(6024);
                onShowHelpQrCode("https://help.example/web/#/page/reset"
                        , mToolbar);
                break;
            default:
                break;
        }
    }
}
