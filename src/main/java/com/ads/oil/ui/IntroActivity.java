/*
 * Guides a technician through an oil change step by step while driving a pump board over Bluetooth
 * or a serial port. The OilChangeMode intro text is split into steps, each with a hint, a key that
 * picks the visible buttons and an optional photo list; prev and next move between steps only
 * while the board is idle in MANUAL. MyHandler receives link, board, location and timer messages.
 * Each good board reading refreshes drum volumes and temperatures, then flushProcess compares them
 * with targets fixed when the keypad is confirmed and asks OilThread for the next ProcessStep.
 * Exchanged litres, use counts and analytics are recorded as exchanges are confirmed and when the
 * screen pauses.
 */
package com.ads.oil.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.oil.adapter.ImageAdapter;
import com.ads.oil.constant.AuiUrl;
import com.ads.oil.constant.DialogType;
import com.ads.oil.constant.OilConstant;
import com.ads.oil.constant.ProcessStep;
import com.ads.oil.entity.CarMode;
import com.ads.oil.inter.CustomDialogCallBacks;
import com.ads.oil.inter.KeypadCallBacks;
import com.ads.oil.inter.OilThread;
import com.ads.oil.mode.GPS;
import com.ads.oil.mode.LogMessage;
import com.ads.oil.mode.OilChangeMode;
import com.ads.oil.mode.OilMessageMode;
import com.ads.oil.mode.PcbMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AeiException;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.BluetoothUtil;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.IntentUtil;
import com.ads.oil.util.MapIntentService;
import com.ads.oil.util.SerialHelper;
import com.ads.oil.util.SoundPoolHelper;
import com.ads.oil.util.StringUtils;
import com.ads.oil.view.CustomDialogFragment;
import com.ads.oil.view.CustomProgressDialog;
import com.ads.oil.view.NumberKeypadDialogFragment;
import com.ads.oil.view.PictureDialogFragment;
import com.aui.version.VersionSetting;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * @des 换油界面
 */
public class IntroActivity extends OilActivity implements View.OnClickListener, KeypadCallBacks, AdapterView.OnItemClickListener {
    /**
     * Step size in litres for an exchange: flushProcess closes the fill pump each time the new
     * drum falls this far below mExchangeLastNewL, and the recycle pump each time the old drum
     * rises this far above mExchangeLastOldL.
     */
    private static final double EXCHANGE_L = 0.4;//交换油量
    private static final String KEY_CAR_BRAND = "key_car_brand";
    private static final String KEY_OIL_CHANGE_MODE = "key_oil_change_mode";
    /**
     * Heater temperature limit: at or above it onHeatCycle refuses to start heating, PROCESS_HEAT
     * switches to PROCESS_CYCLE, and for some software types an idle board also starts
     * PROCESS_CYCLE.
     */
    private static final double MAX_HEAT_TEMP = 95;
    /**
     * New-drum temperature limit, checked against mNewDrumTemp before heating and against each
     * reading while heating.
     */
    private static final double MAX_NEW_DRUM_TEMP = 70;
    private String mAddress;//当前地址
    private TextView mHintMessageTv;//提示信息
    /**
     * New-drum volume captured when the keypad is confirmed; filled amounts are reported as the
     * distance from this baseline.
     */
    private double mFillBeforeL;
    private double mNewValueL;//新油桶当前体积
    private double mOldValueL;//旧油桶当前体积
    /**
     * Board updates left before monitorOilDrumValue ends the running step; oilValueDown puts it
     * back to 20 whenever the watched drum moves the expected way.
     */
    private int mCycleCount = 20;//倒计时（有一次变动会被刷新）
    /**
     * Fill target: new volume minus the entered amount, or 0.03 when the entry is at least the
     * current volume, e.g. 8.0 L with 5 entered gives 3.0.
     */
    private double mFillAfterL;//加注新油后体积
    /**
     * Recycle target: mRecycleBeforeL plus the entered amount, e.g. 2.0 L with 5 entered gives
     * 7.0.
     */
    private double mRecycleAfterL;//回收旧油后体积
    private double mRecycleBeforeL;//回收旧油前体积
    private Button mAddNewDrumBt, mNewDrumBt, mOldDrumBt, mInputBt, mRecycleOilBt, mExchangeBt, mNextBt;//新加油按键
    private GridView mShowPhotoGv;
    private NumberKeypadDialogFragment mKeypadDialog;
    private List<String> mStringList;
    private ImageAdapter mImageAdapter;
    private FragmentManager mFragmentManager;
    private CustomProgressDialog mProgressDialog;
    private String[] introArray;
    private SerialHelper mSerialHelper;
    /**
     * Index into introArray of the step on screen; bindDataUI ignores values outside the array.
     */
    private int mUiStep = 0;
    private TextView mNewValueTv, mOldValueTv, mRightTitleTv, mCenterTitleTv;
    /**
     * Failed link attempts counted by HANDLE_PCB_LINK_ERROR, set back to 0 after a good reading
     * dismisses the dialog or after the failure dialog is shown.
     */
    private int mLinkPcbCount = 0;
    /**
     * Exchange checkpoint: each time a drum moves EXCHANGE_L past its checkpoint the pump is
     * closed and the checkpoint moves to that reading.
     */
    private double mExchangeLastNewL;
    private double mExchangeLastOldL;
    private BluetoothUtil mBluetoothUtil;
    private int mLinkMax = 2;
    /**
     * Kept so onDestroy can remove the pending delayed close posted by onDelayClose.
     */
    private Runnable mRunnable;
    private OilChangeMode mOilChangeMode;
    private String mBrand, mSerial, mYear, mAtMode, mSuit;
    private SoundPoolHelper mPoolHelper;
    /**
     * Sound stream id of the last prompt; each new prompt stops it first so the new prompt cuts
     * off the previous one.
     */
    private Integer mLastStreamId;
    private DbXutils mDbXutils;
    private Button mHeatBt, mCycleBt;
    /**
     * True until the first confirmed exchange on this screen, which alone sends the usage event
     * and uses up a count.
     */
    private boolean isRecord = true;
    /**
     * Lets an exchange close the recycle pump once when the old drum reaches its target and finish
     * on the next such reading; onExchangeOil sets it back to true.
     */
    private boolean isStopChange = true;
    /**
     * Longitude and latitude from the location service message, replaced by each fix that arrives.
     */
    private Double lon = 0.0;
    private Double lat = 0.0;
    /**
     * Initial tag of mNextBt; a true tag makes the next button leave the screen.
     */
    private boolean isTagButton = false;
    private DataBaseHelper mDataBaseHelper;
    /**
     * Heater temperature from the latest good reading, compared against MAX_HEAT_TEMP.
     */
    private double mPcbTempHeat;
    /**
     * Set to 0 whenever cycling is started or stopped from this screen.
     */
    private double mNewLastTemp;

    /**
     * 界面入参
     *
     * @param activity
     * @param mCarMode
     * @param mChangeMode
     */
    public static void newInstance(Activity activity, CarMode mCarMode, OilChangeMode mChangeMode) {
        // Car and oil-change data go in as parcelables under the keys initData reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_CAR_BRAND, mCarMode);
        bundle.putParcelable(KEY_OIL_CHANGE_MODE, mChangeMode);
        IntentUtil.startActivity(activity, IntroActivity.class, false, bundle);
    }

    //保存上次油量,作为关闭依据
    private double mLastValue = -1D;

    //下次动作
    private ProcessStep mWillProcess = ProcessStep.MANUAL;
    /**
     * Set true by a reading with state 200 and false by any state other than 200 or 214; passed to
     * onLinkState with the thread and transports.
     */
    private boolean isPcbLinkOk = false;
    /**
     * 静态内部类 + 弱引用
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Set in business mode 1 on keypad confirm and cleared when an exchange is refused, cancelled
     * or finished; while true, message 153 keeps rescheduling itself.
     */
    private boolean isExChange = false;
    /**
     * Created by MyHandler.startOilThread once a link is up; every pump change on this screen is a
     * setProcessStep call on it.
     */
    private OilThread mOilThread;

