package com.ads.oil;

import android.app.Dialog;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.oil.standin.Board;
import com.ads.oil.standin.BoardBluetooth;
import com.ads.oil.two.R;
import com.ads.oil.ui.AuiWelcomeActivity;
import com.ads.oil.ui.CarSerialActivity;
import com.ads.oil.ui.IntroActivity;
import com.ads.oil.ui.MainActivity;
import com.ads.oil.ui.OilMessageActivity;
import com.ads.oil.ui.SelectLanguageActivity;
import com.ads.oil.ui.SetActivity;
import com.ads.oil.util.SharedFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

        // 设置: 每个标签一张图, 再在通用设置里换成另一种语言, 回到主页; 机器的横屏大小
        RuntimeEnvironment.setQualifiers("+w960dp-h600dp-land");
        AppRig.tapItem((GridView) main.findViewById(R.id.act_main_gv), 9);
        SetActivity set = AppRig.next(SetActivity.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) set.findViewById(R.id.act_vertical_tab)).getChildAt(0);
        String[] names = {"device", "scale", "log", "help", "general"};
        for (int i = 0; i < names.length; i++) {
            tabs.getChildAt(i).performClick();
            AppRig.idle(0);
            AppRig.shot(set, "0" + (4 + i) + "-set-" + names[i]);
        }
        AppRig.tapItem((ListView) set.findViewById(R.id.fragment_set_general_lv), 0);
        SelectLanguageActivity language = AppRig.next(SelectLanguageActivity.class);
        AppRig.shot(language, "09-language");
        // Language.json: 0 简体中文, 1 English
        boolean english = "en".equals(SharedFileUtil.getInstance().get("save_language", "df"));
        AppRig.tapItem((ListView) language.findViewById(R.id.act_select_language_lv), english ? 0 : 1);
        MainActivity home = AppRig.next(MainActivity.class);
        AppRig.shot(home, english ? "10-home-zh" : "10-home-en");

        // 智能换油: 品牌 → 车系 → 年款 → 油品信息 → 开始换油 → 换油界面第一步 (电路板替身经蓝牙)
        BoardBluetooth link = BoardBluetooth.install(new Board());
        AppRig.tapItem((GridView) home.findViewById(R.id.act_main_gv), 0);
        AppRig.shot(home, "11-brands");
        AppRig.tapItem((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_car_brand_gv), 3);
        CarSerialActivity serial = AppRig.next(CarSerialActivity.class);
        GridView cars = serial.findViewById(R.id.act_select_car_serial_lv);
        AppRig.shot(serial, "12-series");
        AppRig.tapItem(cars, 0);
        AppRig.shot(serial, "13-years");
        AppRig.tapItem(cars, 0);
        OilMessageActivity info = AppRig.next(OilMessageActivity.class);
        AppRig.waitFor(() -> {
            AppRig.idle(100); // 图片在后台解码, 电路板在 500 ms 后连上
            return ((ImageView) info.findViewById(R.id.act_message_oli_iv)).getDrawable() instanceof TransitionDrawable;
        }, 10000);
        AppRig.shot(info, "14-oil-info"); // 第一次绘制开始淡入, 500 ms 后再画
        AppRig.idle(600);
        AppRig.shot(info, "14-oil-info");
        info.findViewById(R.id.act_message_start_oil_bt).performClick();
        AppRig.idle(0);
        info.getSupportFragmentManager().findFragmentByTag("dialog_fragment").getView()
                .findViewById(R.id.dialog_custom_ok_bt).performClick();
        IntroActivity intro = AppRig.next(IntroActivity.class);
        AppRig.waitFor(() -> {
            AppRig.idle(100);
            return ((TextView) intro.findViewById(R.id.act_info_oli_new_tv)).getText().toString().matches(".*\\d.*");
        }, 10000);
        AppRig.shot(intro, "15-exchange-step-1");
        AppRig.idle(600);
        AppRig.shot(intro, "15-exchange-step-1");
        intro.onBackPressed();
        AppRig.idle(500);
        link.uninstall();
        System.out.println("screens written to target/screens");
    }
}
