/*
 * Shows a numeric keypad dialog that builds a decimal string of up to six characters and hands it,
 * with its parsed value, to KeypadCallBacks when the confirm key is pressed. Keys come from
 * json/Keypad.json in assets; onCreateView parses them, binds them to the grid through
 * CommonAdapter and installs the close, backspace and key handlers, while onStart sizes the
 * window. setHint and setCancel must be called before the view is created to take effect, setSpot
 * is read on each decimal point press, and setKeypadCallBacks must precede a valid confirm.
 */
package com.ads.oil.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.inter.KeypadCallBacks;
import com.ads.oil.mode.DataMode;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberKeypadDialogFragment extends DialogFragment {

    /**
     * Filled from the JSON in onCreateView; the click handler indexes it by grid position, so its
     * order is the key order.
     */
    private List<DataMode> mDataModes;
    private String mHint = "等量交换(升)";
    /**
     * Holds the typed value; recreated empty each time the view is created.
     */
    private StringBuffer mStringBuffer;
    private TextView mInputContentTv;
    private static final String OK = "确定";
    private static final String SPOT = ".";
    /**
     * mSpot allows the decimal point key; mCancel decides whether outside touches close the
     * dialog.
     */
    private boolean mSpot = true, mCancel = true;
    private KeypadCallBacks mKeypadCallBacks;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = getActivity();
            // Without an attached activity the screen size is unknown, so the window keeps its
            // default size.
            if (activity == null) {
                return;
            }
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Window window = dialog.getWindow();
            // The width is 35% of the screen width, e.g. 1080 pixels gives 378; height follows the
            // content.
            if (window != null)
                window.setLayout((int) (metrics.widthPixels * 0.35), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        dialog.setCancelable(true);
        // mCancel is read here only, so setCancel after the view exists does not change
        // outside-touch behavior.
        dialog.setCanceledOnTouchOutside(mCancel);

        Window window = dialog.getWindow();
        // Requesting no title here works because the fragment sets the dialog content only after
        // onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        mStringBuffer = new StringBuffer();
        View view = inflater.inflate(R.layout.dialog_number_keypad, container);

        mInputContentTv = view.findViewById(R.id.dialog_oil_keyboard_number_tv);
        ImageButton backspaceBtn = view.findViewById(R.id.dialog_oil_backspace_im);
        GridView gridView = view.findViewById(R.id.dialog_number_keypad_gv);
        ImageButton closeIv = view.findViewById(R.id.dialog_number_close_iv);

        mDataModes = new ArrayList<>();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Each array element must have "Txt" and "ImageResName"; if parsing fails midway, the
            // keys read before the error stay and the rest are dropped. Without an activity the
            // key list stays empty.
            String keypadJson = FileUtils.assetsRead("json/Keypad.json", activity);
            try {
                JSONArray array = new JSONArray(keypadJson.trim());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    DataMode dataMode = new DataMode(jsonObject.getString("Txt"), jsonObject.getString("ImageResName"));
                    mDataModes.add(dataMode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mInputContentTv.setHint(mHint);

        gridView.setAdapter(new CommonAdapter<DataMode>(getActivity(), mDataModes, R.layout.item_number_keypad) {
            @Override
            public void convert(ViewHolder viewHolder, View item, DataMode dataMode, int position) {
                String txt = dataMode.getTxt();
                int numberColor = ContextCompat.getColor(getActivity(), R.color.number_color);
                int wx1 = ContextCompat.getColor(getActivity(), R.color.wx1);
                int color;
                // The confirm key is drawn in the wx1 color and every other key in number_color;
                // the icon is looked up from the entry's resource name.
                if (OK.equals(txt)) {
                    color = wx1;
                } else {
                    color = numberColor;
                }

                viewHolder.setVectorText(item, R.id.item_number_if
                        , FileUtils.getStringResId(getActivity(), dataMode.getResName()), color);
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        backspaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace clears the whole input, not one character; on an already empty input
                // it only restores the hint.
                if (mStringBuffer.length() > 0) {
                    mStringBuffer.setLength(0);
                    mInputContentTv.setText(mStringBuffer.toString());
                } else {
                    mInputContentTv.setHint(mHint);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String txt = mDataModes.get(position).getTxt();

                if (OK.equals(txt)) {
                    // An empty input or a lone "." is rejected before parsing.
                    if (mStringBuffer.length() < 1 || SPOT.equals(mStringBuffer.toString())) {
                        AuiLittleMethods.showToast(getActivity(), "请准确输入数值");
                        return;
                    }
                    double value = 0;
                    try {
                        value = Double.valueOf(mStringBuffer.toString().trim());
                    } catch (NumberFormatException e) {
                        // After a parse failure value stays 0, so the "> 0" check below also
                        // fires and shows a second toast.
                        AuiLittleMethods.showToast(getActivity(), "输入值异常");
                        MobclickAgent.reportError(getActivity(), e);
                    }

                    if (value <= 0) {
                        AuiLittleMethods.showToast(getActivity(), "请输入大于0的数值");
                        return;
                    }
                    // This handler does not dismiss the dialog.
                    mKeypadCallBacks.onKeypadPositive(mStringBuffer.toString(), value);
                } else {
                    // Any non-confirm key is refused once six characters are typed, the point
                    // included; for example "123.45" blocks further keys.
                    if (mStringBuffer.length() > 5) {
                        AuiLittleMethods.showToast(getActivity(), "输入长度不大于6位");
                        return;
                    }
                    if (SPOT.equals(txt)) {
                        // With setSpot(false) the point key does nothing; otherwise a second point
                        // is ignored.
                        if (mSpot) {
                            if (mStringBuffer.indexOf(SPOT) != -1) {
                                if (SPOT.equals(txt))
                                    return;
                            }
                            mStringBuffer.append(txt);
                        }
                    } else {
                        // at most two digits after the decimal point
                        int index = mStringBuffer.indexOf(SPOT);
                        if (index != -1) {
                            // For "12.3" the point is at 2 and one digit follows (4 - 1 - 2), so
                            // "4" is added; for "12.34" two follow and the digit is dropped.
                            if ((mStringBuffer.length() - 1 - index) >= 2) {
                                return;
                            }
                            mStringBuffer.append(txt);
                        } else {
                            mStringBuffer.append(txt);
                        }
                    }
                    // Reached also when setSpot(false) made the point key a no-op, which redraws
                    // unchanged text.
                    mInputContentTv.setText(mStringBuffer.toString());
                }
            }
        });

        return view;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public void setSpot(boolean spot) {
        mSpot = spot;
    }

    public void setKeypadCallBacks(KeypadCallBacks keypadCallBacks) {
        mKeypadCallBacks = keypadCallBacks;
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }
}
