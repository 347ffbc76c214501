/*
 * Runs the calibration screen for two oil drums, a new one and an old one, against a controller
 * board reached over Bluetooth or a serial port. A link request sent through MyHandler opens the
 * transport and starts an OilThread. That thread posts PcbMode readings back to the handler, which
 * stores the live levels, updates the value labels and calls refreshUI to watch the level while a
 * drum pumps out. Weighing a drum is a three-step flow that works only while the thread reports
 * MANUAL: hintEmptyDialog records a before level, addOil records an after level, and the keypad
 * result goes to OilThread.scaleAdjust in onKeypadPositive. Link failures are retried up to
 * mLinkMax times before a failure hint is shown.
 */
package com.ads.oil.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ads.oil.constant.DialogType;
import com.ads.oil.constant.ProcessStep;
import com.ads.oil.inter.CustomDialogCallBacks;
import com.ads.oil.inter.KeypadCallBacks;
import com.ads.oil.inter.OilThread;
import com.ads.oil.mode.LogMessage;
import com.ads.oil.mode.PcbMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AeiException;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.BluetoothUtil;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.SerialHelper;
import com.ads.oil.util.StringUtils;
import com.ads.oil.view.CustomDialogFragment;
import com.ads.oil.view.CustomProgressDialog;
import com.ads.oil.view.NumberKeypadDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.xutils.common.util.LogUtil;

/**
 * Receives both button clicks and keypad results, and relies on the handler keeping mOilThread and
 * the live level fields current. The step guards in onClick therefore read whatever process step
 * the last started thread reports.
 */
public class AdjustActivity extends OilActivity implements KeypadCallBacks, View.OnClickListener {

    private BluetoothUtil mBluetoothUtil;
    private FragmentManager mFragmentManager;
    private CustomProgressDialog mProgressDialog;
    private OilThread mOilThread;
    private DataBaseHelper mDataBaseHelper;
    private Toolbar mToolbar;
    private TextView mCenterTitleTv;
    private Button mNewDrumBt;
    private Button mOldDrumBt;
    private Button mNewScaleBt;
    private Button mOldScaleBt;
    private Button mNextBt;
    private TextView mHintNewOilTv;
    private TextView mHintOldOilTv;
    private TextView mNewValueTv;
    private TextView mOldValueTv;
    private NumberKeypadDialogFragment mKeypadDialog;

    private TextView mStepNewHintTv;
    private TextView mStepOldHintTv;
    /**
     * Picks the drum for the weighing flow: true is the new drum and false is the old one. The
     * scale buttons set it, and the dialog callbacks and onKeypadPositive read it later, so it
     * must not change between those steps.
     */
    private boolean isDrum = true;
    /**
     * isNewOilOk and isOldOk become true only after scaleAdjust returns without throwing. While
     * true, the handler shows the litre deviation for that drum instead of its raw live value.
     */
    private boolean isNewOilOk = false;
    private boolean isOldOk = false;
    /**
     * Set true by each readings message in the 200 state and false by any state other than 200 or
     * 214. It is passed to onLinkState before every button action and on restart.
     */
    private boolean isPcbLinkOk = false;
    //PCB返回值相关
    private int mCycleCount = 20;
    /**
     * mLinkPcbCount counts consecutive HANDLE_PCB_LINK_ERROR messages. onBackPressed and onDestroy
     * set it to mLinkMax + 1 so no further retry is queued.
     */
    private int mLinkPcbCount = 0, mLinkMax = 2;
    /**
     * Baseline for detecting a falling level; -1 means no baseline yet. Any value of zero or less
     * is replaced by the next reading in oilValueDown.
     */
    private double mLastValue = -1;
    /**
     * mOldRealTimeValue and mNewRealTimeValue are overwritten from every readings message in the
     * 200 state. The weighing steps copy them at the moment the user confirms a dialog.
     */
    private double mOldRealTimeValue;
    private double mNewRealTimeValue;

    /**
     * mRefuelBeforeValue is the level captured when the user confirms the empty-drum dialog, and
     * mRefuelAfterValue is the level captured when the add-oil dialog is confirmed. scaleAdjust
     * receives both.
     */
    private volatile double mRefuelBeforeValue;
    private volatile double mRefuelAfterValue;

