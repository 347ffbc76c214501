/*
 * Drives the repair quotation flow screen by screen under Robolectric against Servers, which is
 * started before each test. The helpers chain: openBrands reaches the brand grid from home,
 * openModels taps a brand, and pickModel taps a model and answers its dialog with a typed fault
 * code or the symptom route. openFaults reaches the symptom list, and parts reads each row's tags
 * on the quotation screen. Every reader waits for an adapter first, because the lists fill only
 * after a server reply.
 */
package com.ads.oil.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.oil.AppRig;
import com.ads.oil.standin.Servers;
import com.ads.oil.two.R;
import com.ads.oil.util.SharedFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 维修报价: 品牌 → 变速箱型号 → 故障现象或故障码 → 备件与总价, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RepairQuotationTest {

    @Before
    public void startServers() throws Exception {
        Servers.start();
    }

    /** Home (first-run init done) → the repair quotation cell, its brands loaded. */
    private static RepairQuotationSelectBrandActivity openBrands() throws Exception {
        // Presetting dbVersion lets home skip its first-run init. Position 10 of the home grid is
        // the repair quotation entry.
        SharedFileUtil.getInstance().add("dbVersion", 20201026);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRig.tapItem((GridView) main.findViewById(R.id.act_main_gv), 10);
        return AppRig.next(RepairQuotationSelectBrandActivity.class);
    }

    /** The texts a loaded grid shows in its cells. */
    private static List<String> cells(GridView grid, int textId) throws Exception {
        // The adapter is set only after the reply arrives. Waiting for it keeps the count below
        // from reading an empty grid.
        AppRig.waitFor(() -> grid.getAdapter() != null, 10000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built through getView with no recycled view, so its text can be read
            // even when the cell is not laid out on screen.
            texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Brand → the grid of its gearbox models. */
    private static RepairQuotationSelectTModeActivity openModels(RepairQuotationSelectBrandActivity brands, int brand) throws Exception {
        GridView grid = brands.findViewById(R.id.act_repair_gv);
        // Reading the cells here only serves to wait until the brands are loaded, so the tap lands
        // on a filled grid; the texts are discarded.
        cells(grid, R.id.item_car_name_tv);
        AppRig.tapItem(grid, brand);
        return AppRig.next(RepairQuotationSelectTModeActivity.class);
    }

    /** Taps a model, then in its dialog either types a fault code (confirm) or, with null, asks for the symptoms. */
    private static void pickModel(RepairQuotationSelectTModeActivity models, int model, String code) throws Exception {
        GridView grid = models.findViewById(R.id.act_repair_mode_gv);
        cells(grid, R.id.item_repair_group_tv);
        AppRig.tapItem(grid, model);
        // The model tap opens an AlertDialog, and the latest dialog shown is taken to be that one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (code != null) {
            // The code field is found by walking the dialog's decor view for its first EditText.
            editText(dialog.getWindow().getDecorView()).setText(code);
        }
        // A code confirms with the positive button; null presses the negative button, which leads
        // to the symptom screen instead.
        dialog.getButton(code != null ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the click's queued work run, so the next screen has started before the caller looks
        // for it.
        AppRig.idle(0);
    }

    private static EditText editText(View view) {
        // Depth-first search: it returns the view itself if that is an EditText, otherwise the
        // first EditText found among its children in order, or null. For a view that is not a
        // ViewGroup the loop condition fails at once.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 大众 09G → its symptoms, loaded. */
    private static ExpandableListView openFaults() throws Exception {
        // Brand 0 and model 0 are 大众 and 09G in the server's lists; null takes the symptom route.
        pickModel(openModels(openBrands(), 0), 0, null);
        ExpandableListView faults = AppRig.next(FaultCharacterActivity.class).findViewById(R.id.act_fault_el);
        AppRig.waitFor(() -> faults.getExpandableListAdapter() != null, 10000);
        return faults;
    }

    /** The parts screen once loaded, and the tags of each of its rows. */
    private static List<List<String>> parts(RepairQuotationActivity quote) throws Exception {
        ListView list = quote.findViewById(R.id.act_repair_lv);
        AppRig.waitFor(() -> list.getAdapter() != null, 10000);
        // After the adapter appears the list still has to lay out its rows, so getChildCount below
        // is read only after this pause.
        AppRig.idle(100);
        List<List<String>> rows = new ArrayList<>();
        // Only laid-out children are read here, unlike in cells, because the tags must be live
        // views whose clicks tapTag performs.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup tags = list.getChildAt(i).findViewById(R.id.item_tag_flow_layout);
            List<String> row = new ArrayList<>();
            for (int j = 0; j < tags.getChildCount(); j++) {
                // Each tag is a ViewGroup whose first child is the TextView holding the part name.
                row.add(((TextView) ((ViewGroup) tags.getChildAt(j)).getChildAt(0)).getText().toString());
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Row and tag are indexes into the laid-out rows and their flow layout, the same indexes that
     * parts returns.
     */
    private static void tapTag(RepairQuotationActivity quote, int row, int tag) {
        ListView list = quote.findViewById(R.id.act_repair_lv);
        ((ViewGroup) list.getChildAt(row).findViewById(R.id.item_tag_flow_layout)).getChildAt(tag).performClick();
    }

    private static String text(RepairQuotationActivity quote, int id) {
        return ((TextView) quote.findViewById(id)).getText().toString();
    }

    @Test
    public void homeRepairEntryListsTheServersBrands() throws Exception {
        GridView grid = openBrands().findViewById(R.id.act_repair_gv);
        // The brand order must match the order the server sends.
        assertEquals(Arrays.asList("大众", "丰田", "本田"), cells(grid, R.id.item_car_name_tv));
    }

    @Test
    public void aBrandListsItsGearboxModels() throws Exception {
        RepairQuotationSelectTModeActivity models = openModels(openBrands(), 1);
        assertEquals("丰田——选择箱型", ((TextView) models.findViewById(R.id.act_title_two_tv)).getText().toString());
        assertEquals(Arrays.asList("U660E"), cells(models.findViewById(R.id.act_repair_mode_gv), R.id.item_repair_group_tv));
    }

    @Test
    public void aModelListsItsSymptomsByGroup() throws Exception {
        ExpandableListAdapter adapter = openFaults().getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // This unattached list is only the parent passed when building group and child views.
        ExpandableListView list = new ExpandableListView(RuntimeEnvironment.getApplication());
        String[] groups = {"换挡冲击", "无法行驶"};
        String[][] symptoms = {{"1挡升2挡冲击", "倒挡入挡冲击"}, {"挂挡不走车", "加速无力"}};
        for (int g = 0; g < 2; g++) {
            assertEquals(groups[g], ((TextView) adapter.getGroupView(g, false, null, list)).getText().toString());
            for (int c = 0; c < 2; c++) {
                assertEquals(symptoms[g][c], ((TextView) adapter.getChildView(g, c, false, null, list)).getText().toString());
            }
        }

        // closed before the reply: its wait dialog goes with it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaultCharacterActivity.class)
                .putExtra("BRAND_KEY", "大众").putExtra("MODE_KEY", "09G");
        // Created and destroyed at once, before any reply arrives. The assertion checks that the
        // wait dialog it opened does not stay showing.
        Robolectric.buildActivity(FaultCharacterActivity.class, intent).create().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSymptomOrATypedFaultCodeListsItsParts() throws Exception {
        List<List<String>> expected = Arrays.asList(Arrays.asList("N88电磁阀", "N89电磁阀"),
                Arrays.asList("阀体总成"), Arrays.asList("ATF油6L", "滤网"));
        ExpandableListView faults = openFaults();
        faults.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group header, so position 1 is its first
        // child.
        AppRig.tapItem(faults, 1); // 换挡冲击 → 1挡升2挡冲击
        assertEquals(expected, parts(AppRig.next(RepairQuotationActivity.class)));

        // The typed code has spaces and lower case, yet the title shows P0741: the screen trims
        // and upper-cases it. Both routes must list the same parts.
        pickModel(openModels(openBrands(), 0), 0, " p0741 ");
        RepairQuotationActivity quote = AppRig.next(RepairQuotationActivity.class);
        assertEquals(expected, parts(quote));
        assertEquals("选择维修备件\tP0741", text(quote, R.id.act_title_two_tv));
    }

    @Test
    public void selectedPartsTotalCostAndOfferOnePerGroup() throws Exception {
        pickModel(openModels(openBrands(), 0), 0, "P0730");
        RepairQuotationActivity quote = AppRig.next(RepairQuotationActivity.class);
        parts(quote);
        // Worked totals: N89 (320 / 480) plus 滤网 (80 / 120) gives 400 / 600. 阀体总成 is tapped twice,
        // so it adds nothing. In row 2, tapping 滤网 replaces ATF油6L, since each row keeps one part.
        tapTag(quote, 0, 1); // N89电磁阀 320 / 480
        tapTag(quote, 1, 0); // 阀体总成 1800 / 2600, then tapped off again
        tapTag(quote, 1, 0);
        tapTag(quote, 2, 0); // ATF油6L, then 滤网 80 / 120 takes its place
        tapTag(quote, 2, 1);
        // The offer button fills both totals, which are shown with two decimals and 元.
        quote.findViewById(R.id.act_offer_cost_bt).performClick();
        assertEquals("400.00元", text(quote, R.id.act_repair_cost));
        assertEquals("600.00元", text(quote, R.id.act_offer_cost));
    }

    @Test
    public void unknownFaultCodeShowsNoDataAndServerDownShowsRequestFailed() throws Exception {
        pickModel(openModels(openBrands(), 0), 0, "P9999");
        AppRig.next(RepairQuotationActivity.class);
        // The toast follows the reply, so the test waits for any toast before comparing its text.
        AppRig.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("没有查到数据，请检查故障码。", ShadowToast.getTextOfLatestToast());

        // With Servers stopped, a fresh brand screen's request fails. The 20 s wait is longer than
        // the others to leave room for the failing connection.
        Servers.stop();
        Robolectric.buildActivity(RepairQuotationSelectBrandActivity.class).setup();
        AppRig.waitFor(() -> "数据请求失败，请检测网络".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }
}
