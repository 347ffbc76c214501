/*
 * Shows the oil change details for a car passed in through the intent extras, then starts the
 * service either after a plain confirmation or through a lease payment flow. onCreate runs
 * initData, which reads the CarMode, looks up its OilChangeMode, builds the hint rows and finds
 * the image name, and then initUI, which fills the toolbar, image and grid from those fields. When
 * the start button is tapped, the code branches on the shared "business_mode" value: 1 runs the
 * lease flow, which fetches a payment code, shows an unlock dialog, and then takes either a key
 * unlock or a QR payment that mHandler polls; any other value asks for confirmation and may save a
 * record of the car. mPaymentCodeData and isFinishPayCode are shared by the network callbacks, the
 * handler and the dialog callbacks, so getPaymentCode must succeed before any unlock or QR
 * callback can run.
 */
package com.ads.oil.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.constant.DialogType;
import com.ads.oil.entity.CarMode;
import com.ads.oil.inter.BackCallBack;
import com.ads.oil.inter.CustomDialogCallBacks;
import com.ads.oil.inter.QrCodeDialogCallBacks;
import com.ads.oil.inter.UnLockDialogCallBack;
import com.ads.oil.mode.AcceptData;
import com.ads.oil.mode.HintMessageMode;
import com.ads.oil.mode.LeaseData;
import com.ads.oil.mode.OilChangeMode;
import com.ads.oil.mode.PaymentCodeData;
import com.ads.oil.mode.UnLockData;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.mode.source.repositroy.AuiDataRepository;
import com.ads.oil.two.R;
import com.ads.oil.util.AeiException;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.AuiNetworkUtils;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.EncryptAESUtil;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.GlideRoundTransform;
import com.ads.oil.util.InfoDAO;
import com.ads.oil.util.IntentUtil;
import com.ads.oil.util.StringUtils;
import com.ads.oil.view.CustomDialogFragment;
import com.ads.oil.view.CustomProgressDialog;
import com.ads.oil.view.PictureDialogFragment;
import com.ads.oil.view.QrCodeDialogFragment;
import com.ads.oil.view.UnlockDialogFragment;
import com.aui.version.VersionSetting;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OilMessageActivity extends OilActivity implements View.OnClickListener, QrCodeDialogCallBacks, DialogInterface.OnDismissListener, UnLockDialogCallBack, BackCallBack {
    /**
     * Label and value rows shown in the grid, filled by initData before initUI hands the list to
     * the adapter; the list stays empty when there is no car or no oil info.
     */
    private List<HintMessageMode> mHintMessageModes;
    /**
     * Extras key that newInstance writes the CarMode under and initData reads it back from.
     */
    private static final String KEY_CAR_BRAND = "key_car_brand";
    private CarMode mCarMode;
    private OilChangeMode mOilChangeMode;
    private Toolbar mToolbar;
    private String mImageName;
    private String mBrand;
    private String mSerial;
    private String mYear;
    private String mAtMode;
    /**
     * Copy of the car built only when it has no stored id; the confirm dialog saves it unless
     * isRecordFailed is set.
     */
    private CarMode mRecordCarMode;
    private DataBaseHelper mDataBaseHelper;
    /**
     * Result of getPaymentCode, replaced by getQrCoeUrl; its order number feeds polling, the
     * status query and the confirm call, and it stays null until the first response arrives.
     */
    private PaymentCodeData mPaymentCodeData;
    private AuiDataRepository mRepository;
    private Long DAY_TIME = 86400000L;
    /**
     * Set when building mRecordCarMode throws, so the confirm handler never tries to save a record
     * that was never built.
     */
    private boolean isRecordFailed = false;
    private String codeUrl;
    private String orderNo;
    /**
     * The payment QR dialog currently shown, with this activity set as its callback and back
     * handler.
     */
    private QrCodeDialogFragment codeDialogFragment;
    /**
     * Stop flag for the poll loop: it is cleared whenever a payment QR is shown and set once the
     * user closes that dialog or backs out of it.
     */
    private boolean isFinishPayCode = false;

    // Polls the payment result every 5 seconds until paid or the QR code dialog is finished
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only message handled; onChangMode sends the first one and each
            // unpaid result sends the next.
            if(msg.what == 1){
                mRepository.getPaymentResult(OilMessageActivity.this, mPaymentCodeData.getOrderNo(), new Observer<AcceptData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AcceptData acceptData) {
                        Log.e("查询结果", acceptData.toString());
                        // A data value of 1 means the order is paid and goes on to confirmation;
                        // any other value schedules another check 5000 ms later unless
                        // isFinishPayCode is set, so closing the QR dialog ends the loop.
                        if ((double) acceptData.getData() == 1){
                            notificationService(1);
                        }else {
                            if (!isFinishPayCode) {
                                mHandler.sendEmptyMessageDelayed(1, 5000);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error sends no new message, so polling stops here.
                        onHintError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    };

    /**
     * Reports the final status for the current order (1 after a payment, 9 after a key unlock),
     * then records the lease time and the is_recharge flag and opens IntroActivity.
     */
    private void notificationService(int status) {
        HashMap<String,String> map = new HashMap<>();
        map.put("status",String.valueOf(status));
        map.put("orderNo",mPaymentCodeData.getOrderNo());
        mRepository.getConfirmStatus(this, map, new Observer<AcceptData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AcceptData acceptData) {
                mShared.add("lease_time",System.currentTimeMillis());
                mShared.add("is_recharge",true);
                IntroActivity.newInstance(OilMessageActivity.this,mCarMode,mOilChangeMode);
            }

            // The error branch repeats the success steps, so a failed confirm call still stores
            // the lease time, marks the device as recharged and opens IntroActivity.
            @Override
            public void onError(Throwable e) {
                mShared.add("lease_time",System.currentTimeMillis());
                mShared.add("is_recharge",true);
                IntroActivity.newInstance(OilMessageActivity.this,mCarMode,mOilChangeMode);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Entry point for this screen; the CarMode is passed as a Parcelable under KEY_CAR_BRAND.
     */
    public static void newInstance(Activity activity, CarMode carMode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_CAR_BRAND, carMode);
        IntentUtil.startActivity(activity, OilMessageActivity.class, false,  bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_message);
        // The helper and the repository must be set before initData runs, because a failed lookup
        // is logged through the helper.
        mDataBaseHelper = DataBaseHelper.getInstance();
        mRepository = AuiDataRepository.getRepository();
        initData();
        initUI();
    }

    private void initData() {
        mHintMessageModes = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            mCarMode = bundle.getParcelable(KEY_CAR_BRAND);
            if (mCarMode != null) {
                mBrand = mCarMode.getBrand();
                mSerial = mCarMode.getSeries();
                mYear = mCarMode.getYearMode();
                mAtMode = mCarMode.getAtModel();

                Log.e("车辆信息", "车辆信息"+mBrand+"\t"+mSerial+"\t"+mYear+"\t"+mAtMode);

                // InfoDAO looks up the oil change data for this exact brand, series, year and
                // transmission.
                InfoDAO infoDAO = new InfoDAO(this);
                try {
                    mOilChangeMode = infoDAO.getInfo(mCarMode);
                    if (mOilChangeMode != null) {
                        // These values follow the order of R.array.oil_hint (oil type, cool type,
                        // ex oil, filter, ex oil bottom), so each label at index i is paired with
                        // the value at index i.
                        String[] values = {mOilChangeMode.getOilType(), mOilChangeMode.getCoolType(),mOilChangeMode.getExOil(),mOilChangeMode.getFilter(), mOilChangeMode.getExOilBottom()};
                        String[] oilHint = getResources().getStringArray(R.array.oil_hint);
                        if (values.length <= oilHint.length) {
                            for (int i = 0; i < oilHint.length; i++) {
                                HintMessageMode hintMessageMode = new HintMessageMode(oilHint[i], values[i]);
                                mHintMessageModes.add(hintMessageMode);
                            }
                        }
                        // The image name is worked out only when oil info was found.
                        mImageName = getImageName();
                    }
                } catch (AeiException e) {
                    // When the lookup fails, the error is logged under code 6207 and shown to the
                    // user, and mOilChangeMode stays null, which leaves the grid empty.
                    mDataBaseHelper.insertLogs(6207, AuiLittleMethods.getException(e));
                    onHintError(e.getMessage(),e.getErrorCode());
                }

                Long id = mCarMode.getId();
                // An id that is null or 0 marks a car that has not been stored yet. The code
                // builds a record for it with a new id from StringUtils.getMillis(), with series,
                // year, suit and transmission encrypted and brand, logos and pinyin left as they
                // are.
                if (id == null || id == 0) {
                    try {
                        mRecordCarMode = new CarMode(StringUtils.getMillis(), mBrand,
                                mCarMode.getAutoLogos(), mCarMode.getPinYin(), EncryptAESUtil.encrypt("YOUR_AES_KEY",mSerial),
                                EncryptAESUtil.encrypt("YOUR_AES_KEY",mYear), EncryptAESUtil.encrypt("YOUR_AES_KEY",mCarMode.getSuit()),
                                EncryptAESUtil.encrypt("YOUR_AES_KEY",mAtMode),
                                mCarMode.isSelect());
                    } catch (Exception e) {
                        // Any encryption or construction failure is reported, and the flag is set
                        // so the record is never saved.
                        MobclickAgent.reportError(this,e);
                        isRecordFailed = true;
                    }
                }
            }
        }
    }

    private void initUI() {
        mToolbar = onToolsBar(R.id.act_toolbar);
        // The title reads "brand:series:transmission" and the subtitle shows the year.
        mToolbar.setTitle(mBrand+":"+mSerial+":"+mAtMode);
        mToolbar.setSubtitle(mYear);
        mToolbar.setSubtitleTextAppearance(this,R.style.subtitle);
        ImageView imageView = findViewById(R.id.act_message_oli_iv);
        // The image is read from local storage by mImageName, with error and placeholder
        // drawables. Disk caching is off, so a replaced file with the same name is read again on
        // the next load.
        Glide.with(this)
                .load(FileUtils.readImage(mImageName))
                .error(R.drawable.image_error).placeholder(R.drawable.image_load)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .crossFade(500)
                .transform(new GlideRoundTransform(this,10,R.drawable.satermark,false,true))
                .into(imageView);
        // Tapping the image opens it full screen in a PictureDialogFragment.
        imageView.setOnClickListener(this);

        GridView gridView = findViewById(R.id.act_massage_hint_lv);
        // The adapter binds each row's hint and message into the two text views of the item
        // layout.
        gridView.setAdapter(new CommonAdapter<HintMessageMode>(this, mHintMessageModes, R.layout.item_hint_mesage) {
            @Override
            public void convert(ViewHolder holder, View view, HintMessageMode item, int position) {
                holder.setText(view, R.id.item_hint_tv, item.getHint());
                holder.setText(view, R.id.item_message_tv, item.getMessage());
            }
        });

        Button button = findViewById(R.id.act_message_start_oil_bt);
        button.setOnClickListener(this);
    }

    @Override
    public void onBackFinish() {
        super.onBackFinish();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mDataBaseHelper.insertEvent(6042);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Extracts the image name between "$" and "&" from the oil intro text
    private String getImageName() {
        String urlString = mOilChangeMode.getOilIntro();
        if (!StringUtils.isNull(urlString)) {
            // The intro is lowercased first, so the markers match regardless of case and the
            // returned name is always lowercase. Example: "Preview $Abc.png& x" becomes "preview
            // $abc.png& x", giving "abc.png".
            urlString = urlString.toLowerCase();
            if (urlString.contains("preview") && urlString.contains("$")) {
                int start = urlString.indexOf("$");
                // The search for "&" starts at the "$", so an "&" that appears earlier is ignored.
                int end = urlString.indexOf("&", start);
                if (start != -1 && end != -1) {
                    return urlString.substring(start + 1, end);
                }
            }
        }
        // An empty string is returned when the intro is null or empty, lacks "preview" or "$", or
        // has no "&" after the "$".
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_message_oli_iv:
                PictureDialogFragment.newInstance(new String[]{mImageName}, 0).show(getSupportFragmentManager(), "fragment_manager");
                break;
            case R.id.act_message_start_oil_bt:
                // business_mode defaults to 0, so only a stored value of 1 turns on the lease
                // flow.
                int i = mShared.get("business_mode",0);
                if (i == 1) {
                    // notificationService sets is_recharge, so later taps skip payment and go
                    // straight to IntroActivity.
                    if (mShared.get("is_recharge",false)){
                        IntroActivity.newInstance(this,mCarMode,mOilChangeMode);
                    }else {
                        onLeaseMethod();
                    }
                } else {
                    CustomDialogFragment dialogFragment = new CustomDialogFragment();
                    dialogFragment.setTitle(getString(R.string.dialog_title_attention));
                    dialogFragment.setMessage(getString(R.string.brand_dialog_change_hint));
                    dialogFragment.setCallBacks(new CustomDialogCallBacks() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onPositive() {
                            // On confirmation, event 6014 is logged, the pending record is saved
                            // only for an unsaved car whose record was built, and IntroActivity
                            // opens.
                            Long id = mCarMode.getId();
                            mDataBaseHelper.insertEvent(6014);
                            if ((id == null || id == 0) && !isRecordFailed) {
                                DbXutils.getInstance().saveOrUpdate(mRecordCarMode);
                            }
                            IntroActivity.newInstance(OilMessageActivity.this,mCarMode,mOilChangeMode);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    // The dialog is not shown while the activity is finishing.
                    if (!isFinishing()) {
                        dialogFragment.show(getSupportFragmentManager(), "dialog_fragment");
                    }
                }

                break;
        }
    }

    private void onLeaseMethod() {
        // With no network, the user is prompted to join Wi-Fi and no request is made.
        if (AuiNetworkUtils.isNetWork(this)) {
            //显示进度条
            final CustomProgressDialog mProgressDialog  = new CustomProgressDialog(this);
            // The progress dialog can't be cancelled, so the user can't start a second request
            // while one is pending; both callbacks dismiss it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnDismissListener(this);
            mProgressDialog.show(DialogType.DIALOG_PAYMENT_CODE);

            String longCode = mShared.get("long_code","");
            // Location falls back to "0.00" when it was never stored.
            String lat = mShared.get("loc_lat","0.00");
            String lon = mShared.get("loc_lon","0.00");
            String ipAddress = AuiLittleMethods.getIpAddress(this);
            // The lease request sends the device long code, app version, location, the four car
            // fields and the local IP as JSON.
            LeaseData leaseData = new LeaseData(longCode,VersionSetting.versionName,lon,lat,mBrand,mSerial,mYear,mAtMode,ipAddress);
            Gson gson = new Gson();
            String json = gson.toJson(leaseData);
            Log.e("请求信息",json);
            RequestBody requesBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8") ,json);
            Log.e("requesBody",""+requesBody);
            mRepository.getPaymentCode(this, requesBody, new Observer<AcceptData<PaymentCodeData>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    
                }

                @Override
                public void onNext(AcceptData<PaymentCodeData> paymentCodeData) {
                    mProgressDialog.dismiss();
                    // The payment data is kept for this order, then the unlock dialog lets the
                    // user either enter a key (onUnlock) or switch to QR payment (onChangMode).
                    mPaymentCodeData = paymentCodeData.getData();
                    onShowHelpUnlockDialog();
                }

                @Override
                public void onError(Throwable e) {
                    mProgressDialog.dismiss();
                    Log.e("拉取收款码错误",""+e.getMessage());
                    onHintDialog("拉取收款码错误",e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }else{
            hintLinkWifi();
        }
    }

    @Override
    public void onMenuItemOverflow(MenuItem menuItem) {
        super.onMenuItemOverflow(menuItem);
        switch (menuItem.getItemId()) {
            // The help menu item shows a fixed help page as a QR code.
            case R.id.menu_help://帮助二维码
                String url = "https://docs.example/help";
                onShowHelpQrCode(url, getString(R.string.dialog_title_help));
                break;
        }
    }

    private void hintLinkWifi() {
        if (!isFinishing()) {
            CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.setTitle(getString(R.string.dialog_title_not_wifi));
            dialogFragment.setMessage(getString(R.string.dialog_message_not_wifi));
            dialogFragment.setNegative(getString(R.string.dialog_button_link_wifi));
            dialogFragment.setCallBacks(new CustomDialogCallBacks() {
                @Override
                public void onClose() {

                }

                @Override
                public void onPositive() {
                    startSettingActivity("android.settings.WIFI_SETTINGS");
                }

                @Override
                public void onNegative() {

                }
            });
            // commitAllowingStateLoss lets the dialog be added even after the activity state is
            // saved, where commit() would throw IllegalStateException.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialogFragment, "dialog_fragment");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onShowHelpQrCode(String qrCodeUrl,String message) {
        QrCodeDialogFragment dialogFragment = QrCodeDialogFragment.newInstanceMessage(qrCodeUrl, message,
                getString(R.string.dialog_help), getString(R.string.dialog_pos_ok));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "dialog_fragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the payment QR dialog. Its buttons call onPositive or onNegative, and its back action
     * calls onDialogBack.
     */
    private void onShowHelpQrCodeMessage(String qrCodeUrl,String message) {
        codeDialogFragment = QrCodeDialogFragment.newInstanceMessage(qrCodeUrl, getString(R.string.dialog_title_fared_use),message,
                getString(R.string.dialog_qrcode_finish));
        codeDialogFragment.setCallBacks(this);
        codeDialogFragment.setBackCallBack(this);
        codeDialogFragment.setQrBackVisibility(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(codeDialogFragment, "dialog_fragment");
        ft.commitAllowingStateLoss();
        // The flag is cleared so the poll loop started next keeps going for this new QR code.
        isFinishPayCode = false;
    }

    private void onShowHelpUnlockDialog() {
        UnlockDialogFragment dialogFragment = new UnlockDialogFragment();
        dialogFragment.setmCallBack(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "unlock_fragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so no poll runs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPositive() {
        queryMothed();
    }

    private void queryMothed() {
        // Polling stops before the one-off query runs: the flag keeps an in-flight poll from
        // rescheduling, and removeMessages drops the check already queued.
        isFinishPayCode = true;
        mHandler.removeMessages(1);
        mRepository.getPaymentStatus(OilMessageActivity.this, mPaymentCodeData.getOrderNo(), new Observer<AcceptData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AcceptData acceptData) {
                Log.e("关闭二维码查询结果", acceptData.toString());
                if (acceptData != null) {
                    // Only a data value of 1 leads to confirmation; any other result does nothing
                    // further, since the dialog is already closed and polling has stopped.
                    if ((double) acceptData.getData() == 1) {
                        notificationService(1);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged, and no retry follows.
                Log.e("关闭二维码查询结果", ""+e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onNegative() {
        queryMothed();
    }

    @Override
    public void onUnlock(String unlock) {
        // "aa" is the default used when no long code is stored, and it stops the unlock with a
        // hint.
        String longCode = mShared.get("long_code","aa");
        if (longCode.equals("aa")){
            onHintDialog("长编码为空","当前设备长编码为空，请确认电路板是否连接");
            return;
        }
        // An empty key is rejected before any request is sent.
        if (unlock.equals("")){
            onHintDialog("密钥为空","当前设备密钥为空，请输入密钥");
            return;
        }
        final UnLockData unLockData = new UnLockData(longCode,unlock);
        Gson gson = new Gson();
        String json = gson.toJson(unLockData);
        RequestBody requestBody1 = RequestBody.create(MediaType.parse("application/json;charset=utf-8") ,json);
        mRepository.getIsUnLocCode(this, requestBody1, new Observer<AcceptData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AcceptData am) {
                // Only a status of 80200 counts as accepted and leads to notificationService(9);
                // any other status shows the server's message.
                if (am.getStatus() == 80200){
                    notificationService(9);
                }else {
                    onHintDialog("密钥认证失败",am.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                onHintDialog("密钥认证失败",e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onChangMode() {
        // This request carries only the current order number; the response replaces
        // mPaymentCodeData with the QR data for that order.
        LeaseData leaseData = new LeaseData(mPaymentCodeData.getOrderNo());
        Gson gson = new Gson();
        String json = gson.toJson(leaseData);
        Log.e("请求信息",json);
        RequestBody requesBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8") ,json);
        mRepository.getQrCoeUrl(this, requesBody, new Observer<AcceptData<PaymentCodeData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        
                    }

                    @Override
                    public void onNext(AcceptData<PaymentCodeData> m) {
                        mPaymentCodeData = m.getData();
                        // The QR dialog shows the code URL with the price per use, and
                        // sendEmptyMessage starts polling at once, then every 5 seconds.
                        onShowHelpQrCodeMessage(mPaymentCodeData.getCodeUrl(),"微信扫码支付"+mPaymentCodeData.getPrice()+"元/每次");
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onHintDialog("拉取收款码错误",e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onDialogClose() {

    }

    @Override
    public void onDialogBack() {
        // Backing out of the QR dialog stops polling, runs one final status query, and reopens the
        // unlock dialog so the user can choose again.
        isFinishPayCode = true;
        queryMothed();
        onShowHelpUnlockDialog();
    }
}
