/*
 * Tests the Settings screen, reached from home cell 9, with Servers started and dbVersion preset.
 * tab() clicks a vertical tab and returns the fragment page at the same index. text() builds one
 * list row through the adapter to read a field, so the row need not be on screen. The tests cover
 * the device, scale and log tabs, the general tab's clear-scale-data and language rows, and the
 * relay delay switch for softwareType 4.
 */
package com.ads.oil.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.oil.AppRig;
import com.ads.oil.mode.ElectronicSaysMode;
import com.ads.oil.mode.LogMessage;
import com.ads.oil.mode.UpLoadData;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.SharedFileUtil;
import com.aui.version.VersionSetting;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetTest {
    private static final String LONG_CODE = "112233445566778899AABBCC";

    /** The home screen runs the device check once long_code is set. */
    @Before
    public void wireServers() throws Exception {
        AppRig.startServers();
    }

    /** Home (first-run init already done) → the Settings cell. */
    private SetActivity openSettings() {
        SharedFileUtil.getInstance().add("dbVersion", 20201026);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cell 9 of the home grid opens SetActivity.
        AppRig.tapItem((GridView) main.findViewById(R.id.act_main_gv), 9);
        return AppRig.next(SetActivity.class);
    }

    /** Taps tab i and returns its page. */
    private View tab(SetActivity set, int i) {
        ((ViewGroup) ((ViewGroup) set.findViewById(R.id.act_vertical_tab)).getChildAt(0)).getChildAt(i).performClick();
        // The click's work must run before the fragment list is read; page i is taken as the
        // fragment at index i.
        AppRig.idle(0);
        return set.getSupportFragmentManager().getFragments().get(i).getView();
    }

    private static String text(View page, int listId, int row, int textId) {
        ListView list = page.findViewById(listId);
        // getView with no recycled view builds the row even when it is not laid out.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(textId)).getText().toString();
    }

    private static void seedScaleRow() {
        // This row's id is Ocean, which the clear test looks up with findById.
        DbXutils.getInstance().saveOrUpdate(new ElectronicSaysMode(1.2, 34000, 1.1, 34100, "Ocean", "2026-01-02 03:04:05"));
    }

    @Test
    public void settingsTabsShowTheBoardCodeTheScaleRowAndLoggedErrorsNewestFirst() throws Exception {
        SharedFileUtil.getInstance().add("long_code", LONG_CODE);
        seedScaleRow();
        // The log table is emptied so only these two rows show; the row with 2000 must be listed
        // first.
        DbXutils.getInstance().cleanTable(LogMessage.class);
        DbXutils.getInstance().saveOrUpdate(new LogMessage(1000L, "1970-01-01", 204, "older", "错误"));
        DbXutils.getInstance().saveOrUpdate(new LogMessage(2000L, "1970-01-01", 210, "newer", "错误"));
        SetActivity set = openSettings();

        View device = tab(set, 0);
        // Row 1 of the device list holds the board's long code.
        assertEquals(LONG_CODE, text(device, R.id.fragment_set_show_device_message_lv, 1, R.id.item_device_message_tv));

        View scale = tab(set, 1);
        // Switching to tab 1 also sets the toolbar title.
        assertEquals(set.getString(R.string.title_scale), ((Toolbar) set.findViewById(R.id.act_toolbar)).getTitle().toString());
        int lv = R.id.fragment_set_show_device_message_lv;
        // The constructor takes 1.2, 34000, 1.1, 34100. After the time row the tab lists 1.1,
        // 34100.0, 1.2, 34000.0, so the last pair comes first.
        assertEquals("2026-01-02 03:04:05", text(scale, lv, 0, R.id.item_device_message_tv));
        assertEquals("1.1", text(scale, lv, 1, R.id.item_device_message_tv));
        assertEquals("34100.0", text(scale, lv, 2, R.id.item_device_message_tv));
        assertEquals("1.2", text(scale, lv, 3, R.id.item_device_message_tv));
        assertEquals("34000.0", text(scale, lv, 4, R.id.item_device_message_tv));

        View log = tab(set, 2);
        assertEquals("210", text(log, R.id.fragment_set_show_log_message_lv, 0, R.id.item_log_error_code));
        assertEquals("newer", text(log, R.id.fragment_set_show_log_message_lv, 0, R.id.item_log_error_message));
        assertEquals("older", text(log, R.id.fragment_set_show_log_message_lv, 1, R.id.item_log_error_message));
    }

    @Test
    public void clearingScaleDataFromGeneralResetsTheRowOnceAndTheScaleTabShowsIt() {
        DataBaseHelper.getInstance();
        DataBaseHelper.deleteAll();
        seedScaleRow();
        SetActivity set = openSettings();
        // set once home is open: events are kept, and no device check uploads and deletes them meanwhile
        SharedFileUtil.getInstance().add("long_code", LONG_CODE);

        // Set.json: 2 = clear scale data, then the confirmation dialog's OK
        AppRig.tapItem((ListView) tab(set, 4).findViewById(R.id.fragment_set_general_lv), 2);
        set.getSupportFragmentManager().findFragmentByTag("dialog_fragment").getView()
                .findViewById(R.id.dialog_custom_ok_bt).performClick();
        AppRig.idle(0);

        // After clearing, no row with id Ocean remains, and the scale tab shows the no-data text.
        assertNull(DbXutils.getInstance().findById(ElectronicSaysMode.class, "Ocean"));
        View scale = tab(set, 1);
        assertEquals(set.getString(R.string.set_there_is_no),
                text(scale, R.id.fragment_set_show_device_message_lv, 1, R.id.item_device_message_tv));
        // Clearing once must keep exactly one 6033 event.
        int cleared = 0;
        for (UpLoadData event : DataBaseHelper.queryEventData()) {
            cleared += "6033".equals(event.getCode()) ? 1 : 0;
        }
        assertEquals(1, cleared);
    }

    @Test
    public void choosingEnglishReturnsHomeInEnglish() {
        // Starts in Chinese so the switch to English can be seen.
        SharedFileUtil.getInstance().add("save_language", "zh");
        SetActivity set = openSettings();
        assertEquals("设置", set.getString(R.string.main_set));

        AppRig.tapItem((ListView) tab(set, 4).findViewById(R.id.fragment_set_general_lv), 0);
        SelectLanguageActivity language = AppRig.next(SelectLanguageActivity.class);
        // Language.json: 1 = English
        AppRig.tapItem((ListView) language.findViewById(R.id.act_select_language_lv), 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The language change returns home with FLAG_ACTIVITY_CLEAR_TOP, so the screens above home
        // are closed.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity home = AppRig.next(MainActivity.class);

        assertEquals("en", SharedFileUtil.getInstance().get("save_language", "df"));
        GridView grid = home.findViewById(R.id.act_main_gv);
        View cell = grid.getAdapter().getView(9, null, grid);
        // A freshly built cell 9 must show the English label.
        assertEquals("Settings", ((TextView) cell.findViewById(R.id.item_tv)).getText().toString());
    }

    @Test
    public void relayDelaySwitchOnSoftwareType4WritesDelayClose() {
        // softwareType is static, so it is restored in finally to keep other tests unaffected.
        int type = VersionSetting.softwareType;
        VersionSetting.softwareType = 4;
        try {
            SwitchButton relay = tab(openSettings(), 4).findViewById(R.id.set_relay_delay_sb);
            assertEquals(View.VISIBLE, ((View) relay.getParent()).getVisibility());
            relay.setChecked(true);
            // Checking writes 700 to delay_close and unchecking writes 701; the -1 default would
            // show a missing write.
            assertEquals(700, SharedFileUtil.getInstance().get("delay_close", -1));
            relay.setChecked(false);
            assertEquals(701, SharedFileUtil.getInstance().get("delay_close", -1));
        } finally {
            VersionSetting.softwareType = type;
        }
    }
}
