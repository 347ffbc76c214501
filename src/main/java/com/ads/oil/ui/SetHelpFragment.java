/*
 * Shows help topics from the asset file json/Help.json as a grid of icons and names. The saved
 * "save_language" preference picks English names and links when it is "en", and Chinese ones
 * otherwise. Tapping a topic opens a QR code dialog for that topic's help address, and taps closer
 * together than MIN_CLICK_DELAY_TIME only show a warning toast.
 */
package com.ads.oil.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.mode.SetHelp;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.SharedFileUtil;
import com.ads.oil.view.QrCodeDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SetHelpFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<SetHelp> mSetHelps;
    /**
     * Starts at 10000 ms, which the current clock time is far past, so the first tap always passes
     * the delay check.
     */
    private long lastClickTime = 10000;
    /*** 两次点击的最小间隔(毫秒)*/
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    public static SetHelpFragment newInstance() {
        return new SetHelpFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String json = FileUtils.assetsRead("json/Help.json", activity);
            // Parsed only while attached to an activity; without one the list stays null and the
            // grid gets no items.
            mSetHelps = gson.fromJson(json, new TypeToken<List<SetHelp>>() {
            }.getType());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_set_help, container, false);
        GridView gridView = view.findViewById(R.id.fragment_set_help_gv);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new CommonAdapter<SetHelp>(getActivity(), mSetHelps, R.layout.item_set_help) {
            @Override
            public void convert(ViewHolder holder, View view, SetHelp item, int position) {
                String languageName;
                // Any code other than "en", including the default "df", falls back to the Chinese
                // name.
                if ("en".equals(SharedFileUtil.getInstance().get("save_language", "df"))) {
                    languageName = item.getNameEn();
                } else {
                    languageName = item.getNameCn();
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // The icon is resolved from the item's icon name through
                    // FileUtils.getImageRes; the cell is left unbound when the fragment has no
                    // activity.
                    holder.setImageText(view, R.id.item_set_help_tv, languageName, ContextCompat.getDrawable(activity, FileUtils.getImageRes(item.getIcon())));
                }
            }
        });
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentActivity activity = getActivity();
        long currentTime = System.currentTimeMillis();
        // Taps 1000 ms or more apart pass; for example taps at t and t+500 show the toast the
        // second time, while one at t+1000 opens the dialog. Only a passing tap updates
        // lastClickTime.
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            String languageName;
            String languageUrl;
            String languageCode = SharedFileUtil.getInstance().get("save_language", "df");
            SetHelp setHelp = mSetHelps.get(position);
            if ("en".equals(languageCode)) {
                // The QR text is a fixed base address with the topic's language-specific path
                // appended.
                languageUrl = "https://www.showdoc.cc/web/#" + setHelp.getURLEn();
                languageName = setHelp.getNameEn();

            } else {
                languageUrl = "https://www.showdoc.cc/web/#" + setHelp.getURLCn();
                languageName = setHelp.getNameCn();
            }

            if (activity != null) {
                QrCodeDialogFragment fragment = QrCodeDialogFragment.newInstanceMessage(languageUrl, languageName, getString(R.string.dialog_help), getString(R.string.dialog_pos_ok));
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.add(fragment, "dialog_fragment");
                ft.commitAllowingStateLoss();
            }
        } else {
            if (activity != null) {
                AuiLittleMethods.showToast(activity, R.string.main_click_hint);
            }
        }

    }
}
