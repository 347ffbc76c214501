package com.ads.oil;

import android.app.Dialog;
import android.widget.TextView;

import com.ads.oil.constant.EnumKey;
import com.ads.oil.two.R;
import com.ads.oil.ui.AdjustActivity;
import com.ads.oil.ui.AuiWelcomeActivity;
import com.ads.oil.ui.MainActivity;
import com.ads.oil.ui.ReSetActivity;
import com.ads.oil.util.SharedFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app as a phone would, from the launcher to the home screen (which reads the
 * board's machine code), then scale zero and calibration against the board, and leaves a picture
 * of each screen it reaches in target/screens. Not part of the test run; README names the command
 * that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land") // the machine's landscape screen
public class StartHost {

    @Test
    public void start() throws Exception {
        AppRig.grantPermissions();
        AppRig.plugBoard();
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
        // 首次运行的初始化线程完成后保存dbVersion, 再读取电路板的机器码
        AppRig.ready(main);
        AppRig.shot(main, "03-home");
        System.out.println("machine code (long_code): " + SharedFileUtil.getInstance().get("long_code", ""));
        ReSetActivity reset = AppRig.open(main, EnumKey.KEY_MAIN_MAIN_ZERO, ReSetActivity.class);
        TextView title = reset.findViewById(R.id.tool_title_center);
        AppRig.waitFor(() -> title.getText().toString().contains("12.0"), 10000);
        AppRig.shot(reset, "04-scale-zero");
        AppRig.leave(reset);
        AdjustActivity adjust = AppRig.open(main, EnumKey.KEY_MAIN_CALIBRATION, AdjustActivity.class);
        TextView adjustTitle = adjust.findViewById(R.id.tool_title_center);
        AppRig.waitFor(() -> adjustTitle.getText().toString().contains("12.0"), 10000);
        AppRig.shot(adjust, "05-calibration");
        AppRig.unplugBoard(adjust, main);
        System.out.println("screens written to target/screens");
    }
}
