package com.ads.oil;

import android.app.Dialog;

import com.ads.oil.two.R;
import com.ads.oil.ui.AuiWelcomeActivity;
import com.ads.oil.ui.MainActivity;
import com.ads.oil.util.SharedFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app as a phone would, from the launcher to the home screen, and leaves a
 * picture of each screen it reaches in target/screens. Not part of the test run; README names the
 * command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void start() throws Exception {
        AppRig.grantPermissions();
        AuiWelcomeActivity welcome = Robolectric.buildActivity(AuiWelcomeActivity.class).setup().get();
        AppRig.idle(0);
        AppRig.shot(welcome, "01-welcome");
        Dialog permissionHint = ShadowDialog.getLatestDialog();
        if (permissionHint != null && permissionHint.isShowing()) {
            permissionHint.findViewById(R.id.dialog_permission_next_bt).performClick();
        }
        AppRig.idle(4000);
        MainActivity main = AppRig.next(MainActivity.class);
        AppRig.shot(main, "02-home-first-run");
        // 首次运行的初始化线程完成后保存dbVersion
        AppRig.waitFor(() -> SharedFileUtil.getInstance().get("dbVersion", 0) > 0, 20000);
        AppRig.shot(main, "03-home");
        System.out.println("screens written to target/screens");
    }
}
