package com.ads.oil.ui;

import com.ads.oil.AppRig;
import com.ads.oil.constant.EnumKey;
import com.ads.oil.mode.UpLoadData;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.util.SharedFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The home screen reads the board's machine code once; events are stored from then on. */
@RunWith(RobolectricTestRunner.class)
public class MachineCodeTest {

    @Test
    public void machineCodeIsSavedAsLongCodeAndEventsAreStoredFromThenOn() throws Exception {
        AppRig.grantPermissions();
        AppRig.plugBoard();
        DataBaseHelper.getInstace();
        int before = DataBaseHelper.queryEventData().size();
        // home's own "enter home" event (6002) comes before the code is read, so it is dropped
        MainActivity main = AppRig.home();
        assertEquals("5354414E44494E0000000001", SharedFileUtil.getInstance().get("long_code", ""));
        assertEquals("0102", SharedFileUtil.getInstance().get("hard_version", ""));
        assertEquals(before, DataBaseHelper.queryEventData().size());
        ReSetActivity reset = AppRig.open(main, EnumKey.KEY_MAIN_MAIN_ZERO, ReSetActivity.class);
        List<UpLoadData> events = DataBaseHelper.queryEventData();
        assertEquals(before + 1, events.size());
        assertEquals("6004", events.get(before).getCode());
        assertEquals("5354414E44494E0000000001", events.get(before).getLongCode());
        AppRig.unplugBoard(reset, main);
    }
}
