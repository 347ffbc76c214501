/*
 * Splash screen that shows a welcome image, makes sure the runtime permissions are granted, then
 * opens MainActivity after a four-second delay. On startup it compares the stored "dbVersion" with
 * the installed APK version code. When the stored value is lower, it shows a permission
 * explanation dialog first and displays the bundled asset image. Otherwise it shows the previously
 * downloaded image if one exists. While the timer runs, it fetches a JSON manifest and, if a newer
 * image version is listed, downloads it to a fixed file that a later addLocalImage call will
 * display.
 */
package com.ads.oil.ui;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.inter.CustomDialogCallBacks;
import com.ads.oil.mode.DataMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.AuiNetworkUtils;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.IntentUtil;
import com.ads.oil.util.MyCallBack;
import com.ads.oil.util.ScreenUtil;
import com.ads.oil.util.SharedFileUtil;
import com.ads.oil.util.XUtil;
import com.ads.oil.view.CustomDialog;
import com.ads.oil.view.CustomDialogFragment;
import com.aui.version.VersionSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 欢迎页面
 */

public class AuiWelcomeActivity extends BaseActivity {

    /**
     * Fixed file name under FileUtils.FILE_VERSION_DIR: downNetworkImage writes the downloaded
     * image here and addLocalImage reads it back.
     */
    private String mImageName = "welcomeImage.png";
    /**
     * Read from "dbVersion" (default 0) and compared with mNewVersion. For example, a stored 0 and
     * a version code of 5 give 0 < 5, which selects the explanation dialog and the bundled image.
     */
    private int mOldVersion;
    private int mNewVersion;
    /**
     * 数据库数据支持
     */
    private DataBaseHelper mDataBaseHelper;
    /**
     * Kept as fields so onTime and onDestroy can cancel a pending jump to MainActivity.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    private DataMode[] mDataModes = new DataMode[]{
            new DataMode(R.string.dialog_phone_message, R.drawable.ic_phone_mesage),
            new DataMode(R.string.dialog_folder_message, R.drawable.ic_folder_message),
            new DataMode(R.string.dialog_location_message, R.drawable.ic_location_message),
            new DataMode(R.string.dialog_voice_message, R.drawable.ic_voice_message),
            new DataMode(R.string.dialog_bluetooth_message, R.drawable.ic_bluetooth_message)
    };
    /**
     * onCheckPermission must report all of these as granted before addWelcomeImage runs.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideBottomUIMenu();
        // The layout must be set before addLocalImage, because that method looks up welcome_iv.
        setContentView(R.layout.aui_welcome_activity);
        // mShared must be assigned before the version reads below and before downNetworkImage uses
        // it.
        mShared = SharedFileUtil.getInstance();
        mDataBaseHelper = DataBaseHelper.getInstance();
        mOldVersion = mShared.get("dbVersion", 0);
        mNewVersion = AuiLittleMethods.getApkVersionCode(this);
        addLocalImage();
        onWelcomeCheckPermission();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        addLocalImage();
        // On return from another screen, the image is reloaded and permissions are checked again,
        // which restarts the timer. The explanation dialog is not shown again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            addWelcomeImage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataBaseHelper.insertEvent(6001);
    }

    /**
     * 欢迎页面检测权限
     */
    private void onWelcomeCheckPermission() {
        // Below Android M, permissions are granted at install time, so the flow goes straight to
        // the image and timer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mOldVersion < mNewVersion) {
                ArrayList<DataMode> dataModes = new ArrayList<>();
                Collections.addAll(dataModes, mDataModes);
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                // The dialog is final so the Next button's listener can dismiss it before
                // requesting permissions.
                final CustomDialog dialog = builder.view(R.layout.dialog_permission_hint)
                        .widthdp(360)
                        .heightdp(320)
                        .build();
                builder.setGridView(R.id.dialog_permission_hint_gv, new CommonAdapter<DataMode>(this, dataModes, R.layout.item_text_view) {
                    @Override
                    public void convert(ViewHolder holder, View view, DataMode dataMode, int position) {

                        // Each grid cell shows one DataMode's string and icon as text plus
                        // drawable.
                        Drawable drawable = ContextCompat.getDrawable(AuiWelcomeActivity.this, dataMode.getImageRes());
                        holder.setImageText(view,
                                R.id.item_tv, AuiWelcomeActivity.this.getString(dataMode.getNameRes()), null, drawable);
                    }
                }, null);
                builder.addViewOnclick(R.id.dialog_permission_next_bt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        checkPermission();
                    }
                });
                dialog.show();
            } else {
                checkPermission();

            }

        } else {
            addWelcomeImage();
        }
    }

    private void checkPermission() {
        // 0 表示权限均已授予
        int permission = onCheckPermission(mPermissions);
        if (permission == 0) {
            addWelcomeImage();
        } else {
            // When the user grants the request, the result returns through onPermissionsGranted,
            // which continues the same flow.
            onRequestPermission(1, mPermissions);
        }
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        addWelcomeImage();
    }

    private void addWelcomeImage() {
        //下载图片
        downNetworkImage();

        // isCommMode and mMfrs are not set in this activity. Every branch ends in the same onTime
        // call, so the timer always starts.
        if (isCommMode) {
            float screen = ScreenUtil.getScreenInch(this);
            if (screen > 5.5F) {
                if ("onda".equals(mMfrs) || "HUAWEI".equals(mMfrs) || "ARMT".equals(mMfrs)) {
                    //当前大于5.5寸
                    onTime();
                } else {
                    onTime();
                }
            } else {
                onTime();
            }
        } else {
            onTime();
        }


    }

    private void onHintInstallError(String message) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setShowClose(false);
        dialog.setWide(0.6);
        dialog.setMessage(message);
        dialog.setTitle(getString(R.string.dialog_title_rest_count));
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialog, "dialog_fragment");
            transaction.commitAllowingStateLoss();
        }
        dialog.setCallBacks(new CustomDialogCallBacks() {
            @Override
            public void onPositive() {
                finish();
            }

            @Override
            public void onNegative() {
                finish();

            }

            @Override
            public void onClose() {
                finish();

            }
        });
    }

    /**
     * new Handler() binds to the calling thread's looper, here the main thread, so the delayed
     * launch runs on the UI thread.
     */
    private void onTime() {
        // onRestart 再次计时, 先取消上一次的计时
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                //延迟执行
                IntentUtil.startActivity(AuiWelcomeActivity.this, MainActivity.class, true);
            }
        };
        // After 4000 ms, MainActivity starts through IntentUtil; cancelling mRunnable first
        // prevents two launches.
        mHandler.postDelayed(mRunnable, 4000);
    }

    /**
     * 添加网络图片
     */
    private void downNetworkImage() {
        // Skipped entirely when there is no network, so the saved image and version stay as they
        // are.
        if (AuiNetworkUtils.isNetWork(this)) {
            XUtil.Get("https://app.example/download/app/welcome/welcome.json", null, new MyCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    // Defaults to -1 when nothing has been downloaded. For example, with a server
                    // ImageVer of 3, 3 != -1 triggers the download, and a later launch that reads
                    // 3 skips it.
                    int savedVersion = mShared.get("welcome_image", -1);
                    Log.d("欢迎图片下载", s);

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Each array entry is expected to have "Type", "ImageVer" and "ImageName".
                        // The download URL is "Add" followed by the image name, and any missing
                        // key throws JSONException.
                        String add = jsonObject.getString("Add");
                        JSONArray array = jsonObject.getJSONArray("Array");

                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                int type = json.getInt("Type");
                                // The value of softwareType decides which entry Type is accepted,
                                // 4 or 1. Only the first matching entry is used because of the
                                // break.
                                if (VersionSetting.softwareType == 20) {
                                    Log.d("欢迎图片下载", "当前版本" + savedVersion);
                                    if (type == 4) {
                                        int version = json.getInt("ImageVer");
                                        String image = json.getString("ImageName");
                                        Log.d("欢迎图片下载", "网络版本" + version);
                                        if (version != savedVersion) {
                                            XUtil.DownLoadFile(add + image, FileUtils.FILE_VERSION_DIR + "/" + mImageName, new MyCallBack<File>() {
                                                @Override
                                                public void onSuccess(File file) {
                                                    // The version is saved only after a successful
                                                    // download, so a failed download is retried on the
                                                    // next launch.
                                                    mShared.add("welcome_image", version);
                                                }
                                            });
                                        }
                                        break;
                                    }
                                } else {
                                    if (type == 1) {
                                        int version = json.getInt("ImageVer");
                                        String image = json.getString("ImageName");
                                        if (version != savedVersion) {
                                            XUtil.DownLoadFile(add + image, FileUtils.FILE_VERSION_DIR + "/" + mImageName, new MyCallBack<File>() {
                                                @Override
                                                public void onSuccess(File file) {
                                                    mShared.add("welcome_image", version);
                                                }
                                            });
                                        }
                                        LogUtil.e("下载图片" + s);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed manifest is logged to the database and the current image and
                        // saved version are left unchanged.
                        DataBaseHelper.insertLogs(6206, "Json解析异常");
                    }
                }
            });
        }
    }

    /**
     * 添加本地图片
     */
    private void addLocalImage() {
        // The memory cache is off because the downloaded file always has the same path; with
        // caching, a newer image at that path could show as the old bitmap. The failure drawable
        // covers a missing or unreadable file.
        ImageOptions imageOptions = new ImageOptions.Builder().
                setUseMemCache(false).
                setImageScaleType(ImageView.ScaleType.FIT_XY).
                setFailureDrawableId(R.drawable.auiwelcome)
                .build();
        ImageView welcomeIv = findViewById(R.id.welcome_iv);

        // When the stored version is lower, the bundled asset is shown even if a downloaded file
        // exists.
        if (mOldVersion < mNewVersion) {
            x.image().bind(welcomeIv, "assets://auiwelcome.png", imageOptions);
        } else {
            boolean isFile = FileUtils.isFile(FileUtils.FILE_VERSION_DIR + "/" + mImageName);

            if (isFile) {
                x.image().bind(welcomeIv, FileUtils.FILE_VERSION_DIR + "/" + mImageName, imageOptions);
            } else {
                x.image().bind(welcomeIv, "assets://auiwelcome.png", imageOptions);
            }
        }


    }

    //隐藏虚拟按键，并且全屏
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY lets the bars reappear briefly on a swipe and then hide again
            // without clearing these flags.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops MainActivity from being launched after this activity
        // is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }
}
