/*
 * Runs the app's server paths against Servers, which is cleared before each test, with permissions
 * granted and dbVersion preset so home skips first-run init. home() sets long_code before building
 * MainActivity, because the device check and event upload need that code. The tests then read what
 * Servers received and what the app saved in SharedFileUtil.
 */
package com.ads.oil.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.oil.AppRig;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.standin.Servers;
import com.ads.oil.two.R;
import com.ads.oil.util.FileUtils;
import com.ads.oil.util.SharedFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app against the stand-in servers: welcome image, device check, event upload, garage registration.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private static final String LONG_CODE = "112233445566778899AABBCC";
    private final SharedFileUtil mShared = SharedFileUtil.getInstance();

    @Before
    public void wire() throws Exception {
        AppRig.startServers();
        Servers.clear();
        AppRig.grantPermissions();
        mShared.add("dbVersion", 20201026);
    }

    private MainActivity home() {
        mShared.add("long_code", LONG_CODE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void secondStartShowsTheImageDownloadedFromTheNamedHost() throws Exception {
        File image = new File(FileUtils.FILE_VERSION_DIR, "welcomeImage.png");
        // Deleting the cached image makes the first start download it; the wait ends when the file
        // reaches the size Servers serves.
        image.delete();
        Robolectric.buildActivity(AuiWelcomeActivity.class).setup();
        long size = Servers.welcomeImage().length;
        AppRig.waitFor(() -> image.length() == size, 10000);

        // The second start must show the cached file; the pixel check matches the colour of the
        // image Servers serves.
        ImageView welcome = Robolectric.buildActivity(AuiWelcomeActivity.class).setup().get().findViewById(R.id.welcome_iv);
        AppRig.waitFor(() -> welcome.getDrawable() instanceof BitmapDrawable, 10000);
        assertEquals(Color.rgb(230, 120, 30), ((BitmapDrawable) welcome.getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void refusedDeviceCheckIsShownAndKeepsTheDefaults() throws Exception {
        MainActivity main = home();
        // The refusal appears as the dialog_fragment. Its message and checkbox texts are joined,
        // and together they must hold the server's 80401.
        AppRig.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_fragment") != null, 10000);
        // 请求到了替身(base_url), 没有到固定IP
        assertTrue(Servers.posted("/device").get(0).contains("\"longCode\":\"" + LONG_CODE + "\""));
        Fragment refusal = main.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        String message = ((TextView) refusal.getView().findViewById(R.id.dialog_custom_message_tv)).getText().toString()
                + ((TextView) refusal.getView().findViewById(R.id.dialog_custom_message_cb_tv)).getText();
        assertTrue(message, message.contains("80401"));
        // A refused check must leave these keys at the defaults passed to get, showing that none
        // was written.
        assertEquals("-", mShared.get("short_code", "-"));
        assertTrue(mShared.get("enable_count", true));
        assertEquals(-1, mShared.get("business_mode", -1));
        assertFalse(mShared.get("machine_check_success", false));
    }

    @Test
    public void eventsLoggedOnTheHomeScreenReachTheStandInAndLeaveTheTableEmpty() throws Exception {
        home();
        AppRig.waitFor(() -> !Servers.posted("/device/logs").isEmpty(), 10000);
        // After upload the local table must end empty, and the event upload must carry home's
        // 6002.
        AppRig.waitFor(() -> DataBaseHelper.queryAll().isEmpty(), 10000);
        String events = Servers.posted("/device/event").get(0);
        assertTrue(events, events.contains("\"code\":\"6002\""));
    }

    @Test
    public void garageDialogRefusesAnEmptyNameAndPostsAFilledOne() throws Exception {
        MainActivity main = home();
        // An empty name with a filled location must set an error on the name field.
        main.onRegisterGarage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.dialog_register_garage_name);
        ((EditText) dialog.findViewById(R.id.dialog_register_garge_location)).setText("北京市朝阳区");
        dialog.findViewById(R.id.confirm_register).performClick();
        assertNotNull(name.getError());

        name.setText("城东修理厂");
        dialog.findViewById(R.id.confirm_register).performClick();
        String path = "/api/v1/device/Machine/RegisterMachine";
        // The dialog closes after the post. Exactly one registration must reach the path, carrying
        // the typed name.
        AppRig.waitFor(() -> !dialog.isShowing(), 10000);
        assertEquals(1, Servers.posted(path).size());
        assertTrue(Servers.posted(path).get(0).contains("\"garageName\":\"城东修理厂\""));
    }
}
