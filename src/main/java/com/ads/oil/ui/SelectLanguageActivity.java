/*
 * Lists the languages read from the asset file json/Language.json, puts a check icon on the one
 * whose abbreviation matches the saved "save_language" preference, and on a tap applies the chosen
 * language and returns to MainActivity. The same mLanguageModes list backs both the adapter and
 * the click handler, so a row position is also an index into that list.
 */
package com.ads.oil.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.mode.LanguageMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.IntentUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SelectLanguageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mSelectLanguageLv;

    /**
     * Parsed once in onCreate from the asset JSON with Gson and shared with the adapter, so
     * onItemClick can index it by row position.
     */
    private List<LanguageMode> mLanguageModes;

    private DataBaseHelper mDataBaseHelper;

    public static void newInstance(Activity activity) {
        IntentUtil.startActivity(activity, SelectLanguageActivity.class, false, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        mDataBaseHelper = DataBaseHelper.getInstance();

        onToolsBar(R.id.act_toolbar).setTitle(R.string.set_select_language);
        String json = FileUtils.assetsRead("json/Language.json", this);
        Gson gson = new Gson();
        mLanguageModes = gson.fromJson(json, new TypeToken<List<LanguageMode>>() {
        }.getType());

        mSelectLanguageLv = findViewById(R.id.act_select_language_lv);
        mSelectLanguageLv.setOnItemClickListener(this);
        mSelectLanguageLv.setAdapter(new CommonAdapter<LanguageMode>(this, mLanguageModes, R.layout.item_device_message) {
            @Override
            public void convert(ViewHolder holder, View view, LanguageMode item, int position) {
                Drawable done;
                // The default "df" is used when no language has been saved; then only an entry
                // whose abbreviation is "df" gets the check icon, and every other row shows the
                // arrow icon.
                if (mShared.get("save_language", "df").equals(item.getLanguageAbbr())) {
                    done = ContextCompat.getDrawable(SelectLanguageActivity.this, R.drawable.ic_done_black_36dp);
                } else {
                    done = ContextCompat.getDrawable(SelectLanguageActivity.this, R.drawable.ic_right_36dp);
                }
                holder.setImageText(view, R.id.item_device_hint_tv, item.getLanguageName(), done, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataBaseHelper.insertEvent(6036);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is valid for mLanguageModes because the adapter was built on this same
        // list.
        selectLanguage(mLanguageModes.get(position).getLanguageAbbr());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in the task, the activities
        // above it, including this one, are finished instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackFinish() {
        finish();
    }
}
