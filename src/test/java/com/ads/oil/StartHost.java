package com.ads.oil;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ads.oil.two.R;
import com.ads.oil.ui.AuiWelcomeActivity;
import com.ads.oil.ui.MainActivity;
import com.ads.oil.ui.SelectLanguageActivity;
import com.ads.oil.ui.SetActivity;
import com.ads.oil.util.FileUtils;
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
        AppRig.startServers();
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
        AppRig.shot(AppRig.next(MainActivity.class), english ? "10-home-zh" : "10-home-en");

        // 第二次启动: 欢迎页显示第一次启动时下载的图片
        AppRig.waitFor(() -> FileUtils.isFile(FileUtils.FILE_VERSION_DIR + "/welcomeImage.png"), 20000);
        AuiWelcomeActivity second = Robolectric.buildActivity(AuiWelcomeActivity.class).setup().get();
        ImageView image = second.findViewById(R.id.welcome_iv);
        AppRig.waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 20000);
        AppRig.shot(second, "11-welcome-second-start");
        System.out.println("screens written to target/screens");
    }
}