    //延时关闭流程
    private void onDelayClose(PcbMode mode) {
        //没有进入延时关闭
        if (!mode.isDelayClose()) {
            // Guarded by the PcbMode's delay-close flag, which it then sets: shows a wait message
            // and, 1000 * 30 = 30000 ms later, asks the thread for PROCESS_CLOSE_3. While the
            // board reports PROCESS_CLOSE_OIL_DRUM the state-200 handler leaves this message up.
            LogUtil.e("延时 关闭了1");
            showPro(R.string.load_delay);
            mode.setDelayClose(true);
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    mOilThread.setProcessStep(ProcessStep.PROCESS_CLOSE_3);
                    LogUtil.e("延时 关闭了2");
                }
            };
            LogUtil.e("延时 执行中3");
            mHandler.postDelayed(mRunnable, 1000 * 30);
        }
    }

    /**
     * Order matters: initData fills mBrand before initToolbar reads it, initUI builds the progress
     * dialog before showPro can show anything, and setCommMode comes last because HANDLE_PCB_LINK
     * uses the title view and dialog. If counting is enabled, business mode is 0 and no uses
     * remain, a blocking dialog opens and an analytics event records the long code.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_intro);
        mDbXutils = DbXutils.getInstance();
        mDataBaseHelper = DataBaseHelper.getInstance();
        mPoolHelper = new SoundPoolHelper(this);
        Intent it = new Intent(this, MapIntentService.class);
        // The service gets a Messenger for this handler so it can post back, such as the MESSAGE_WHAT
        // location message that fills mAddress, lon and lat and saves a fix as loc_lat/loc_lon.
        it.putExtra("service_handler", new Messenger(mHandler));
        startService(it);
        initData();
        initUI();
        bindDataUI();
        showPro(R.string.load_read_tep);
        setCommMode();

        //温馨提示：如果剩余次数小于或者等于零 并没有输入次数发送异常提示
        boolean isEnable = mShared.get("enable_count", true);
        int business_mode = mShared.get("business_mode", -1);
        if (isEnable && business_mode == 0 && oilCount() <= 0) {
            onHintCount();
            String shortCode = mShared.get("long_code", "-1");
            Map<String, String> map = new HashMap<>(1);
            map.put("long_code", shortCode);
            MobclickAgent.onEvent(this, "unlock_not", map);
        }
    }

    /**
     * After the base class reconnects Bluetooth, a fresh HANDLE_PCB_LINK links again and starts a
     * board thread.
     */
    @Override
    public void onReconnectBluetooth() {
        super.onReconnectBluetooth();
        mHandler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK);
    }

    //通信模式
    private void setCommMode() {
        // isCommMode selects Bluetooth, a shared instance that gets this handler. Otherwise a
        // serial port is used. Either way HANDLE_PCB_LINK makes the first connection.
        if (isCommMode) {
            mBluetoothUtil = BluetoothUtil.getInstance();
            mBluetoothUtil.setUiHandler(mHandler);
        } else {
            mSerialHelper = new SerialHelper(mPortAddress, mHandler);
        }
        mHandler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK);
    }

    /**
     * Reads the car fields and splits the intro into steps on "&"; for example
     * "Drain$k1$a.png|b.png&Fill$k2" gives two steps, the first with hint "Drain", key "k1" and
     * two photos. Without extras introArray stays null and bindDataUI shows a data error toast.
     */
    private void initData() {
        mStringList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            CarMode mCarMode = extras.getParcelable(KEY_CAR_BRAND);
            if (mCarMode != null) {
                mBrand = mCarMode.getBrand();
                mSerial = mCarMode.getSeries();
                mYear = mCarMode.getYearMode();
                mAtMode = mCarMode.getAtModel();
                mSuit = mCarMode.getSuit();
            }
            mOilChangeMode = extras.getParcelable(KEY_OIL_CHANGE_MODE);
            if (mOilChangeMode != null) {
                String oilIntro = mOilChangeMode.getOilIntro();
                // When the intro holds the VIEW_PRE marker, everything up to and including the
                // first "&" is dropped, so that leading part never becomes a step.
                if (oilIntro.contains(OilConstant.VIEW_PRE)) {
                    oilIntro = oilIntro.substring(oilIntro.indexOf("&") + 1);
                }
                introArray = oilIntro.split("&");
            }
        }
    }

    /**
     * Does nothing before initUI has built the dialog or once the screen is finishing; the dialog
     * is made non-cancelable on each call.
     */
    private void showPro(@StringRes int msg) {
        if (!isFinishing() && mProgressDialog != null) {
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(DialogType.DIALOG_DEFAULT);
        }
    }

    private void initUI() {
        initToolbar();
        mShowPhotoGv = findViewById(R.id.act_oil_info_gv);
        mShowPhotoGv.setOnItemClickListener(this);
        mImageAdapter = new ImageAdapter(this, mStringList, R.layout.item_image);
        mShowPhotoGv.setAdapter(mImageAdapter);
        mHintMessageTv = findViewById(R.id.act_info_hint_message_tv);
        mHintMessageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mNewValueTv = findViewById(R.id.act_info_oli_new_tv);
        mOldValueTv = findViewById(R.id.act_info_oli_old_tv);
        Button mPrevBt = findViewById(R.id.act_info_oli_prev_bt);
        mPrevBt.setOnClickListener(this);
        mNextBt = findViewById(R.id.act_info_oli_next_bt);
        mNextBt.setOnClickListener(this);
        // bindDataUI and onClick cast this tag to boolean, so it must be set before any click can
        // arrive.
        mNextBt.setTag(isTagButton);
        mExchangeBt = findViewById(R.id.act_info_oli_exchange_bt);
        mExchangeBt.setOnClickListener(this);
        mAddNewDrumBt = findViewById(R.id.act_info_oil_fill_new_drum_bt);
        mAddNewDrumBt.setOnClickListener(this);
        mHeatBt = findViewById(R.id.act_info_oli_heat_bt);
        mHeatBt.setOnClickListener(this);
        mCycleBt = findViewById(R.id.act_info_oli_cycle_bt);
        mCycleBt.setOnClickListener(this);
        mInputBt = findViewById(R.id.act_info_oli_input_bt);
        mInputBt.setOnClickListener(this);
        mRecycleOilBt = findViewById(R.id.act_info_oli_output_bt);
        mRecycleOilBt.setOnClickListener(this);
        mOldDrumBt = findViewById(R.id.act_info_oil_old_drum_bt);
        mOldDrumBt.setOnClickListener(this);
        mNewDrumBt = findViewById(R.id.act_info_oil_new_drum_bt);
        mNewDrumBt.setOnClickListener(this);
        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.setCancelable(false);
        //先打开，再执行连接
        mProgressDialog.show(DialogType.DIALOG_DEFAULT);
        mFragmentManager = getSupportFragmentManager();
    }

    /**
     * Title shows the brand and the subtitle the AT model, so both must be read from the extras
     * first; the remaining count appears on the right only when counting is enabled.
     */
    private void initToolbar() {
        Toolbar mToolbar = onToolsBar(R.id.act_toolbar);
        mToolbar.setTitle(mBrand);
        mToolbar.setSubtitle(mAtMode);
        mToolbar.setSubtitleTextAppearance(this, R.style.subtitle);
        mCenterTitleTv = findViewById(R.id.tool_title_center);
        mCenterTitleTv.setTextSize(23);
        mCenterTitleTv.setVisibility(View.VISIBLE);
        mRightTitleTv = findViewById(R.id.tool_title_right);
        boolean isEnable = mShared.get("enable_count", true);
        if (isEnable) {
            mRightTitleTv.setVisibility(View.VISIBLE);
            mRightTitleTv.setText(String.valueOf(oilCount()));
        }
    }

    private void bindDataUI() {
        if (introArray != null && introArray.length > 0) {
            //最后一步时，下一步按钮变为完成
            if (mUiStep == introArray.length - 1) {
                // The next button is updated before the step is parsed, so even a malformed step
                // leaves it right: on the last index its tag becomes true and its label the finish
                // text.
                mNextBt.setTag(true);
                onChangeButtonState(mNextBt, true, R.string.change_oil_over);
            } else {
                mNextBt.setTag(isTagButton);
                onChangeButtonState(mNextBt, false, R.string.change_oil_next);
            }
            if (mUiStep >= 0 && mUiStep < introArray.length) {
                String mIntro = introArray[mUiStep];
                // A step splits on "$" into hint, button key and optional "|"-separated photo
                // list. With fewer than two parts the previous step's hint and buttons stay; for a
                // non-last step an error is also reported and the method returns.
                String[] mIntroTemp = mIntro.split("\\$");
                if (mIntroTemp.length < 2) {
                    if (mUiStep != introArray.length - 1) {
                        MobclickAgent.reportError(this, AuiLittleMethods.generateTag() + "步骤信息至少由两部分组成");
                        return;
                    }
                } else {
                    String buttonVisibility = mIntroTemp[1].toLowerCase().trim();
                    upTxt(mIntroTemp[0].trim());
                    updatePhoto(mIntroTemp, 2);
                    upButton(buttonVisibility);
                }
            }
        } else {
            AuiLittleMethods.showToast(this, "数据异常，请退出再次进入。");
        }
    }

    //根据步骤类型显示对应按钮
    private void upButton(String buttonVisibility) {
        // Keys arrive lower-cased and trimmed; an unknown key falls back to showing only the drain
        // buttons. The exchange and oil-level keys also play a spoken prompt after stopping the
        // previous one.
        switch (buttonVisibility) {
            case OilConstant.VIEW_OUTPUT:
                onShowOrHideButton(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                break;
            case OilConstant.VIEW_ADD_OIL_MACHINE:
                // For software types 4, 18 and 20 this step shows heat and cycle instead of the
                // drain buttons.
                if (VersionSetting.softwareType == 4 || VersionSetting.softwareType == 18 || VersionSetting.softwareType == 20) {
                    onShowOrHideButton(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                } else {
                    onShowOrHideButton(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                }
                break;
            case OilConstant.VIEW_INOUT_LET:
                onShowOrHideButton(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case OilConstant.VIEW_NEW:
                onShowOrHideButton(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            case OilConstant.VIEW_EXCHANGE:
                DataBaseHelper.insertEvent(6021);
                onShowOrHideButton(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                mPoolHelper.stop(mLastStreamId);
                mLastStreamId = mPoolHelper.startPlay("请你留0.5升");
                break;
            case OilConstant.VIEW_OIL_LEVEL:
                onShowOrHideButton(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                mPoolHelper.stop(mLastStreamId);
                mLastStreamId = mPoolHelper.startPlay("请留意油温");
                break;
            case OilConstant.VIEW_INOUT_LET_CHECK:
                onShowOrHideButton(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                break;
            default:
                onShowOrHideButton(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                break;
        }
    }

    /**
     * Four groups: the two drain buttons, fill with recycle, the exchange button, and heat with
     * cycle.
     */
    private void onShowOrHideButton(int mOldVisible, int mRecyInputVisible, int mAutoVisible, int mHeatVisible) {
        mOldDrumBt.setVisibility(mOldVisible);
        mNewDrumBt.setVisibility(mOldVisible);
        mInputBt.setVisibility(mRecyInputVisible);
        mRecycleOilBt.setVisibility(mRecyInputVisible);
        mExchangeBt.setVisibility(mAutoVisible);
        mHeatBt.setVisibility(mHeatVisible);
        mCycleBt.setVisibility(mHeatVisible);
    }

    //计算建议油量，并替换提示文字中的占位符
    private void upTxt(String mHint) {
        // Suggested fill is the rounded-up oil value plus 2 (plus 4 for software type 14); then 7
        // to 11 becomes 12 and 12 or more gets 2 added. "5.5" gives ceil(7.5)=8, raised to 12;
        // "11" gives 13, then 15; "3" gives 5, kept. A value that fails to parse is logged and 10
        // is used.
        int mValue = 0;
        try {
            Float mOilFo = Float.valueOf(mOilChangeMode.getOilValue());
            if (VersionSetting.softwareType == 14) {
                mValue = (int) Math.ceil(mOilFo + 4);
            } else {
                mValue = (int) Math.ceil(mOilFo + 2);
            }
            if (mValue >= 7 && mValue < 12) {
                mValue = 12;
            } else if (mValue >= 12) {
                mValue += 2;
            }
        } catch (Exception e) {
            DataBaseHelper.insertLogs(6207, AuiLittleMethods.getThrowable(e));
            mValue = 10;//如果异常，默认加注油量为10L
        }

        // Fills the placeholders from the oil-change data and mSuit; oil temperature becomes a
        // fixed English phrase when the saved language is "en", and a blank interval falls back to
        // a stock string.
        String message = mHint.replace("?oil_quantity", mOilChangeMode.getOilValue())
                .replace("?oil_suggest", String.valueOf(mValue))
                .replace("?oil_type", mOilChangeMode.getOilType())
                .replace("?suit", mSuit);
        if ("en".equals(mShared.get("save_language", "df"))) {
            message = message.replace("?oil_temp", "optimum temperature");
        } else {
            message = message.replace("?oil_temp", mOilChangeMode.getOilTemperature());
        }
        String oilInter = mOilChangeMode.getOilInter();
        if (StringUtils.isNull(oilInter)) {
            message = message.replace("?oil_inter", getString(R.string.change_corresponding));
        } else {
            message = message.replace("?oil_inter", oilInter);
        }
        // Prefixes the 1-based step number, e.g. "3、..." for mUiStep 2, and turns newlines into
        // <br/> and tabs into four spaces, which Html.fromHtml would otherwise collapse.
        message = String.format(Locale.getDefault(), "%d、%s", (mUiStep + 1), message).replaceAll("\\n", "<br/>").replaceAll("\\t", "    ");
        // Scrolls the hint back to the top so a new step does not open mid-text.
        mHintMessageTv.scrollTo(0, 0);

        // Replaces 称 with 秤 so text using either character matches the 电子秤 check below and is
        // shown with 秤. Only the first matching phrase plays its prompt.
        message = message.replace("称", "秤");
        //根据提示内容播放对应语音
        if (message.contains("电子秤")) {
            mPoolHelper.stop(mLastStreamId);
            mLastStreamId = mPoolHelper.startPlay("检查电子秤");
        } else if (message.contains("油质检查")) {
            mPoolHelper.stop(mLastStreamId);
            mLastStreamId = mPoolHelper.startPlay("测泄漏看油压");
        } else if (message.contains("重力放油")) {
            mPoolHelper.stop(mLastStreamId);
            mLastStreamId = mPoolHelper.startPlay("记录放油量");
        } else if (message.contains("换油机内")) {
            mPoolHelper.stop(mLastStreamId);
            mLastStreamId = mPoolHelper.startPlay("请加油");
            //如果在变速箱内，发送一个“多加0.5升”的语音
        } else if (message.contains("变速箱内")) {
            mPoolHelper.stop(mLastStreamId);
            mLastStreamId = mPoolHelper.startPlay("多加0.5升");
        }
        // The flag form of Html.fromHtml is used on API 24 and later; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mHintMessageTv.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mHintMessageTv.setText(Html.fromHtml(message));
        }
    }

    /**
     * A blank photo field returns without touching the grid, so the previous step's photos stay; a
     * missing field clears the grid. Paths split on "|" fill a two-column grid.
     */
    private void updatePhoto(String[] mIntroSplit, int mPosition) {
        if (mIntroSplit.length > mPosition) {
            //访问图片路径
            String mPhotoPath = mIntroSplit[mPosition].trim();
            if (StringUtils.isNull(mPhotoPath)) {
                return;
            }
            String[] mPhotoPathSplit = mPhotoPath.split("\\|");
            mStringList.clear();
            Collections.addAll(mStringList, mPhotoPathSplit);
            mShowPhotoGv.setNumColumns(2);
            mImageAdapter.upData(mStringList);
        } else {
            LogUtil.e("不存在图片");
            mStringList.clear();
            mImageAdapter.upData(mStringList);
        }
    }

    @Override
    public void onClick(View v) {
        //未连接时 onLinkState 会抛出异常
        try {
            // Each press first checks the link; link failures and refusals arrive as AeiException
            // and are turned into UI by code below: 211 opens the link prompt, 602 shows a toast,
            // and anything else, such as the 601 range checks, opens an error dialog.
            onLinkState(mOilThread, mBluetoothUtil, mSerialHelper, isPcbLinkOk);
            ProcessStep mOilState = mOilThread.getProcessStep();
            switch (v.getId()) {
                case R.id.act_info_oli_prev_bt:
                    //换油过程中不可操作
                    if (mOilState != ProcessStep.MANUAL) {
                        AuiLittleMethods.showToast(this, R.string.change_is_work);
                        return;
                    }
                    if (mUiStep - 1 < 0) {
                        AuiLittleMethods.showToast(this, getString(R.string.change_first));
                        return;
                    }
                    mUiStep--;
                    bindDataUI();
                    break;
                case R.id.act_info_oli_next_bt:
                    // mUiStep is increased before the tag is read; on the last step the tag is
                    // true and the screen closes, so the increased index is not shown.
                    if (mOilState == ProcessStep.MANUAL) {
                        mUiStep++;
                        if ((boolean) mNextBt.getTag()) {
                            onBackPressed();
                            return;
                        }
                        bindDataUI();
                    } else {
                        // While a process runs, next may still close the screen on the last step
                        // but cannot move between steps.
                        if ((boolean) mNextBt.getTag()) {
                            onBackPressed();
                            return;
                        }
                        AuiLittleMethods.showToast(this, R.string.change_is_work);
                    }
                    break;
                case R.id.act_info_oil_old_drum_bt:
                    DataBaseHelper.insertEvent(6016);
                    onEmptyDrum(mOilState, ProcessStep.OUTPUT_OLD, mOldDrumBt);
                    break;
                case R.id.act_info_oil_new_drum_bt:
                    DataBaseHelper.insertEvent(6015);
                    onEmptyDrum(mOilState, ProcessStep.OUTPUT_NEW, mNewDrumBt);
                    break;
                case R.id.act_info_oli_input_bt:
                    DataBaseHelper.insertEvent(6019);
                    // -0.5 is the lowest new-drum reading allowed to start a fill, so only a
                    // reading below -0.5 L is refused.
                    onAddNewOil(mOilState, -0.5);
                    break;
                case R.id.act_info_oli_output_bt:
                    DataBaseHelper.insertEvent(6020);
                    onRecycleOldOil(mOilState);
                    break;
                case R.id.act_info_oli_cycle_bt:
                    DataBaseHelper.insertEvent(6017);
                    onCycle(mOilState);
                    break;
                case R.id.act_info_oli_heat_bt:
                    DataBaseHelper.insertEvent(6018);
                    // The prompt plays only when starting heat, not when the selected button is
                    // pressed to stop it.
                    if (!mHeatBt.isSelected()) {
                        mPoolHelper.stop(mLastStreamId);
                        mLastStreamId = mPoolHelper.startPlay("水雾");
                    }
                    onHeatCycle(mOilState);
                    break;
                case R.id.act_info_oli_exchange_bt:
                    DataBaseHelper.insertEvent(6021);
                    if (!mExchangeBt.isSelected()) {
                        mPoolHelper.stop(mLastStreamId);
                        mLastStreamId = mPoolHelper.startPlay("请你留0.5升");
                    }
                    onExchangeOil(mOilState, -0.5);
                    break;
                default:
                    break;
            }
        } catch (AeiException e) {
            DataBaseHelper.insertLogs(6221, AuiLittleMethods.getThrowable(e));
            int errorCode = e.getErrorCode();
            if (211 == errorCode) {
                onHintLinkBt(mHandler);
            } else if (602 == errorCode) {
                AuiLittleMethods.showToast(IntroActivity.this, e.getMessage());
            } else {
                onHintError(e.getMessage());
            }
        }
    }

    /**
     * Heating needs at least 5 L in the new drum and both temperatures under their limits. Pressed
     * while heating, it moves to PROCESS_CYCLE, which flushProcess shows with heat off and cycle
     * on; otherwise a confirmation dialog starts heating.
     */
    private void onHeatCycle(ProcessStep mOilState) throws AeiException {
        if (mNewValueL < 5) {
            throw new AeiException(getString(R.string.change_heat_min_value), 601);
        }
        if (mNewDrumTemp >= MAX_NEW_DRUM_TEMP || mPcbTempHeat >= MAX_HEAT_TEMP) {
            throw new AeiException(getString(R.string.dialog_message_max_temp), 601);
        }
        if (mOilState == ProcessStep.PROCESS_HEAT) {
            mOilThread.setProcessStep(ProcessStep.PROCESS_CYCLE);
        } else {
            onHintHeat();
        }
    }

    /**
     * Cycling cannot be toggled while heating (code 602). While cycling, a dialog asks before
     * PROCESS_CYCLE_CLOSE; otherwise cycling starts at once and the cycle button shows its stop
     * label.
     */
    private void onCycle(ProcessStep mOilState) throws AeiException {
        if (mHeatBt.isSelected() || mOilState == ProcessStep.PROCESS_HEAT) {
            throw new AeiException(getString(R.string.change_heat_work), 602);
        }
        if (mOilState == ProcessStep.PROCESS_CYCLE) {
            onHintCycle();
        } else {
            showPro(R.string.load_start);
            mOilThread.setProcessStep(ProcessStep.PROCESS_CYCLE);

            onChangeButtonState(mCycleBt, true, R.string.change_cycle_stop);
        }
    }

    /**
     * Pressing the button of the drain already running closes it through PROCESS_CLOSE_OIL_DRUM;
     * from MANUAL a confirmation dialog starts the drain; during any other step it fails with 602.
     */
    private void onEmptyDrum(ProcessStep mProcessStep, ProcessStep mWillProcess, Button mWillBt) throws AeiException {
        if (mProcessStep == mWillProcess) {
            //关闭当前排空流程
            mOilThread.setProcessStep(ProcessStep.PROCESS_CLOSE_OIL_DRUM);
        } else if (mProcessStep == ProcessStep.MANUAL) {
            onHintOutDrum(mWillBt, mWillProcess);
        } else {
            //已经有流程在执行
            throw new AeiException(getString(R.string.change_is_work), 602);
        }
    }

    /**
     * Blocked while an exchange is selected. setExchange(false) makes flushProcess treat INLET_AT
     * as a plain fill with its own target message. changeOilProcess throws a bare Exception after
     * cancelling; here that is only logged.
     */
    private void onAddNewOil(ProcessStep mProcessStep, double minValue) throws AeiException {
        if (mExchangeBt.isSelected()) {
            throw new AeiException(getString(R.string.change_is_work), 602);
        }
        if (mNewValueL < minValue) {
            throw new AeiException(getString(R.string.change_adjust_hint), 601);
        }
        try {
            mOilThread.setExchange(false);
            changeOilProcess(mProcessStep, ProcessStep.INLET_AT, "新油加注量");
        } catch (Exception e) {
            DataBaseHelper.insertLogs(6200, AuiLittleMethods.getException(e));
        }
    }

    /**
     * Same flow as onAddNewOil for recycling old oil, with OUTLET_AT as the requested step.
     */
    private void onRecycleOldOil(ProcessStep mProcessStep) throws AeiException {
        if (mExchangeBt.isSelected()) {
            throw new AeiException(getString(R.string.change_is_work), 602);
        }
        try {
            mOilThread.setExchange(false);
            changeOilProcess(mProcessStep, ProcessStep.OUTLET_AT, "旧油回收量");
        } catch (Exception e) {
            DataBaseHelper.insertLogs(6200, AuiLittleMethods.getException(e));
        }
    }

    /**
     * Refused while a plain fill or recycle is selected, clearing isExChange each time.
     * isStopChange is reset so the new exchange gets its one pump close at the recycle target. The
     * cancel Exception carries no message, so no toast follows it.
     */
    private void onExchangeOil(ProcessStep mProcessStep, double exMinL) throws AeiException {
        if (mRecycleOilBt.isSelected() || mInputBt.isSelected()) {
            isExChange = false;
            throw new AeiException(getString(R.string.change_is_work), 602);
        }
        if (mNewValueL < exMinL) {
            isExChange = false;
            throw new AeiException(getString(R.string.change_adjust_hint), 601);
        }

        try {
            isStopChange = true;
            mOilThread.setExchange(true);
            changeOilProcess(mProcessStep, ProcessStep.AUTO_EXCHAGE, "等量交换量");
        } catch (Exception e) {
            //提取异常
            DataBaseHelper.insertLogs(6200, AuiLittleMethods.getException(e));
            if (e.getMessage() != null) {
                AuiLittleMethods.showToast(this, e.getMessage());
            }
        }
    }

    /**
     * From MANUAL it only remembers the requested step and opens the keypad; onKeypadPositive
     * starts the pump. Pressing the running step's button cancels it, and during an exchange any
     * of these buttons cancels too, since onKeypadPositive runs an exchange as OUTLET_AT rather
     * than AUTO_EXCHAGE. Both cancels throw a bare Exception so callers stop.
     */
    private void changeOilProcess(ProcessStep mOilState, ProcessStep mProcessStep, String hint) throws Exception {
        if (mOilState == ProcessStep.MANUAL) {
            mWillProcess = mProcessStep;
            onNumberKeyboard(hint);
        } else if (mOilState == mProcessStep) {
            //取消当前流程
            mOilThread.setProcessStep(ProcessStep.CANCEL);
            isExChange = false;
            throw new Exception();
        } else {
            if (mOilThread.isExchange()) {
                //取消当前流程
                mOilThread.setProcessStep(ProcessStep.CANCEL);
                isExChange = false;
                throw new Exception();
            } else {
                //已经有流程在执行
                AuiLittleMethods.showToast(this, R.string.change_is_work);
            }
        }
    }

    /**
     * 数字盘
     */
    private void onNumberKeyboard(String number) {
        // One keypad fragment is reused; only its hint changes between uses.
        if (isFinishing()) {
            return;
        }
        if (mKeypadDialog == null) {
            mKeypadDialog = new NumberKeypadDialogFragment();
            mKeypadDialog.setKeypadCallBacks(this);
            mKeypadDialog.setCancel(false);
        }
        mKeypadDialog.setHint(number);
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // An already-added fragment is removed in the same transaction before adding, since adding
        // it twice would throw; commitAllowingStateLoss lets this run after state has been saved.
        if (mKeypadDialog.isAdded()) {
            fragmentTransaction.remove(mKeypadDialog);
        }
        fragmentTransaction.add(mKeypadDialog, "dialogKeyboard");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Litres entered for exchanges since the last save; onPause writes them out and
     * saveChangeMessage sets this back to 0.
     */
    private double exchangedOil = 0;

    private void uMeng(double exchangeOil) {
        try {
            String longCode = mShared.get("long_code", "-1");
            // Skips the event for the default "-1" code and for one fixed code; otherwise it sends
            // the brand and codes, the brand falling back to a fixed label, with the litres
            // truncated to an int as the event value. Failures are logged, not thrown.
            if ("38FFD9054D4D393743632051".equals(longCode) || "-1".equals(longCode)) {
                return;
            }
            Map<String, String> map = new HashMap<>(5);
            map.put("oil", String.valueOf(exchangeOil));
            String short_code = mShared.get("short_code", "-1");
            map.put("long_code", longCode);
            map.put("brand", StringUtils.setString(mBrand, "快速换油"));
            if (!"-1".equals(short_code)) {
                map.put("short_code", short_code);
                String tempMsg = StringUtils.setString(mBrand, "快速换油") + short_code;
                map.put("brand_short_code", tempMsg);
            }
            //事件名称，自定义对象， 自定义值
            MobclickAgent.onEventValue(IntroActivity.this, "oil_exchange_message", map, (int) exchangeOil);
        } catch (Exception e) {
            DataBaseHelper.insertLogs(6200, AuiLittleMethods.getException(e));
            LogUtil.e("异常信息" + e.getMessage());
        }
    }

    /**
     * Builds an OilMessageMode from the car, oil type, total, address and app version, serialises
     * it with Gson and stores it as log 6300 when a long code is present. exchangedOil is zeroed
     * either way.
     */
    private void saveChangeMessage(String totalOilValue) {
        String date = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss");
        String longCode = mShared.get("long_code", "-1");
        String softWareVersion = AuiLittleMethods.getApkVersionName(this);
        String oilType = mOilChangeMode.getOilType();
        if (!StringUtils.isNull(longCode)) {
            OilMessageMode oilMessageMode = new OilMessageMode(date, softWareVersion, mBrand
                    , mSerial, mYear, mAtMode, oilType, totalOilValue, mAddress, "", "", "");
            String message = new Gson().toJson(oilMessageMode);
            Log.e("换油记录", message);
            DataBaseHelper.insertLogs(6300, message);
        }
        exchangedOil = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exchangedOil > 0) {
            // The record is written on a new thread so onPause returns without waiting for the
            // write; nothing is written when no exchange was confirmed.
            new Thread() {
                @Override
                public void run() {
                    saveChangeMessage(String.valueOf(exchangedOil));
                }
            }.start();

        }
    }

    @Override
    public void onDestroy() {
        // Sounds are released and the dialog dismissed before the link is shut and the handler
        // emptied.
        mPoolHelper.release();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Pushing the link count past mLinkMax makes any HANDLE_PCB_LINK_ERROR still queued give up instead of
        // reconnecting. The handler is then emptied before super.onDestroy.
        mLinkPcbCount = mLinkMax + 1;
        onDisableSerialLink(mHandler, mSerialHelper);
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Values outside 0 to 20 are refused and leave the keypad open. Otherwise baselines and
     * targets come from the current readings before any pump starts, and the countdown and
     * mLastValue are reset so the monitor starts fresh.
     */
    @Override
    public void onKeypadPositive(String txt, double value) {
        // In business mode 1, isExChange is set and message 153 starts the recharge countdown in
        // MyHandler.
        if (mShared.get("business_mode", 0) == 1) {
            isExChange = true;
            mHandler.sendEmptyMessage(153);
        }
        int mMaxValue = 20;
        try {
            if (value > mMaxValue || value < 0) {
                AuiLittleMethods.showToast(this, "请输入0到" + mMaxValue + "之间的数值");
                return;
            }
            mLastValue = -1D;
            //变量倒计时
            mCycleCount = 20;
            mFillBeforeL = mNewValueL;
            mExchangeLastNewL = mNewValueL;
            // 0.03 is the floor when the entry covers the whole drum: new 4.0 with 5 entered gives
            // 0.03.
            mFillAfterL = mNewValueL > value ? mNewValueL - value : 0.03;
            //计算旧油回收量前后临界值
            mRecycleBeforeL = mOldValueL;
            mExchangeLastOldL = mRecycleBeforeL;
            mRecycleAfterL = mRecycleBeforeL + value;
            mOilThread.setOemDrum(true);
            if (mWillProcess == ProcessStep.INLET_AT) {
                onChangeButtonState(mInputBt, true, R.string.change_stop_fill);
                mOilThread.setProcessStep(mWillProcess);
            } else if (mWillProcess == ProcessStep.OUTLET_AT) {
                onChangeButtonState(mRecycleOilBt, true, R.string.change_stop_recycle);
                mOilThread.setProcessStep(mWillProcess);
            } else if (mWillProcess == ProcessStep.AUTO_EXCHAGE) {
                // An exchange must leave at least 0.5 L in the new drum: new 5.2 with 5 entered
                // gives 0.2, so it is refused with a spoken and written hint and no pump starts.
                if (mFillAfterL < 0.5) {
                    mPoolHelper.stop(mLastStreamId);
                    mLastStreamId = mPoolHelper.startPlay("请你留0.5升");
                    onHintError("\t\t等量交换后新油桶应剩余0.5L油,请您留0.5L。");
                } else {
                    // Only the first exchange on this screen sends the statistics event and uses
                    // up a count. Every exchange still adds its entered amount to exchangedOil,
                    // which onPause saves.
                    if (isRecord) {
                        exchangedOil += Double.valueOf(txt);
                        uMeng(value);
                        //剩余次数处理
                        updateOilCount();
                        isRecord = false;
                    } else {
                        exchangedOil += Double.valueOf(txt);
                    }
                    onChangeButtonState(mInputBt, false, R.string.change_fill_new_oil);
                    // The exchange begins with OUTLET_AT, recycling old oil first, and the fill
                    // button is cleared so only the exchange button shows as running; on the first
                    // exchange updateOilCount has already asked for OUTLET_AT too.
                    mOilThread.setProcessStep(ProcessStep.OUTLET_AT);
                    onChangeButtonState(mExchangeBt, true, R.string.change_stop);
                }
            }
            if ((mKeypadDialog != null) && mKeypadDialog.isAdded()) {
                mKeypadDialog.dismiss();
            }
            Map<String, String> map = new HashMap<>(2);
            String long_code = mShared.get("long_code", "-1");
            String short_code = mShared.get("short_code", "-1");
            map.put("long_code", long_code);
            if (!"-1".equals(short_code)) {
                map.put("short_code", short_code);
            }
            // txt is parsed again for the analytics value, truncated to an int; a parse failure
            // ends in the catch below.
            MobclickAgent.onEventValue(IntroActivity.this, "exchange_oil_use_input", map, (int) Double.parseDouble(txt));
        } catch (Exception e) {
            // Any failure here, such as txt not being a number, is logged to two stores and
            // reported, with a conversion-error toast.
            DataBaseHelper.insertLogs(6200, AuiLittleMethods.getException(e));
            MobclickAgent.reportError(this, e);
            Toast.makeText(IntroActivity.this, "类型转异常", Toast.LENGTH_SHORT).show();
            DbXutils.getInstance().saveOrUpdate(new LogMessage(StringUtils.getMillis(), StringUtils.formatDate("yyyy-MM-dd"), 901, "类型转换异常，换油界面", "错误"));
        }
    }

    @Override
    public void onBackFinish() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        DataBaseHelper.insertEvent(6043);
        // Same limit push as onDestroy, so a link error arriving while closing does not reconnect;
        // onCloseActivity gets the thread and handler, and HANDLE_CLOSE_LINK, when it arrives,
        // dismisses the dialog and navigates up.
        mLinkPcbCount = mLinkMax + 1;
        showPro(R.string.load_link_cancel);
        onCloseActivity(mOilThread, mHandler);
    }

    /**
     * New-drum temperature from the latest good reading, checked by onHeatCycle.
     */
    private double mNewDrumTemp;

    /**
     * Runs for each state-200 reading after the volumes are refreshed, switching on the step the
     * board reports. It only watches and decides: each change goes back to OilThread through
     * setProcessStep, and a later report brings the next case.
     */
    private void flushProcess(PcbMode mPcbMode) {
        ProcessStep key = mPcbMode.getOilProcess();
        switch (key) {
            case MANUAL:
                //默认设置成为常态灯
                LogUtil.e("常态");
                resetButtonState();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // For software types 4, 18 and 20, an idle board with the heater at its limit
                // while the heat button is visible is sent into PROCESS_CYCLE; the three checks
                // differ only in the type.
                if (mHeatBt.getVisibility() == View.VISIBLE && mPcbTempHeat >= MAX_HEAT_TEMP && VersionSetting.softwareType == 4) {
                    mNewLastTemp = 0;
                    mOilThread.setProcessStep(ProcessStep.PROCESS_CYCLE);
                }
                if (mHeatBt.getVisibility() == View.VISIBLE && mPcbTempHeat >= MAX_HEAT_TEMP && VersionSetting.softwareType == 18) {
                    mNewLastTemp = 0;
                    mOilThread.setProcessStep(ProcessStep.PROCESS_CYCLE);
                }
                if (mHeatBt.getVisibility() == View.VISIBLE && mPcbTempHeat >= MAX_HEAT_TEMP && VersionSetting.softwareType == 20) {
                    mNewLastTemp = 0;
                    mOilThread.setProcessStep(ProcessStep.PROCESS_CYCLE);
                }
                break;
            case INLET_AT:
                monitorOilDrumValue(key, mNewValueL, false);
                // In an exchange, INLET_AT ends the exchange when the new drum reaches
                // mFillAfterL; otherwise it closes the fill pump after each EXCHANGE_L: checkpoint
                // 8.0 and reading 7.5 is under 7.6, so the pump closes and 7.5 becomes the
                // checkpoint.
                if (mOilThread.isExchange()) {
                    onChangeButtonState(mExchangeBt, true, R.string.change_stop);
                    if (mNewValueL <= mFillAfterL) {
                        mOilThread.setProcessStep(ProcessStep.CANCEL);
                        LogUtil.e("海博   交换完成C");
                        onChangeOli();
                    } else {
                        //每加注 EXCHANGE_L 升后关闭加油泵
                        double value = mExchangeLastNewL - EXCHANGE_L;
                        if (mNewValueL <= value) {
                            //更新值点
                            mLastValue = -1D;
                            mExchangeLastNewL = mNewValueL;
                            mOilThread.setProcessStep(ProcessStep.CLOSE_FILL_NEW_OIL);
                        }
                    }
                } else {
                    onChangeButtonState(mInputBt, true, R.string.change_stop_fill);
                    // A plain fill cancels at the target and reports filled against expected
                    // litres, e.g. 8.0 falling to 2.9 reports 5.1 against 5.0.
                    if (mNewValueL <= mFillAfterL) {
                        mOilThread.setProcessStep(ProcessStep.CANCEL);
                        double mSubtract = Math.abs(mFillBeforeL - mNewValueL);
                        double mExpectSubtract = Math.abs(mFillBeforeL - mFillAfterL);
                        onHintError(String.format(Locale.getDefault(), getString(R.string.change_fill_new_oil_over), mSubtract, mExpectSubtract));
                    }
                }
                break;
            case OUTLET_AT:
                // extendTime is true because the old drum rises while recycling.
                monitorOilDrumValue(key, mOldValueL, true);
                // In an exchange OUTLET_AT checks in order: new drum at its target ends the
                // exchange; old drum at mRecycleAfterL closes the recycle pump once (isStopChange)
                // and ends the exchange on the next such reading; otherwise the pump closes after
                // each EXCHANGE_L rise, e.g. checkpoint 2.0 and reading 2.45.
                if (mOilThread.isExchange()) {
                    onChangeButtonState(mExchangeBt, true, R.string.change_stop);
                    if (mNewValueL <= mFillAfterL) {
                        mOilThread.setProcessStep(ProcessStep.CANCEL);
                        LogUtil.e("海博   交换完成A");
                        onChangeOli();
                    } else if (mOldValueL >= mRecycleAfterL) {
                        //回收旧油超过预估值时进入
                        if (isStopChange) {
                            mLastValue = -1D;
                            mOilThread.setProcessStep(ProcessStep.CLOSE_RECYCLE_OLD_OIL);
                            isStopChange = false;
                        } else {
                            mOilThread.setProcessStep(ProcessStep.CANCEL);
                            LogUtil.e("海博   交换完成A");
                            onChangeOli();
                        }
                    } else {
                        //回收旧油前后临界值
                        double value = mExchangeLastOldL + EXCHANGE_L;
                        if (mOldValueL >= value) {
                            //更新值点
                            mLastValue = -1D;
                            mExchangeLastOldL = mOldValueL;
                            mOilThread.setProcessStep(ProcessStep.CLOSE_RECYCLE_OLD_OIL);
                        }
                    }
                } else {
                    onChangeButtonState(mRecycleOilBt, true, R.string.change_stop_recycle);
                    // A plain recycle cancels once the old drum reaches mRecycleAfterL and reports
                    // the litres gained since mRecycleBeforeL.
                    if (mOldValueL >= mRecycleAfterL) {
                        mOilThread.setProcessStep(ProcessStep.CANCEL);
                        double mSubtract = Math.abs(mOldValueL - mRecycleBeforeL);
                        onHintError(String.format(Locale.getDefault(), getString(R.string.change_recycle_old_oil_over), mSubtract));
                    }
                }
                break;
            case PROCESS_HEAT:
                onChangeButtonState(mHeatBt, true, R.string.change_heat_stop);
                onChangeButtonState(mCycleBt, true, R.string.change_cycle_stop);
                // Uses the temperatures of this reading rather than the stored fields and drops to
                // PROCESS_CYCLE at either limit.
                if (mPcbMode.getPcbTempNewDrum() >= MAX_NEW_DRUM_TEMP || mPcbMode.getPcbTempHeat() >= MAX_HEAT_TEMP) {
                    mNewLastTemp = 0;
                    mOilThread.setProcessStep(ProcessStep.PROCESS_CYCLE);
                }
                if (!isFinishing() && (mProgressDialog != null) && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            case PROCESS_CYCLE:
                onChangeButtonState(mCycleBt, true, R.string.change_cycle_stop);
                onChangeButtonState(mHeatBt, false, R.string.change_heat);
                if (!isFinishing() && (mProgressDialog != null) && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            case CANCEL:
                LogUtil.e("关闭流程");
                break;
            case REST_UI:
                LogUtil.e("重置UI流程");
                break;
            case OUTPUT_NEW:
                onChangeButtonState(mNewDrumBt, true, R.string.change_stop_output);
                // Draining watches the drum fall, so extendTime is false for both drums.
                monitorOilDrumValue(key, mNewValueL, false);
                LogUtil.e("排空新油桶");
                break;
            case OUTPUT_OLD:
                onChangeButtonState(mOldDrumBt, true, R.string.change_stop_output);
                monitorOilDrumValue(key, mOldValueL, false);
                LogUtil.e("排空旧油桶");
                break;
            case PROCESS_CLOSE_OIL_DRUM:
                onDelayClose(mPcbMode);
                break;
            default:
                break;
        }
    }

    /**
     * Summarises an exchange: recycled is |old - mRecycleBeforeL|, filled is |new - mFillBeforeL|,
     * plus their difference; old 2.0→6.9 and new 8.0→3.0 give 4.9, 5.0 and 0.1. It also clears the
     * is_recharge flag.
     */
    private void onChangeOli() {
        mShared.add("is_recharge", false);
        double mSubtractL = Math.abs(mOldValueL - mRecycleBeforeL);
        double mInBtOil = Math.abs(mNewValueL - mFillBeforeL);
        double mCommValue = Math.abs(mSubtractL - mInBtOil);
        onHintError(String.format(Locale.getDefault(), getString(R.string.change_over), mSubtractL, mInBtOil, mCommValue));
    }

    /**
     * 油量在 20 个周期内无变化时结束当前流程
     *
     * @param mWillProcess 将要业务流程
     * @param newData      最新传回数据
     * @param extendTime   油量增加时是否刷新倒计时（否则油量减少时刷新）
     */
    private void monitorOilDrumValue(ProcessStep mWillProcess, double newData, boolean extendTime) {
        // The countdown is first refreshed by any progress in this reading, then decremented.
        oilValueDown(newData, extendTime);
        // The count is decremented only while positive, so the end branch runs once, when it
        // reaches 0 after 20 readings without progress, and not again until something resets it to
        // 20.
        if ((mCycleCount > 0) && (--mCycleCount <= 0)) {
            if (mWillProcess == ProcessStep.OUTPUT_NEW || mWillProcess == ProcessStep.OUTPUT_OLD) {
                mOilThread.setProcessStep(ProcessStep.PROCESS_CLOSE_OIL_DRUM);
                int mDelay = mShared.get("delay_close", 700);
                LogUtil.e("排空新油桶完成B" + mDelay);
                // The drained-drum hint is shown only when delay_close is 701; with other values
                // the drain closes without a hint.
                if (mDelay == 701) {
                    LogUtil.e("排空新油桶完成A");
                    String mDrum = getString(mWillProcess == ProcessStep.OUTPUT_NEW ? R.string.change_new_oil_drum : R.string.change_old_oil_drum);
                    onHintError(String.format(Locale.getDefault(), getString(R.string.change_output_oil_over), mDrum));
                }
            } else if (mWillProcess == ProcessStep.INLET_AT) {
                // A new drum within 0.03 L of the last checkpoint means nothing was pumped since,
                // so a fill error is shown; otherwise the stall ends the step with the fill
                // summary, or the exchange summary tagged "NEW".
                if (Math.abs(mExchangeLastNewL - mNewValueL) <= 0.03) {
                    mOilThread.setProcessStep(ProcessStep.CANCEL);
                    onHintError(getString(R.string.change_fill_new_oil_error));
                } else {
                    mOilThread.setProcessStep(ProcessStep.CANCEL);
                    double mInBtOil = Math.abs(mFillBeforeL - mNewValueL);//加注油量
                    double mExpectSubtract = Math.abs(mFillBeforeL - mFillAfterL);
                    double mSubtract = Math.abs(mOldValueL - mRecycleBeforeL);//回收量
                    double mCommValue = Math.abs(mSubtract - mInBtOil);//差值
                    String hintMsg;
                    if (mOilThread.isExchange()) {
                        isExChange = false;
                        hintMsg = String.format(Locale.getDefault(), getString(R.string.change_over) + "NEW", mSubtract, mInBtOil, mCommValue);
                        LogUtil.e("海博   交换完成D");
                    } else {
                        hintMsg = String.format(Locale.getDefault(), getString(R.string.change_fill_new_oil_over), mInBtOil, mExpectSubtract);
                    }
                    onHintError(hintMsg);
                }
            } else if (mWillProcess == ProcessStep.OUTLET_AT) {
                // Same rule for recycling, measured against mExchangeLastOldL, with the exchange
                // summary tagged "OLD".
                if (Math.abs(mOldValueL - mExchangeLastOldL) <= 0.03) {
                    mOilThread.setProcessStep(ProcessStep.CANCEL);
                    onHintError(getString(R.string.change_recycle_old_oil_error));
                } else {
                    mOilThread.setProcessStep(ProcessStep.CANCEL);
                    double mInBtOil = Math.abs(mFillBeforeL - mNewValueL);//加注油量
                    double mSubtract = Math.abs(mOldValueL - mRecycleBeforeL);//回收量
                    double mCommValue = Math.abs(mSubtract - mInBtOil);//差值
                    String hintMsg;
                    if (mOilThread.isExchange()) {
                        isExChange = false;
                        hintMsg = String.format(Locale.getDefault(), getString(R.string.change_over) + "OLD", mSubtract, mInBtOil, mCommValue);
                        LogUtil.e("海博   交换完成E");
                    } else {
                        hintMsg = String.format(Locale.getDefault(), getString(R.string.change_recycle_old_oil_over), mSubtract);
                    }
                    onHintError(hintMsg);
                }
            } else {
                // Any other watched step that stalls shows a time-out hint without changing the
                // step.
                onHintError(getString(R.string.change_wait_overtime));
            }
        }
    }

    /**
     * Progress means movement in the expected direction: rising when extendTime is true, falling
     * otherwise. Only that resets the countdown, so readings wobbling the other way still run it
     * down. With extendTime false and 6.0 stored, 5.8 is stored and the count reset to 20; a
     * following 5.9 changes nothing.
     */
    private void oilValueDown(double newData, boolean extendTime) {
        LogUtil.e("上次的值" + mLastValue);
        // Negative readings count as 0.
        double mNowValue = newData < 0 ? 0 : newData;
        // -1 marks no reference yet, so the first reading after a reset only becomes the
        // reference.
        if (mLastValue < 0) {
            mLastValue = mNowValue;
        }
        //重置数据
        if (extendTime) {
            if (mNowValue > mLastValue) {
                mLastValue = mNowValue;
                mCycleCount = 20;
            }
        } else {
            if (mNowValue < mLastValue) {
                mLastValue = mNowValue;
                mCycleCount = 20;
            }
        }
    }

    /**
     * Returns all seven pump buttons to unselected with their start labels; used when the board is
     * idle or the link is lost.
     */
    private void resetButtonState() {
        onChangeButtonState(mExchangeBt, false, R.string.change_auto);
        onChangeButtonState(mInputBt, false, R.string.change_fill_new_oil);
        onChangeButtonState(mRecycleOilBt, false, R.string.change_recycle_old_oil);
        onChangeButtonState(mNewDrumBt, false, R.string.change_output_new);
        onChangeButtonState(mOldDrumBt, false, R.string.change_output_old);
        onChangeButtonState(mCycleBt, false, R.string.change_cycle);
        onChangeButtonState(mHeatBt, false, R.string.change_heat);
    }


    /**
     * 重新进入的问题
     */
    @Override
    protected void onRestart() {
        // Returning to the screen rechecks the link and offers to reconnect if it is down.
        super.onRestart();
        try {
            onLinkState(mOilThread, mBluetoothUtil, mSerialHelper, isPcbLinkOk);
        } catch (AeiException e) {
            DataBaseHelper.insertLogs(6221, AuiLittleMethods.getException(e));
            //未连接
            onHintLinkBt(mHandler);
        }
    }

    /**
     * The confirm button reuses the pressed button's label; software type 4 picks the message by
     * whether delay_close is 700. Confirming resets mLastValue and the countdown so the drain
     * starts with a fresh watch.
     */
    private void onHintOutDrum(Button mPauseBt, ProcessStep mDrainStep) {
        if (!isFinishing()) {
            CustomDialogFragment mFragment = new CustomDialogFragment();
            String message;
            if (VersionSetting.softwareType == 4) {
                int mDelay = mShared.get("delay_close", 700);
                mFragment.setWide(0.5);
                message = (700 == mDelay) ? getString(R.string.dialog_message_empty_hint_delay_a) : getString(R.string.dialog_message_empty_hint_delay_b);
            } else {
                message = getString(R.string.dialog_message_empty_hint_delay_c);
            }
            mFragment.setShowNegative(true);
            mFragment.setMessage(message);
            mFragment.setNegative(getString(R.string.dialog_neg_close));
            mFragment.setPositive(mPauseBt.getText().toString());
            mFragment.setCallBacks(new CustomDialogCallBacks() {
                @Override
                public void onClose() {

                }

                @Override
                public void onPositive() {
                    mLastValue = -1D;
                    mCycleCount = 20;
                    mOilThread.setProcessStep(mDrainStep);
                    // Only the new-drum drain also calls setOemDrum(true), as the keypad confirm
                    // does.
                    if (mDrainStep == ProcessStep.OUTPUT_NEW) {
                        mOilThread.setOemDrum(true);
                    }
                    onChangeButtonState(mPauseBt, true, R.string.change_stop_output);
                }

                @Override
                public void onNegative() {

                }
            });
            FragmentManager mManager = getSupportFragmentManager();
            FragmentTransaction mTransaction = mManager.beginTransaction();
            mTransaction.add(mFragment, "data_version");
            mTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Heating starts only from this dialog's confirm, which shows the starting message and asks
     * for PROCESS_HEAT.
     */
    private void onHintHeat() {
        if (!isFinishing()) {
            CustomDialogFragment mFragment = new CustomDialogFragment();
            mFragment.setShowNegative(true);
            mFragment.setTitle(getString(R.string.dialog_title_heat));
            mFragment.setMessage(getString(R.string.dialog_message_heat));
            mFragment.setWide(0.53);
            mFragment.setNegative(getString(R.string.dialog_neg_close));
            mFragment.setPositive(getString(R.string.change_heat));
            mFragment.setCallBacks(new CustomDialogCallBacks() {
                @Override
                public void onClose() {

                }

                @Override
                public void onPositive() {
                    showPro(R.string.load_start);
                    mOilThread.setProcessStep(ProcessStep.PROCESS_HEAT);
                }

                @Override
                public void onNegative() {

                }
            });
            FragmentManager mManager = getSupportFragmentManager();
            FragmentTransaction mTransaction = mManager.beginTransaction();
            mTransaction.add(mFragment, "data_version");
            mTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Stopping a running cycle needs confirmation; confirm clears mNewLastTemp and asks for
     * PROCESS_CYCLE_CLOSE.
     */
    private void onHintCycle() {
        if (!isFinishing()) {
            CustomDialogFragment mFragment = new CustomDialogFragment();
            mFragment.setShowNegative(true);
            mFragment.setTitle(getString(R.string.dialog_title_stop_cycle));
            mFragment.setMessage(getString(R.string.dialog_message_stop_cycle));
            mFragment.setNegative(getString(R.string.dialog_neg_cycle));
            mFragment.setPositive(getString(R.string.change_cycle_stop));
            mFragment.setCallBacks(new CustomDialogCallBacks() {
                @Override
                public void onClose() {

                }

                @Override
                public void onPositive() {
                    mNewLastTemp = 0;
                    mOilThread.setProcessStep(ProcessStep.PROCESS_CYCLE_CLOSE);
                }

                @Override
                public void onNegative() {

                }
            });
            FragmentManager mManager = getSupportFragmentManager();
            FragmentTransaction mTransaction = mManager.beginTransaction();
            mTransaction.add(mFragment, "data_version");
            mTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 没有次数提示匡
     */
    public void onHintCount() {
        // Cannot be cancelled and hides its close control; the positive button leaves the screen
        // through onBackPressed.
        if (!isFinishing()) {
            CustomDialogFragment mFragment = new CustomDialogFragment();
            mFragment.setShowClose(false);
            mFragment.setCancelable(false);
            mFragment.setTitle("警告！！！");
            mFragment.setMessage("次数已经用尽，请解锁。");
            mFragment.setCallBacks(new CustomDialogCallBacks() {
                @Override
                public void onClose() {

                }

                @Override
                public void onPositive() {
                    onBackPressed();
                }

                @Override
                public void onNegative() {

                }
            });
            FragmentManager mManager = getSupportFragmentManager();
            FragmentTransaction mTransaction = mManager.beginTransaction();
            mTransaction.add(mFragment, "dialog_fragment");
            mTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Opens a picture dialog on the tapped photo from the current step's list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isFinishing()) {
            PictureDialogFragment fragment = PictureDialogFragment.newInstance(mStringList, position);
            FragmentManager mManager = getSupportFragmentManager();
            FragmentTransaction mTransaction = mManager.beginTransaction();
            mTransaction.add(fragment, "dialog_fragment");
            mTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 默认菜单
     */
    @Override
    public void onMenuItemOverflow(MenuItem item) {
        // The help item opens the help QR code for this screen.
        super.onMenuItemOverflow(item);
        if (item.getItemId() == R.id.menu_help) {
            onShowHelpQrCode(AuiUrl.HELP_EXCHANGE, "换油界面帮助");
        }
    }

    /**
     * Static with a WeakReference so queued messages do not hold the activity; each message first
     * checks the activity still exists. Its fields keep state across messages: the one-time error
     * flag, processed drum volumes and the recharge countdown.
     */
    private static class MyHandler extends Handler {
        /**
         * Makes the execution-error dialog appear only once per handler.
         */
        private boolean isHintScale = true;
        /**
         * Previous processed volumes, fed back to onDisposeNewValue with each raw reading.
         */
        private double mNewDeviationL;
        private double mOldDeviationL;
        private final WeakReference<IntroActivity> mActivity;
        /**
         * Recharge window, reduced by 5 per 153 message sent 5 s apart; it is never reset, so it
         * spans all exchanges on this screen.
         */
        private int mExchangeEffectiveTime = 300;

        private MyHandler(IntroActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IntroActivity mIntroActivity = mActivity.get();
            if (mIntroActivity == null) {
                return;
            }
            switch (msg.what) {
                // Bluetooth: if already connected the board thread starts now; otherwise it shows
                // reconnecting and asks to enable Bluetooth, and WM_BLUETOOTH_DEVICE_OK starts the
                // thread later, while a failed enable opens a failure dialog. Serial: the port is
                // reopened and the thread started, with open errors shown.
                case OilThread.HANDLE_PCB_LINK:
                    if (mIntroActivity.isCommMode) {
                        if (mIntroActivity.mBluetoothUtil.btState()) {
                            startOilThread(mIntroActivity);
                        } else {
                            mIntroActivity.showPro(R.string.load_link_pcb);
                            String text = mIntroActivity.getTitleString(0, 0, 0, 0
                                    , mIntroActivity.getString(R.string.load_reconnection), mIntroActivity.mHeatBt.getVisibility());
                            mIntroActivity.mCenterTitleTv.setText(text);
                            if (!mIntroActivity.mBluetoothUtil.enableBluetooth()) {
                                mIntroActivity.mProgressDialog.dismiss();
                                mIntroActivity.onHintLinkFailureHint(R.string.dialog_bluetooth_open_failure, true);
                            }
                        }
                    } else {
                        //先调用showPro方法在调用open方法
                        if (!mIntroActivity.isFinishing() && (mIntroActivity.mProgressDialog != null)) {
                            mIntroActivity.mProgressDialog.setMessage(R.string.load_link_pcb);
                            mIntroActivity.mProgressDialog.setCancelable(true);
                            mIntroActivity.mProgressDialog.show(DialogType.DIALOG_DEFAULT);
                        }
                        //如果端口已经打开，先关闭端口重新打开
                        if (mIntroActivity.mSerialHelper.isOpen()) {
                            mIntroActivity.mSerialHelper.close();
                        }
                        try {
                            mIntroActivity.mSerialHelper.open(true);
                            startOilThread(mIntroActivity);
                        } catch (AeiException e) {
                            mIntroActivity.onHintError(e.getMessage(), e.getErrorCode());
                        }
                    }
                    break;
                case OilThread.HANDLE_PCB_MESSAGE:
                    // State 200 is a good reading; 214 is only logged; anything else drops the
                    // link flag, resets buttons and shows reconnecting.
                    PcbMode mPcbMode = (PcbMode) msg.obj;
                    int state = mPcbMode.getCommState();
                    if (200 == state) {
                        // The dialog stays up during PROCESS_CLOSE_OIL_DRUM so the delay-close
                        // message remains; the link count resets only when the dialog is dismissed
                        // here.
                        if ((mIntroActivity.mProgressDialog != null) && mIntroActivity.mProgressDialog.isShowing() && (mPcbMode.getOilProcess() != ProcessStep.PROCESS_CLOSE_OIL_DRUM)) {
                            mIntroActivity.mProgressDialog.dismiss();
                            mIntroActivity.mLinkPcbCount = 0;
                        }
                        mIntroActivity.isPcbLinkOk = true;
                        // Volumes must be refreshed before flushProcess, which compares mNewValueL
                        // and mOldValueL with the targets.
                        flushOilValue(mIntroActivity, mPcbMode);
                        mIntroActivity.flushProcess(mPcbMode);
                    } else if (state == 214) {
                        LogUtil.e("校验中...");
                    } else {
                        mIntroActivity.resetButtonState();
                        String text = mIntroActivity.getTitleString(0, 0, 0, 0
                                , mIntroActivity.getString(R.string.load_reconnection), mIntroActivity.mHeatBt.getVisibility());
                        mIntroActivity.mCenterTitleTv.setText(text);
                        if (mIntroActivity.isCommMode) {
                            mIntroActivity.mBluetoothUtil.disableBluetooth();
                        }
                        mIntroActivity.isPcbLinkOk = false;
                    }
                    break;
                case OilThread.HANDLE_PCB_LINK_ERROR:
                    mIntroActivity.mLinkPcbCount++;
                    // Each HANDLE_PCB_LINK_ERROR counts one failed link. With mLinkMax at 2, the first two failures
                    // tear down the transport and reconnect via HANDLE_PCB_LINK. The third gives up and shows
                    // the failure dialog. onBackPressed and onDestroy push the count past the
                    // limit, so a late HANDLE_PCB_LINK_ERROR neither starts a new connection nor shows the dialog.
                    if (mIntroActivity.mLinkPcbCount <= mIntroActivity.mLinkMax) {
                        if (mIntroActivity.isCommMode) {
                            mIntroActivity.mBluetoothUtil.disableBluetooth();
                        } else {
                            mIntroActivity.mSerialHelper.close();
                        }
                        //强制连接
                        mIntroActivity.mHandler.sendEmptyMessage(OilThread.HANDLE_PCB_LINK);
                    } else if (mIntroActivity.mLinkPcbCount == mIntroActivity.mLinkMax + 1) {
                        // At exactly mLinkMax + 1 retries stop: the title shows not linked and a
                        // failure dialog for the transport in use opens. The count resets to 0, so
                        // a later error starts a new round of retries.
                        mIntroActivity.mProgressDialog.dismiss();
                        mIntroActivity.mLinkPcbCount = 0;
                        String text = mIntroActivity.getTitleString(0, 0, 0, 0
                                , mIntroActivity.getString(R.string.dialog_title_not_link), mIntroActivity.mHeatBt.getVisibility());
                        mIntroActivity.mCenterTitleTv.setText(text);
                        if (mIntroActivity.isCommMode) {
                            mIntroActivity.mBluetoothUtil.disableBluetooth();
                            mIntroActivity.onHintLinkFailureHint(R.string.dialog_bluetooth_failure, true);
                        } else {
                            mIntroActivity.mSerialHelper.close();
                            mIntroActivity.onHintLinkFailureHint(R.string.dialog_pcb_read_empty, true);
                        }
                    }
                    break;
                case OilThread.HANDLE_CLOSE_LINK:
                    if (!mIntroActivity.isFinishing() && (mIntroActivity.mProgressDialog != null)
                            && mIntroActivity.mProgressDialog.isShowing()) {
                        mIntroActivity.mProgressDialog.dismiss();
                    }
                    // Navigates up only when a parent activity is declared for this screen.
                    if (NavUtils.getParentActivityName(mIntroActivity) != null) {
                        NavUtils.navigateUpFromSameTask(mIntroActivity);
                    }
                    break;
                case OilThread.HANDLE_SAYS_ERROR:
                    // However many errors follow, the execution-error dialog appears once per
                    // handler.
                    if (isHintScale) {
                        isHintScale = false;
                        mIntroActivity.onHintError(mIntroActivity.getString(R.string.dialog_message_exe_error));
                    }
                    break;
                case MapIntentService.MESSAGE_WHAT:
                    // Coordinates and address are stored from each fix, but loc_lat and loc_lon
                    // are saved only when the state is LOC_OK.
                    GPS gps = (GPS) msg.obj;
                    if (null != gps) {
                        try {
                            mIntroActivity.lon = gps.getLon();
                            mIntroActivity.lat = gps.getLat();
                            mIntroActivity.mAddress = gps.getAddress();
                            if (gps.getState() == MapIntentService.LOC_OK) {
                                mIntroActivity.mShared.add("loc_lat", String.valueOf(gps.getLat()));
                                mIntroActivity.mShared.add("loc_lon", String.valueOf(gps.getLon()));
                            }
                        } catch (Exception e) {
                            MobclickAgent.reportError(mIntroActivity, e);
                        }
                    }
                    break;
                // The Bluetooth device is ready, so the board thread starts.
                case BluetoothUtil.WM_BLUETOOTH_DEVICE_OK:
                    startOilThread(mIntroActivity);
                    break;
                case BluetoothUtil.REQCODE_BLUETOOTH_SETTING:
                    mIntroActivity.startSettingActivity("android.settings.BLUETOOTH_SETTINGS");
                    break;
                case 153:
                    //每5秒刷新一次，60次之后失效检测。
                    mExchangeEffectiveTime = mExchangeEffectiveTime - 5;
                    // Each message takes 5 off a window of 300, so the 60th message reaches 0 and
                    // clears is_recharge. While isExChange is true the next message is posted 5 s
                    // later; once it is false the chain stops and the flag is left as it is.
                    if (mExchangeEffectiveTime > 0) {
                        if (mIntroActivity.isExChange) {
                            mIntroActivity.mHandler.sendEmptyMessageDelayed(153, 1000 * 5);
                        }
                    } else {
                        mIntroActivity.mShared.add("is_recharge", false);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 刷新油量
         *
         * @param mPcbMode 每次的值
         */
        private void flushOilValue(IntroActivity mActivity, PcbMode mPcbMode) {
            //初始化值
            mActivity.mNewDrumTemp = mPcbMode.getPcbTempNewDrum();
            // Temperatures are stored before the title is built, which shows voltage, board
            // temperature, both stored temperatures and the process name.
            mActivity.mPcbTempHeat = mPcbMode.getPcbTempHeat();
            String mTextShow = mActivity.getTitleString(mPcbMode.getPcbVoltage(), mPcbMode.getPcbTemp()
                    , mActivity.mNewDrumTemp, mActivity.mPcbTempHeat, mPcbMode.getProcessName(), mActivity.mHeatBt.getVisibility());
            mActivity.mCenterTitleTv.setText(mTextShow);
            // New drum first, then old; both finish before flushProcess runs.
            handlerNewOil(mActivity, mPcbMode);
            handlerOldOil(mActivity, mPcbMode);
        }

        private void handlerNewOil(IntroActivity mActivity, PcbMode mPcbMode) {
            // The raw reading and the previous result go through onDisposeNewValue; the result
            // becomes both the next previous value and the shown volume.
            mNewDeviationL = mActivity.onDisposeNewValue(mPcbMode.getNewValueL(), mNewDeviationL);
            mActivity.mNewValueL = mNewDeviationL;
            String mNewTxt = mActivity.getString(R.string.new_hint) + "\t" + String.format(Locale.getDefault(), mActivity.getString(R.string.change_show_litre), mActivity.mNewValueL);
            mActivity.mNewValueTv.setText(mNewTxt);
        }

        /**
         * 旧油桶油量刷新
         */
        private void handlerOldOil(IntroActivity mActivity, PcbMode mPcbMode) {
            // Same processing as the new drum, with its own previous value.
            mOldDeviationL = mActivity.onDisposeNewValue(mPcbMode.getOldValueL(), mOldDeviationL);
            mActivity.mOldValueL = mOldDeviationL;
            String mOldTxt = mActivity.getString(R.string.old_hint) + "\t" + String.format(mActivity.getString(R.string.change_show_litre), mActivity.mOldValueL);
            mActivity.mOldValueTv.setText(mOldTxt);
        }

        /**
         * A new OilThread is made on each call, over Bluetooth or the serial helper by isCommMode,
         * posting back to this handler.
         */
        private void startOilThread(IntroActivity mActivity) {
            //启动线程
            if (mActivity.isCommMode) {
                mActivity.mOilThread = new OilThread(mActivity, mActivity.mHandler, true, mActivity.mBluetoothUtil);
                mActivity.mOilThread.start();
            } else {
                mActivity.mOilThread = new OilThread(mActivity, mActivity.mHandler, false, mActivity.mSerialHelper);
                mActivity.mOilThread.start();
            }
        }
    }

    /**
     * Only business mode 0 counts uses. With counting disabled and nothing left, initValue(10) is
     * called and the count read again. Then 0 or less turns off the machine check and shows the
     * blocking dialog; otherwise one use is taken, e.g. 3 left becomes 2, and use_count rises by
     * one. Every branch ends by asking for OUTLET_AT.
     */
    private void updateOilCount() {
        int business_mode = mShared.get("business_mode", -1);
        if (business_mode == 0) {
            int oilCount = oilCount();
            boolean enable = mShared.get("enable_count", true);
            if (oilCount() <= 0 && !enable) {
                initValue(10);
                oilCount = oilCount();
            }
            //同时校验激活状态
            if (oilCount <= 0) {
                mShared.add("machine_check_success", false);
                onHintCount();
            } else {
                int residue = oilCount - 1;
                int tempCount = mShared.get("use_count", 0) + 1;
                //更新使用次数
                mShared.add("use_count", tempCount);
                initValue(residue);
                mRightTitleTv.setText(String.valueOf(residue));
            }
        }
        Log.e("测试111", "开始回收旧油");
        mOilThread.setProcessStep(ProcessStep.OUTLET_AT);
    }
}
