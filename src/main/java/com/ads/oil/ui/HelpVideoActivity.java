/*
 * Raises media volume to the maximum, then downloads a JSON array of help videos and shows their
 * names in a grid. Each video is read as a name and a URL into a HelpVideoMode. Tapping a name
 * shows a QrCodeDialogFragment built from that video's URL and name. One CustomProgressDialog
 * covers the load: initUI creates and shows it, showPro updates its message, and the success and
 * error callbacks dismiss it. initUI must run before initData because the callbacks use mGridView
 * and mProgressDialog.
 */
package com.ads.oil.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.constant.DialogType;
import com.ads.oil.mode.HelpVideoMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AudioUtil;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.IntentUtil;
import com.ads.oil.util.iApplication;
import com.ads.oil.view.CustomProgressDialog;
import com.ads.oil.view.QrCodeDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HelpVideoActivity extends OilActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView mGridView;
    /**
     * Filled on each successful reply and indexed by grid position in onItemClick. Until a reply
     * arrives the grid has no adapter, so no item can be tapped.
     */
    List<HelpVideoMode> mHelpVideoModes;
    private CustomProgressDialog mProgressDialog;
    /**
     * Records screen and exit events and logs failures under numeric codes.
     */
    private DataBaseHelper mDataBaseHelper;
    private Toolbar mToolbar;

    public static void newInstance(Activity activity) {
        IntentUtil.startActivity(activity, HelpVideoActivity.class, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_help_video);
        mDataBaseHelper = DataBaseHelper.getInstance();
        // The volume is set only when it is below the maximum.
        AudioUtil audioUtil = AudioUtil.getAudioUtil(iApplication.getContext());
        //最大音量
        int maxVolume = audioUtil.getMediaMaxVolume();
        if (audioUtil.getMediaVolume() != maxVolume) {
            audioUtil.setMediaVolume(maxVolume);
        }

        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 插入数据库  插入事件
        mDataBaseHelper.insertEvent(6006);
    }

    /**
     * Fetches the video list; both callbacks dismiss the progress dialog shown by showPro.
     */
    private void initData() {
        // 加载进度对话框
        showPro(R.string.load_default);
        RequestParams requestParams = new RequestParams("https://app.oilapp.example/download/ADS-OIL/HelpVideoMode.json");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A fresh list on every reply, so a repeated load does not duplicate entries.
                mHelpVideoModes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result.trim());
                    // An empty array sets no adapter, so the grid stays blank. A missing VideoName
                    // or VideoUrl key throws a JSONException, which skips the adapter setup.
                    if (jsonArray.length() > 0) {
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HelpVideoMode helpVideoMode = new HelpVideoMode(jsonObject.getString("VideoName"),
                                    jsonObject.getString("VideoUrl"));
                            mHelpVideoModes.add(helpVideoMode);
                        }
                        mGridView.setAdapter(new CommonAdapter<HelpVideoMode>(HelpVideoActivity.this,
                                mHelpVideoModes, R.layout.item_repair_group) {
                            @Override
                            public void convert(ViewHolder holder, View view, HelpVideoMode item, int position) {
                                // Each cell shows only the video name; the URL is used when the
                                // cell is tapped.
                                holder.setText(view, R.id.item_repair_group_tv, item.getVideoName());
                            }
                        });
                    }
                } catch (JSONException e) {
                    mDataBaseHelper.insertLogs(6206, AuiLittleMethods.getException(e));
                    LogUtil.e("Json格式错误" + e.getMessage());
                }
                // Placed after the try so the dialog closes whether parsing succeeded or not.
                mProgressDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("网络错误" + ex.getMessage());
                // Network failures are recorded under a different code than parse failures.
                mDataBaseHelper.insertLogs(6200, AuiLittleMethods.getThrowable(ex));
                mProgressDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initUI() {
        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(DialogType.DIALOG_DEFAULT);
        mToolbar = onToolsBar(R.id.act_toolbar);
        mToolbar.setTitle(R.string.title_help_video);
        mGridView = findViewById(R.id.act_help_viodeo_gv);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first argument is the video URL for the QR dialog, followed by its title, the video
        // name and the OK label.
        QrCodeDialogFragment messageFragment = QrCodeDialogFragment.newInstanceMessage
                (mHelpVideoModes.get(position).getVideoUrl(), getString(R.string.dialog_scan_video),
                        mHelpVideoModes.get(position).getVideoName(), getString(R.string.dialog_pos_ok));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(messageFragment, "show_message");
        // commitAllowingStateLoss lets the dialog be added even after the activity state is saved,
        // at the risk of the dialog being lost on restore.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Sets the message on the dialog created in initUI and shows it again, so initUI must run
     * first.
     */
    private void showPro( @StringRes int resid) {
        mProgressDialog.setMessage(resid);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(DialogType.DIALOG_DEFAULT);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onBackFinish() {
        mDataBaseHelper.insertEvent(6051);
        finish();
    }

    /**
     * The default back handling runs first, then onBackFinish records the exit event.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackFinish();
    }

    @Override
    public void onMenuItemOverflow(MenuItem item) {
        super.onMenuItemOverflow(item);
        if (item.getItemId() == R.id.menu_help) {
            // The help item passes a help page address and the toolbar to onShowHelpQrCode.
            onShowHelpQrCode("https://www.showdoc.cc/web/#/71565781160597", mToolbar);
        }
    }
}
