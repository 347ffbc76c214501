/*
 * Checks that opening home with the board plugged in saves the board's machine code and hardware
 * version, and that every event or log row uploaded after the device check carries that code.
 * Servers and the event table are cleared first, so only rows made in this run are counted. sent()
 * gathers those rows from both upload paths by parsing each posted body as a DataTo list.
 */
package com.ads.oil.ui;

import com.ads.oil.AppRig;
import com.ads.oil.constant.EnumKey;
import com.ads.oil.mode.DataTo;
import com.ads.oil.mode.UpLoadData;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.standin.Servers;
import com.ads.oil.util.SharedFileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home screen reads the board's machine code once; events are kept from then on and sent with
 * it after the device check.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineCodeTest {
    private static final String LONG_CODE = "5354414E44494E0000000001";

    @Test
    public void machineCodeIsSavedAsLongCodeAndEventsAreSentWithItFromThenOn() throws Exception {
        AppRig.grantPermissions();
        AppRig.plugBoard();
        Servers.clear();
        // The helper is created before its static deleteAll runs. The table has to start empty, or
        // rows from earlier tests would be uploaded and could carry another code.
        DataBaseHelper.getInstance();
        DataBaseHelper.deleteAll();
        // home's own "enter home" event (6002) comes before the code is read, so it is dropped
        MainActivity main = AppRig.home();
        assertEquals(LONG_CODE, SharedFileUtil.getInstance().get("long_code", ""));
        assertEquals("0102", SharedFileUtil.getInstance().get("hard_version", ""));
        assertTrue(DataBaseHelper.queryEventData().isEmpty());
        // the new code's device check (refused) is followed by the upload of what is kept by then
        ReSetActivity reset = AppRig.open(main, EnumKey.KEY_MAIN_MAIN_ZERO, ReSetActivity.class);
        // The logs upload follows the device check, so once it arrives, every upload this run
        // makes has been posted.
        AppRig.waitFor(() -> !Servers.posted("/device/logs").isEmpty(), 10000);
        List<String> codes = new ArrayList<>();
        for (UpLoadData row : sent()) {
            assertEquals(LONG_CODE, row.getLongCode());
            codes.add(row.getCode());
        }
        // 6004 must be among the sent codes and 6002 must not, because home's event came before
        // the code was read. The code list is the failure message, so a failure shows every code
        // sent.
        assertTrue(codes.toString(), codes.contains("6004"));
        assertFalse(codes.toString(), codes.contains("6002"));
        AppRig.unplugBoard(reset, main);
    }

    /** The events and logs the stand-in received. */
    private static List<UpLoadData> sent() {
        // The TypeToken keeps the generic list type, so Gson builds UpLoadData rows rather than
        // plain maps.
        Type type = new TypeToken<DataTo<List<UpLoadData>>>() {
        }.getType();
        List<UpLoadData> rows = new ArrayList<>();
        for (String path : new String[]{"/device/event", "/device/logs"}) {
            for (String body : Servers.posted(path)) {
                rows.addAll(new Gson().<DataTo<List<UpLoadData>>>fromJson(body, type).getData());
            }
        }
        return rows;
    }
}