    private SerialHelper mSerialHelper;
    /**
     * Holds the delayed-close task so that onDestroy can remove it from the handler.
     */
    private Runnable mRunnable;
    /**
     * Created at field initialisation so the handler already exists when onCreate hands it to the
     * Bluetooth and serial helpers.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * After the base class reconnects, queues the same link request as onCreate, so a fresh
     * OilThread is started over the new connection.
     */
    @Override
    public void onReconnectBluetooth() {
        super.onReconnectBluetooth();
        mHandler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_ajust);

        mFragmentManager = getSupportFragmentManager();
        mDataBaseHelper = DataBaseHelper.getInstance();

        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.setCancelable(false);
        // The dialog is shown here already; showPro below only swaps in the loading message and
        // shows it again.
        mProgressDialog.show(DialogType.DIALOG_DEFAULT);
        // Stores false under the "ele_error" key in shared settings each time the screen is
        // created.
        mShared.add("ele_error", false);
        //无论是蓝牙还是串口都没有建立连接
        mBluetoothUtil = BluetoothUtil.getInstance();
        mBluetoothUtil.setUiHandler(mHandler);
        showPro(R.string.load_read_tep);

        // Must run before the link message is handled, because the handler uses mSerialHelper in
        // serial mode. In Bluetooth mode the instance and handler set just above are assigned
        // again.
        setCommMode();
        initUI();
        // HANDLE_PCB_LINK starts the connection attempt; onReconnectBluetooth sends the same message.
        mHandler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK);
    }

    /**
     * isCommMode chooses the transport: true uses the Bluetooth singleton, false builds a
     * SerialHelper on mPortAddress that reports to the same handler.
     */
    private void setCommMode() {
        if (isCommMode) {
            mBluetoothUtil = BluetoothUtil.getInstance();
            mBluetoothUtil.setUiHandler(mHandler);
        } else {
            //不是蓝牙就是串口
            mSerialHelper = new SerialHelper(mPortAddress, mHandler);
        }
    }

    private void initUI() {
        mToolbar = onToolsBar(R.id.act_toolbar);
        mToolbar.setTitle(R.string.main_calibration);
        mCenterTitleTv = findViewById(R.id.tool_title_center);
        mCenterTitleTv.setVisibility(View.VISIBLE);
        mHintNewOilTv = findViewById(R.id.act_just_new_oil_hint_tv);
        mHintOldOilTv = findViewById(R.id.act_just_old_oil_hint_tv);
        mNewValueTv = findViewById(R.id.act_just_new_oil_value_tv);
        mOldValueTv = findViewById(R.id.act_just_old_oil_value_tv);

        mStepNewHintTv = findViewById(R.id.act_just_step_hint_new_tv);
        mStepOldHintTv = findViewById(R.id.act_just_step_hint_old_tv);

        mNewDrumBt = findViewById(R.id.act_just_new_drum_bt);
        mNewDrumBt.setOnClickListener(this);
        mOldDrumBt = findViewById(R.id.act_just_old_drum_bt);
        mOldDrumBt.setOnClickListener(this);
        mNewScaleBt = findViewById(R.id.act_just_new_scale_bt);
        mNewScaleBt.setOnClickListener(this);
        mOldScaleBt = findViewById(R.id.act_just_old_scale_bt);
        mOldScaleBt.setOnClickListener(this);

        mNextBt = findViewById(R.id.act_just_old_next_bt);
        mNextBt.setOnClickListener(this);
    }

    /**
     * Reuses one keypad dialog across calls and only changes its hint. If it is already added, it
     * is removed and added again in the same transaction, so a second call cannot fail on an
     * already-added fragment. commitAllowingStateLoss lets the commit go through even after the
     * activity state has been saved.
     */
    private void onNumberKeyboard(String hint) {
        if (mKeypadDialog == null) {
            mKeypadDialog = new NumberKeypadDialogFragment();
            mKeypadDialog.setKeypadCallBacks(this);
            //返回按键失效
            mKeypadDialog.setCancel(false);
            LogUtil.e("为空重新创建");
        }
        mKeypadDialog.setHint(hint);
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mKeypadDialog.isAdded()) {
            transaction.remove(mKeypadDialog);
        }
        //DialogFragment 和普通Fragment一样需要add
        transaction.add(mKeypadDialog, "dialogKeyboard");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets the progress message and shows the dialog as non-cancelable. This is used for loading,
     * delay and cancel messages alike.
     */
    private void showPro(@StringRes int resId) {
        mProgressDialog.setMessage(resId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(DialogType.DIALOG_DEFAULT);
    }

    @Override
    public void onClick(View v) {
        try {
            // If onLinkState throws AeiException, no button action runs and the link hint is shown
            // from the catch block instead.
            onLinkState(mOilThread, mBluetoothUtil, mSerialHelper, isPcbLinkOk);

            // The step is read once per click and passed to the drum helpers, so each branch
            // decides on the same snapshot.
            ProcessStep processStep = mOilThread.getProcessStep();

            switch (v.getId()) {
                //新桶现场按钮
                case R.id.act_just_new_drum_bt:
                    mDataBaseHelper.insertEvent(6015);
                    //新桶现场
                    emptyNewDrum(processStep);
                    break;
                //老桶现场按钮
                case R.id.act_just_old_drum_bt:
                    mDataBaseHelper.insertEvent(6016);
                    //老桶现场
                    emptyOldDrum(processStep);
                    break;
                //新桶称重标定按钮
                case R.id.act_just_new_scale_bt:
                    mDataBaseHelper.insertEvent(6025);
                    // Weighing may start only from MANUAL. Clearing the ok flag makes that drum
                    // show its raw level again until a new scaleAdjust succeeds.
                    if (processStep == ProcessStep.MANUAL) {
                        isDrum = true;
                        isNewOilOk = false;
                        hintEmptyDialog(getString(R.string.change_new_oil_drum));
                    } else {
                        AuiLittleMethods.showToast(this, R.string.change_is_work);
                    }
                    break;
                //老桶称重标定按钮
                case R.id.act_just_old_scale_bt:
                    mDataBaseHelper.insertEvent(6026);
                    if (processStep == ProcessStep.MANUAL) {
                        isDrum = false;
                        isOldOk = false;
                        hintEmptyDialog(getString(R.string.change_old_oil_drum));
                    } else {
                        AuiLittleMethods.showToast(this, R.string.change_is_work);
                    }
                    break;
                //标定中下一步
                case R.id.act_just_old_next_bt:
                    // The next button is visible only during a weighing flow. It opens the add-oil
                    // dialog, whose positive button records the after level.
                    if (processStep == ProcessStep.MANUAL) {
                        addOil();
                    } else {
                        AuiLittleMethods.showToast(this, R.string.change_is_work);
                    }
                    break;
                default:
                    break;
            }
        } catch (AeiException e) {
            onHintLinkBt(mHandler);
        }
    }

    /**
     * Shows a non-cancelable add-oil dialog whose wait button does nothing. Its next button
     * captures the current level of the drum chosen by isDrum as the after value, then opens the
     * keypad so the user can enter the quantity drawn.
     */
    private void addOil() {
        final CustomDialogFragment hint = new CustomDialogFragment();
        //无法取消
        hint.setCancelable(false);
        hint.setShowNegative(true);
        hint.setTitle(getString(R.string.dialog_title_hint));
        hint.setNegative(getString(R.string.dialog_neg_wait));
        hint.setPositive(getString(R.string.change_oil_next));
        String message = getString(R.string.adj_hint_add_oil);
        hint.setMessage(message);
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(hint, "hint_app_up");
            transaction.commitAllowingStateLoss();
        }
        hint.setCallBacks(new CustomDialogCallBacks() {
            @Override
            public void onPositive() {
                // The after level must come from the same drum whose before level was taken in
                // hintEmptyDialog, so the same isDrum flag picks it.
                if (isDrum) {
                    //新的桶里抽出了一定量的油
                    mRefuelAfterValue = mNewRealTimeValue;
                } else {
                    //老桶里抽出了一定量的油
                    mRefuelAfterValue = mOldRealTimeValue;
                }
                if (!isFinishing()) {
                    onNumberKeyboard(getString(R.string.change_input_fill_value));
                }
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onClose() {

            }
        });
    }

    /**
     * Asks the user to empty the chosen drum. The message is built from adj_hint_empty with the
     * drum title and the next label filled in. Confirming switches the screen into step mode: the
     * next button is shown, both scale buttons are hidden, the before level is recorded, and the
     * other drum's value is hidden while its hint label shows the step text. onKeypadPositive
     * reverses all of this.
     */
    private void hintEmptyDialog(final String title) {
        if (!isFinishing()) {
            final String next = getString(R.string.change_oil_next);
            String message = String.format(Locale.getDefault(), getString(R.string.adj_hint_empty), title, next);
            CustomDialogFragment hint = new CustomDialogFragment();
            //无法取消
            hint.setCancelable(false);
            hint.setShowNegative(true);
            hint.setTitle(title);
            hint.setNegative(getString(R.string.dialog_neg_close));
            hint.setPositive(next);
            hint.setMessage(message);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(hint, "dialog_fragment");
            transaction.commitAllowingStateLoss();
            hint.setCallBacks(new CustomDialogCallBacks() {
                @Override
                public void onPositive() {
                    String message = String.format(Locale.getDefault(), getString(R.string.adj_add_oil), title);
                    mNextBt.setVisibility(View.VISIBLE);
                    mNewScaleBt.setVisibility(View.GONE);
                    mOldScaleBt.setVisibility(View.GONE);
                    if (isDrum) {
                        //对新桶进行称重
                        mRefuelBeforeValue = mNewRealTimeValue;
                        mToolbar.setTitle(R.string.adj_new_scale);
                        mStepNewHintTv.setVisibility(View.VISIBLE);
                        mStepNewHintTv.setText(message);
                        mOldValueTv.setVisibility(View.GONE);
                        mHintOldOilTv.setText(R.string.adj_step);
                    } else {
                        //对老桶进行称重
                        mRefuelBeforeValue = mOldRealTimeValue;
                        mToolbar.setTitle(R.string.adj_old_scale);
                        mStepOldHintTv.setVisibility(View.VISIBLE);
                        mStepOldHintTv.setText(message);
                        mNewValueTv.setVisibility(View.GONE);
                        mHintNewOilTv.setText(R.string.adj_step);
                    }
                }

                @Override
                public void onNegative() {
                    //无操作
                }

                @Override
                public void onClose() {

                }
            });
        }
    }

    //检查新的桶
    private void emptyNewDrum(ProcessStep processStep) {
        // Works as a toggle. While the new drum is pumping out, the click requests the close step.
        // From MANUAL it resets the level watch to no baseline with 20 messages left, starts
        // OUTPUT_NEW and relabels the button to stop. Any other step only shows a busy toast.
        if (processStep == ProcessStep.OUTPUT_NEW) {
            mOilThread.setProcessStep(ProcessStep.PROCESS_CLOSE_OIL_DRUM);
        } else if (processStep == ProcessStep.MANUAL) {
            mLastValue = -1;
            mCycleCount = 20;
            mOilThread.setProcessStep(ProcessStep.OUTPUT_NEW);
            // Only the new-drum path calls setOemDrum(true); emptyOldDrum never calls it.
            mOilThread.setOemDrum(true);
            onChangeButtonState(mNewDrumBt, true, R.string.change_stop_output);
        } else {
            AuiLittleMethods.showToast(this, R.string.change_is_work);
        }
    }

    //检查老的桶
    private void emptyOldDrum(ProcessStep processStep) {
        // Same toggle as emptyNewDrum but for OUTPUT_OLD, and without the setOemDrum call.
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

    @Override
    public void onBackFinish() {
        // Routes through onBackPressed so the back event is logged and further reconnects are
        // blocked.
        onBackPressed();
    }

    /**
     * Called for each readings message in the 200 state. It dispatches on the board's reported
     * step and passes the live level of the drum that is pumping out to the level watch.
     */
    private void refreshUI(PcbMode pcbMode) {
        ProcessStep oilProcess = pcbMode.getOilProcess();
        double newRealValue = pcbMode.getNewRealTimeValue();
        double oldRealValue = pcbMode.getOldRealTimeValue();
        switch (oilProcess) {
            case OUTPUT_NEW:
                //新桶现场
                onChangeButtonState(mNewDrumBt, true, R.string.change_stop_output);
                //监控液位下降
                monitorOilDrumValue(oilProcess, newRealValue);
                break;
            case OUTPUT_OLD:
                //老桶现场
                onChangeButtonState(mOldDrumBt, true, R.string.change_stop_output);
                //监控液位下降
                monitorOilDrumValue(oilProcess, oldRealValue);
                break;
            case PROCESS_CLOSE_OIL_DRUM:
                //延时关闭
                onDelayClose(pcbMode);
                break;
            case MANUAL:
                //手动模式
                onChangeButtonState(mNewDrumBt, false, R.string.change_output_new);
                onChangeButtonState(mOldDrumBt, false, R.string.change_output_old);
                // Returning to MANUAL closes any progress dialog still open, such as the one shown
                // when the delayed close starts.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 监视油桶的液位
     * 液位不再下降后延时关闭电机
     * @param value 实时液位值
     */
    private void monitorOilDrumValue(ProcessStep processStep, double value) {
        //每次变小就重置倒计时
        oilValueDown(value);
        //每次从20开始倒计时
        LogUtil.e("循环" + mCycleCount);
        // Counts down one step per message. The mCycleCount > 0 guard keeps the count at 0 after
        // it fires, so the stop is requested once until a reset. For example, with a steady level,
        // twenty messages take the count from 20 to 0 and trigger it. A drop resets the count to
        // 20 before the decrement, leaving 19.
        if (mCycleCount > 0 && --mCycleCount <= 0) {
            LogUtil.e("小于等于s" + mCycleCount);
            //停止抽油 仍然需要延时停止
            if (processStep == ProcessStep.OUTPUT_NEW || processStep == ProcessStep.OUTPUT_OLD) {
                //执行延迟关闭电机操作
                mOilThread.setProcessStep(ProcessStep.PROCESS_CLOSE_OIL_DRUM);
                // The default stored value is 700. Only when the stored delay_close value is 701
                // is the drum-empty hint also shown.
                int delayClose = mShared.get("delay_close", 700);
                if (delayClose == 701) {
                    String name = processStep == ProcessStep.OUTPUT_NEW ? getString(R.string.change_new_oil_drum) : getString(R.string.change_old_oil_drum);
                    //桶中基本已无油
                    onHintError(String.format(Locale.getDefault(), getString(R.string.change_output_oil_over), name));
                }
            } else {
                onHintError(getString(R.string.change_wait_overtime));
                mOilThread.setProcessStep(ProcessStep.CANCEL);
            }
        }
    }

    /**
     * Tracks the lowest level seen. A negative value is clamped to 0, and a baseline of zero or
     * less is replaced by the current value. Only a strictly lower reading moves the baseline and
     * restarts the countdown. For example, with a baseline of 5.0, a reading of 4.8 sets the
     * baseline to 4.8 and the count to 20, while a later 4.9 changes nothing. A level stuck at 0
     * never restarts the count.
     */
    private void oilValueDown(double value) {
        if (value < 0) value = 0;
        if (mLastValue <= 0) mLastValue = value;
        if (value < mLastValue) {
            mLastValue = value;
            mCycleCount = 20;
        }
    }

    @Override
    public void onKeypadPositive(String responseValue, double result) {
        try {
            if (mKeypadDialog != null && mKeypadDialog.isAdded()) {
                mKeypadDialog.dismiss();
            }
            // If this throws, the ok flag below is not set and the drum keeps showing its raw
            // level.
            mOilThread.scaleAdjust(isDrum, result, mRefuelBeforeValue, mRefuelAfterValue, mNewRealTimeValue, mOldRealTimeValue);
            String text;
            if (isDrum) {
                text = getString(R.string.oil_new);
                isNewOilOk = true;
            } else {
                text = getString(R.string.oil_old);
                isOldOk = true;
            }
            String format = String.format(Locale.getDefault(), getString(R.string.adj_scale_success), text);
            onHintError(format);
        } catch (Exception e) {
            DbXutils instance = DbXutils.getInstance();
            if (e instanceof NumberFormatException) {
                //数字转换失败
                mDataBaseHelper.insertLogs(6200, getString(R.string.adj_scale_convert_error));
                onHintError(getString(R.string.adj_scale_convert_error), 901);
                instance.saveOrUpdate(new LogMessage(StringUtils.getMillis(), StringUtils.formatDate("yyyy-MM-dd"), 901, getString(R.string.adj_scale_convert_error), "错误"));
            } else if (e instanceof AeiException) {
                mDataBaseHelper.insertLogs(6200, AuiLittleMethods.getException(e));
                AeiException aeiException = (AeiException) e;
                String message = aeiException.getMessage();
                int errorCode = aeiException.getErrorCode();
                onHintError(message, errorCode);
                instance.saveOrUpdate(new LogMessage(StringUtils.getMillis(), StringUtils.formatDate("yyyy-MM-dd"), errorCode, message, "错误"));
            } else {
                //未知错误
                mDataBaseHelper.insertLogs(6200, AuiLittleMethods.getException(e));
                MobclickAgent.reportError(this, e);
                onHintError(getString(R.string.adj_scale_unknown_error), 902);
                instance.saveOrUpdate(new LogMessage(StringUtils.getMillis(), StringUtils.formatDate("yyyy-MM-dd"), 902, getString(R.string.adj_scale_unknown_error), "错误"));
            }
        } finally {
            // Runs whether or not calibration succeeded. It restores the title, labels and buttons
            // that the empty-drum dialog changed and hides the next button.
            mToolbar.setTitle(R.string.main_calibration);
            mStepNewHintTv.setVisibility(View.GONE);
            mStepOldHintTv.setVisibility(View.GONE);
            mHintNewOilTv.setText(R.string.change_new_oil_drum);
            mHintOldOilTv.setText(R.string.change_old_oil_drum);
            mNewScaleBt.setVisibility(View.VISIBLE);
            mOldScaleBt.setVisibility(View.VISIBLE);
            mNewValueTv.setVisibility(View.VISIBLE);
            mOldValueTv.setVisibility(View.VISIBLE);
            mNextBt.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a delayed motor stop once. The flag on the received PcbMode prevents scheduling
     * again, and the progress dialog shows the delay message until MANUAL is reported.
     */
    private void onDelayClose(PcbMode pcbMode) {
        //尚未开始延时关闭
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
            // 30 * 1000 ms is 30 seconds. After that, the thread is set to PROCESS_CLOSE_3.
            // Keeping the task in mRunnable lets onDestroy cancel it.
            mHandler.postDelayed(mRunnable, 30 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Pushes the counter past mLinkMax so a late HANDLE_PCB_LINK_ERROR takes the give-up branch
        // instead of resending HANDLE_PCB_LINK.
        mLinkPcbCount = mLinkMax + 1;
        // Passes the handler and the serial helper to the base class to tear down the serial link
        // before the queue is cleared.
        onDisableSerialLink(mHandler, mSerialHelper);
        mHandler.removeCallbacks(mRunnable);
        //取消全部事件和消息
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed. It logs the event, shows the cancel message and asks
        // the base class to close using the thread and handler. The HANDLE_CLOSE_LINK case in the
        // handler dismisses the dialog and calls finish.
        mDataBaseHelper.insertEvent(6045);
        //阻止继续重连
        mLinkPcbCount = mLinkMax + 1;
        showPro(R.string.load_link_cancel);
        onCloseActivity(mOilThread, mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an event on every resume, including the first one after onCreate.
        mDataBaseHelper.insertEvent(6005);
    }

    @Override
    protected void onRestart() {
        // When the user comes back to the screen, the link is checked again. If it is down, the
        // failure is logged and the link hint is shown.
        super.onRestart();
        try {
            onLinkState(mOilThread, mBluetoothUtil, mSerialHelper, isPcbLinkOk);
        } catch (AeiException e) {
            mDataBaseHelper.insertLogs(6221, "PCB未连");
            onHintLinkBt(mHandler);
        }
    }

    @Override
    public void onMenuItemOverflow(MenuItem item) {
        super.onMenuItemOverflow(item);
        // The help menu item shows a QR code for the calibration help page, anchored to the
        // toolbar.
        if (item.getItemId() == R.id.menu_help) {
            onShowHelpQrCode("https://docs.example/page/adjust", mToolbar);
        }
    }

    /**
     * Static, holding only a weak reference to the activity, so queued messages do not keep a
     * destroyed activity alive. Once the activity has been collected, messages are ignored. The
     * two deviation fields persist across messages because each new deviation is computed from the
     * previous one.
     */
    private static class MyHandler extends Handler {

        private WeakReference<AdjustActivity> mActivityWeakReference;
        /**
         * mNewDeviationL and mOldDeviationL hold the last result of onDisposeNewValue for each
         * drum and are fed back on the next message.
         */
        private double mNewDeviationL;
        private double mOldDeviationL;

        private MyHandler(AdjustActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AdjustActivity activity = mActivityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    //重试连接操作台
                    case OilThread.HANDLE_PCB_LINK:
                        // In Bluetooth mode the thread starts at once only if the adapter is
                        // already on.
                        if (activity.isCommMode) {
                            boolean opened = activity.mBluetoothUtil.btState();
                            if (opened) {
                                startOilThread(activity);
                            } else {
                                activity.showPro(R.string.load_link_pcb);
                                boolean enable = activity.mBluetoothUtil.enableBluetooth();
                                // When enabling succeeds, the thread is not started here; message
                                // WM_BLUETOOTH_DEVICE_OK starts it.
                                if (!enable) {
                                    activity.mProgressDialog.dismiss();
                                    activity.onHintLinkFailureHint(R.string.dialog_bluetooth_open_failure);
                                }
                            }
                        } else {
                            // In serial mode the dialog is made cancelable. An open port is closed
                            // before reopening, so every retry starts from a fresh open.
                            if (!activity.isFinishing() && activity.mProgressDialog != null) {
                                activity.mProgressDialog.setMessage(R.string.load_link_pcb);
                                activity.mProgressDialog.setCancelable(true);
                                activity.mProgressDialog.show(DialogType.DIALOG_DEFAULT);
                            }
                            if (activity.mSerialHelper.isOpen()) {
                                activity.mSerialHelper.close();
                            }
                            try {
                                //串口连接
                                activity.mSerialHelper.open(true);
                                // The thread is started only if open did not throw. On
                                // AeiException the error is shown and no thread starts.
                                startOilThread(activity);
                            } catch (AeiException e) {
                                activity.onHintError(e.getMessage(), e.getErrorCode());
                            }
                        }
                        break;
                    // Sent once Bluetooth has been enabled, which completes the path where
                    // enableBluetooth succeeded.
                    case BluetoothUtil.WM_BLUETOOTH_DEVICE_OK:
                        startOilThread(activity);
                        break;
                    //收到PCB返回的信息
                    case OilThread.HANDLE_PCB_MESSAGE:
                        // msg.obj must be a PcbMode for this message type.
                        PcbMode pcbMode = (PcbMode) msg.obj;
                        int commState = pcbMode.getCommState();
                        if (200 == commState) {
                            // The dialog stays up while the board is in the close step, so the
                            // delay message remains visible. The retry counter resets only when
                            // the dialog is actually dismissed here.
                            if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()
                                    && pcbMode.getOilProcess() != ProcessStep.PROCESS_CLOSE_OIL_DRUM) {
                                activity.mProgressDialog.dismiss();
                                activity.mLinkPcbCount = 0;
                            }
                            activity.isPcbLinkOk = true;
                            // The centre title is rebuilt on each reading from the board's
                            // voltage, temperature and process name.
                            String title = activity.getTitleString(pcbMode.getPcbVoltage(), pcbMode.getPcbTemp(), pcbMode.getProcessName());
                            activity.mCenterTitleTv.setText(title);
                            activity.mNewRealTimeValue = pcbMode.getNewRealTimeValue();
                            activity.mOldRealTimeValue = pcbMode.getOldRealTimeValue();
                            //处理液位偏差值
                            mNewDeviationL = activity.onDisposeNewValue(pcbMode.getNewValueL(), mNewDeviationL);
                            //新桶升降值显示
                            String newShowLitre = String.format(activity.getString(R.string.change_show_litre), mNewDeviationL);
                            String realTimeValue = Double.toString(pcbMode.getNewRealTimeValue());
                            //标定成功后才显示L值
                            String text = activity.isNewOilOk ? newShowLitre : realTimeValue;
                            activity.mNewValueTv.setText(text);
                            //处理液位偏差值
                            mOldDeviationL = activity.onDisposeNewValue(pcbMode.getOldValueL(), mOldDeviationL);
                            //老桶升降值显示
                            String oldShowLitre = String.format(activity.getString(R.string.change_show_litre), mOldDeviationL);
                            String oldRealValue = Double.toString(pcbMode.getOldRealTimeValue());
                            //标定成功后才显示L值
                            String oldText = activity.isOldOk ? oldShowLitre : oldRealValue;
                            activity.mOldValueTv.setText(oldText);
                            activity.refreshUI(pcbMode);
                        } else if (214 == commState) {
                            LogUtil.e("校验中...");
                        } else {
                            // Any other state resets both drum buttons to their idle labels,
                            // switches Bluetooth off in Bluetooth mode, and marks the link as down
                            // for the next onLinkState check.
                            activity.onChangeButtonState(activity.mNewDrumBt, false, R.string.change_output_new);
                            activity.onChangeButtonState(activity.mOldDrumBt, false, R.string.change_output_old);
                            //断开蓝牙的连接
                            if (activity.isCommMode) {
                                activity.mBluetoothUtil.disableBluetooth();
                            }
                            activity.isPcbLinkOk = false;
                        }
                        break;
                    //结束当前活动
                    case OilThread.HANDLE_CLOSE_LINK:
                        if (!activity.isFinishing() && activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
                            activity.mProgressDialog.dismiss();
                        }
                        activity.finish();
                        break;
                    //打开设置界面
                    case BluetoothUtil.REQCODE_BLUETOOTH_SETTING:
                        // Opens the system Bluetooth settings. If no activity can handle the
                        // intent, the error is reported instead of crashing.
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            MobclickAgent.reportError(activity, e);
                        }
                        break;
                    //连接异常 -> 关闭蓝牙 -> 重新开启当前方法
                    case OilThread.HANDLE_PCB_LINK_ERROR:
                        // With mLinkMax = 2, the first two failures each tear down the link and
                        // resend HANDLE_PCB_LINK. The third failure gives up, shows the failure hint and
                        // resets the counter to 0 for a later attempt.
                        activity.mLinkPcbCount++;
                        // The counter is compared after being incremented. onBackPressed and
                        // onDestroy push it above mLinkMax so that this branch does not retry.
                        if (activity.mLinkPcbCount <= activity.mLinkMax) {
                            if (activity.isCommMode) {
                                activity.mBluetoothUtil.disableBluetooth();
                            } else {
                                activity.mSerialHelper.close();
                            }
                            activity.mHandler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK);
                            LogUtil.e("连接次数加++" + activity.mLinkPcbCount);
                        } else {
                            // Gives up: the dialog closes, the counter returns to 0 so a later
                            // manual retry gets the full budget again, the transport is shut, and
                            // a failure hint for that transport is shown.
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
                    default:
                        break;
                }
            }
        }

        /**
         * Builds a new OilThread on every call, using the transport chosen by isCommMode and a
         * boolean that matches it, and replaces any reference held before. The thread reports to
         * the activity's handler.
         */
        private void startOilThread(AdjustActivity activity) {
            if (activity.isCommMode) {
                activity.mOilThread = new OilThread(activity, activity.mHandler, true, activity.mBluetoothUtil);
            } else {
                activity.mOilThread = new OilThread(activity, activity.mHandler, false, activity.mSerialHelper);
            }
            activity.mOilThread.start();
        }

    }

}
