/*
 * Runs the whole app once in a single ordered Robolectric pass, saving a PNG through AppRig.shot
 * at each step. The order is load-bearing: the board is plugged in before the welcome screen,
 * ready must hold before any home entry is tapped, and every screen is left before the next one
 * opens so its board thread ends. Changing the language starts a second MainActivity, so later
 * steps use home while main stays open. The run ends by unplugging the board and starting the
 * welcome screen a second time.
 */
package com.ads.oil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.oil.constant.EnumKey;
import com.ads.oil.two.R;
import com.ads.oil.ui.AdjustActivity;
import com.ads.oil.ui.AuiWelcomeActivity;
import com.ads.oil.ui.CarSerialActivity;
import com.ads.oil.ui.FaultCharacterActivity;
import com.ads.oil.ui.HelpVideoActivity;
import com.ads.oil.ui.IntroActivity;
import com.ads.oil.ui.LoginActivity;
import com.ads.oil.ui.MainActivity;
import com.ads.oil.ui.OilMessageActivity;
import com.ads.oil.ui.ReSetActivity;
import com.ads.oil.ui.RepairQuotationActivity;
import com.ads.oil.ui.RepairQuotationSelectBrandActivity;
import com.ads.oil.ui.RepairQuotationSelectTModeActivity;
import com.ads.oil.ui.SelectLanguageActivity;
import com.ads.oil.ui.SetActivity;
import com.ads.oil.util.FileUtils;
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
 * board's machine code), then scale zero and calibration against the board, the settings and the
 * language, the repair quotation against the server stand-in, the hot line, help videos, data
 * update and login, a car's exchange screen with a fill of new oil, and leaves a picture of each
 * screen it reaches in target/screens. Not part of the test run; README names the command that
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land") // the machine's landscape screen
public class StartHost {

    @Test
    public void start() throws Exception {
        AppRig.grantPermissions();
        AppRig.plugBoard();
        // setup() takes the welcome screen to resumed, and idle(0) runs what it posted, so the
        // first picture shows the screen as drawn.
        AuiWelcomeActivity welcome = Robolectric.buildActivity(AuiWelcomeActivity.class).setup().get();
        AppRig.idle(0);
        AppRig.shot(welcome, "01-welcome");
        // getLatestDialog can be null, so the next button is clicked only when a hint dialog is
        // actually showing; the run works whether or not one appears.
        Dialog permissionHint = ShadowDialog.getLatestDialog();
        if (permissionHint != null && permissionHint.isShowing()) {
            permissionHint.findViewById(R.id.dialog_permission_next_bt).performClick();
        }
        // 4 s of looper time lets delayed messages run. By then MainActivity must have been asked
        // to start, or next throws.
        AppRig.idle(4000);
        MainActivity main = AppRig.next(MainActivity.class);
        AppRig.shot(main, "02-home-first-run");
        // 首次运行的初始化线程完成后保存dbVersion, 再读取电路板的机器码
        AppRig.ready(main);
        AppRig.shot(main, "03-home");
        System.out.println("machine code (long_code): " + SharedFileUtil.getInstance().get("long_code", ""));
        ReSetActivity reset = AppRig.open(main, EnumKey.KEY_MAIN_MAIN_ZERO, ReSetActivity.class);
        TextView title = reset.findViewById(R.id.tool_title_center);
        // The reading comes over the board link on another thread, so this waits in real time
        // until the title contains "12.0".
        AppRig.waitFor(() -> title.getText().toString().contains("12.0"), 10000);
        AppRig.shot(reset, "04-scale-zero");
        // The screen is left before calibration opens, so its board thread ends first.
        AppRig.leave(reset);
        AdjustActivity adjust = AppRig.open(main, EnumKey.KEY_MAIN_CALIBRATION, AdjustActivity.class);
        TextView adjustTitle = adjust.findViewById(R.id.tool_title_center);
        AppRig.waitFor(() -> adjustTitle.getText().toString().contains("12.0"), 10000);
        AppRig.shot(adjust, "05-calibration");
        AppRig.leave(adjust);


        // 设置: 每个标签一张图, 再在通用设置里换成另一种语言, 回到主页
        AppRig.tapItem((GridView) main.findViewById(R.id.act_main_gv), 9);
        SetActivity set = AppRig.next(SetActivity.class);
        // The first child of the vertical tab view holds the tab views. Tab i is saved as number 6
        // + i; for example, i = 2 writes "08-set-log".
        ViewGroup tabs = (ViewGroup) ((ViewGroup) set.findViewById(R.id.act_vertical_tab)).getChildAt(0);
        String[] names = {"device", "scale", "log", "help", "general"};
        for (int i = 0; i < names.length; i++) {
            tabs.getChildAt(i).performClick();
            AppRig.idle(0);
            AppRig.shot(set, String.format("%02d-set-%s", 6 + i, names[i]));
        }
        AppRig.tapItem((ListView) set.findViewById(R.id.fragment_set_general_lv), 0);
        SelectLanguageActivity language = AppRig.next(SelectLanguageActivity.class);
        AppRig.shot(language, "11-language");
        // Language.json: 0 简体中文, 1 English
        boolean english = "en".equals(SharedFileUtil.getInstance().get("save_language", "df"));
        AppRig.tapItem((ListView) language.findViewById(R.id.act_select_language_lv), english ? 0 : 1);
        // The language change starts a new MainActivity. Later taps go to home, while main stays
        // in the stack until unplugBoard.
        MainActivity home = AppRig.next(MainActivity.class);
        AppRig.shot(home, english ? "12-home-zh" : "12-home-en");

        // 维修报价: 品牌 → 变速箱型号 → 故障现象 → 备件, 每组选一件后计算总价 (服务器替身作答)
        AppRig.tapItem((GridView) home.findViewById(R.id.act_main_gv), 10);
        RepairQuotationSelectBrandActivity brands = AppRig.next(RepairQuotationSelectBrandActivity.class);
        GridView brandGrid = brands.findViewById(R.id.act_repair_gv);
        AppRig.waitFor(() -> brandGrid.getAdapter() != null, 10000);
        AppRig.idle(100);
        AppRig.shot(brands, "13-repair-brands");
        AppRig.tapItem(brandGrid, 0);
        RepairQuotationSelectTModeActivity models = AppRig.next(RepairQuotationSelectTModeActivity.class);
        GridView modelGrid = models.findViewById(R.id.act_repair_mode_gv);
        AppRig.waitFor(() -> modelGrid.getAdapter() != null, 10000);
        AppRig.tapItem(modelGrid, 0);
        AppRig.shot(models, "14-repair-models");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRig.idle(0);
        FaultCharacterActivity faults = AppRig.next(FaultCharacterActivity.class);
        ExpandableListView faultList = faults.findViewById(R.id.act_fault_el);
        AppRig.waitFor(() -> faultList.getExpandableListAdapter() != null, 10000);
        // Groups start collapsed. Once group 0 is expanded, flat position 0 is its header and
        // position 1 is its first child, which tapItem picks below.
        faultList.expandGroup(0);
        AppRig.idle(100);
        AppRig.shot(faults, "15-repair-faults");
        AppRig.tapItem(faultList, 1);
        RepairQuotationActivity quote = AppRig.next(RepairQuotationActivity.class);
        ListView parts = quote.findViewById(R.id.act_repair_lv);
        AppRig.waitFor(() -> parts.getAdapter() != null, 10000);
        AppRig.idle(100);
        // getChildAt needs rows that are laid out, hence the idle above. The first tag in the flow
        // layouts of rows 0 and 2 is clicked.
        for (int row : new int[]{0, 2}) {
            ((ViewGroup) parts.getChildAt(row).findViewById(R.id.item_tag_flow_layout)).getChildAt(0).performClick();
        }
        quote.findViewById(R.id.act_offer_cost_bt).performClick();
        AppRig.idle(100);
        AppRig.shot(quote, "16-repair-parts");

        // 主页的其他入口: 售后热线, 帮助视频(服务器替身的列表), 数据升级(替身上没有更新的数据), 登录
        GridView homeGrid = home.findViewById(R.id.act_main_gv);
        // Position 3 opens a fragment tagged "dialog_fragment". It is dismissed before the next
        // entry so that dialogText later reads the new dialog under the same tag.
        AppRig.tapItem(homeGrid, 3);
        AppRig.shot(home, "17-hot-line");
        AppRig.dialog(home, "dialog_fragment").dismiss();
        HelpVideoActivity videos = AppRig.open(home, EnumKey.KEY_MAIN_HELP_VIDEO, HelpVideoActivity.class);
        GridView videoGrid = videos.findViewById(R.id.act_help_viodeo_gv);
        AppRig.waitFor(() -> videoGrid.getAdapter() != null, 10000);
        AppRig.idle(100);
        AppRig.shot(videos, "18-help-videos");
        AppRig.leave(videos);
        AppRig.tapItem(homeGrid, 6);
        // The answer comes from the network, so this waits in real time until the dialog text
        // contains the version_newest string.
        AppRig.waitFor(() -> AppRig.dialogText(home, "dialog_fragment").contains(home.getString(R.string.version_newest)), 10000);
        AppRig.shot(home, "19-up-data-newest");
        AppRig.dialog(home, "dialog_fragment").dismiss();
        LoginActivity login = AppRig.open(home, EnumKey.KEY_MAIN_LOGIN, LoginActivity.class);
        AppRig.shot(login, "20-login");
        AppRig.leave(login);

        // 智能换油: 品牌 → 车系 → 年款 → 油品信息 → 开始换油 → 换油界面第一步 
        AppRig.tapItem((GridView) home.findViewById(R.id.act_main_gv), 0);
        AppRig.shot(home, "21-brands");
        // dialogView searches the newest showing dialog that holds the brand grid, even if another
        // dialog appeared after the tap.
        AppRig.tapItem((GridView) AppRig.dialogView(R.id.dialog_car_brand_gv), 3);
        CarSerialActivity serial = AppRig.next(CarSerialActivity.class);
        GridView cars = serial.findViewById(R.id.act_select_car_serial_lv);
        AppRig.shot(serial, "22-series");
        // The same grid is tapped at position 0 twice. The second tap must start
        // OilMessageActivity, which next checks.
        AppRig.tapItem(cars, 0);
        AppRig.shot(serial, "23-years");
        AppRig.tapItem(cars, 0);
        OilMessageActivity info = AppRig.next(OilMessageActivity.class);
        // Idling inside the condition lets the background image decode and the board link make
        // progress. The condition holds once the image view has a TransitionDrawable.
        AppRig.waitFor(() -> {
            AppRig.idle(100); // 图片在后台解码, 电路板在 500 ms 后连上
            return ((ImageView) info.findViewById(R.id.act_message_oli_iv)).getDrawable() instanceof TransitionDrawable;
        }, 10000);
        AppRig.shot(info, "24-oil-info"); // 第一次绘制开始淡入, 500 ms 后再画
        // After 600 ms of looper time the fade has ended, and the second picture overwrites the
        // first under the same name.
        AppRig.idle(600);
        AppRig.shot(info, "24-oil-info");
        info.findViewById(R.id.act_message_start_oil_bt).performClick();
        AppRig.idle(0);
        // The start dialog is found by its tag, and its ok button confirms the start, which opens
        // IntroActivity.
        info.getSupportFragmentManager().findFragmentByTag("dialog_fragment").getView()
                .findViewById(R.id.dialog_custom_ok_bt).performClick();
        IntroActivity intro = AppRig.next(IntroActivity.class);
        AppRig.waitFor(() -> {
            AppRig.idle(100);
            // The condition holds once the new-oil text contains any digit, meaning a value has
            // arrived.
            return ((TextView) intro.findViewById(R.id.act_info_oli_new_tv)).getText().toString().matches(".*\\d.*");
        }, 10000);
        AppRig.shot(intro, "25-exchange-step-1");
        AppRig.idle(600);
        AppRig.shot(intro, "25-exchange-step-1");
        // 第二步: 加注新油 1 升, 到量后显示加注量与预计量
        intro.findViewById(R.id.act_info_oli_next_bt).performClick();
        intro.findViewById(R.id.act_info_oli_input_bt).performClick();
        // The keypad dialog, tagged "dialogKeyboard", gets the key "1" and then the confirm key.
        AppRig.key(AppRig.dialog(intro, "dialogKeyboard"), "1", "确定");
        String filled = intro.getString(R.string.change_fill_new_oil_over);
        // Only the fixed text before the first '%' of the format string is matched, since the
        // filled-in numbers are not known in advance. The string must contain a '%', or substring
        // throws.
        AppRig.waitFor(() -> AppRig.dialogText(intro, "dialog_fragment").contains(filled.substring(0, filled.indexOf('%'))), 20000);
        // The sleep is in real time because idle only runs the looper and does not wait for
        // background decoding.
        Thread.sleep(500); // 第二步的图片在后台解码
        AppRig.idle(600);
        AppRig.shot(intro, "26-exchange-fill");
        // The screens are listed from newest to oldest, so each back press closes the top one and
        // main is left last.
        AppRig.unplugBoard(intro, info, serial, quote, home, main);

        // 第二次启动: 欢迎页显示第一次启动时下载的图片
        AppRig.waitFor(() -> FileUtils.isFile(FileUtils.FILE_VERSION_DIR + "/welcomeImage.png"), 20000);
        AuiWelcomeActivity second = Robolectric.buildActivity(AuiWelcomeActivity.class).setup().get();
        ImageView image = second.findViewById(R.id.welcome_iv);
        AppRig.waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 20000);
        AppRig.shot(second, "27-welcome-second-start");
        System.out.println("screens written to target/screens");
    }
}
