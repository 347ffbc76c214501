/*
 * Shows one list of label and value rows, given through fragment arguments, and opens a QR code
 * dialog whose text is all the rows joined together. The type argument picks the mode: 0 for
 * device info, 1 for the electronic scale, which also shows a reset button. Reset asks for
 * confirmation, empties the ElectronicSaysMode table, then upScaleMessage fetches fresh rows from
 * the host SetActivity and rebuilds the adapter data and the QR dialog. The rows are read from
 * arguments in onCreate, before onCreateView builds the list from them.
 */
package com.ads.oil.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.inter.CustomDialogCallBacks;
import com.ads.oil.mode.ElectronicSaysMode;
import com.ads.oil.mode.HintMessageMode;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.DbXutils;
import com.ads.oil.view.CustomDialogFragment;
import com.ads.oil.view.QrCodeDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class SetDeviceFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Argument key for the row list, written by newInstance and read in onCreate.
     */
    private final static String KEY_HINT_MESSAGE = "key_hint_message";
    private final static String KEY_TYPE_FRAGMENT = "key_type_fragment";

    private List<HintMessageMode> mMessageModes;
    private ListView mDeviceMessageLv;
    /**
     * Built once in onCreateView and rebuilt by upScaleMessage; onItemClick shows this instance.
     */
    private QrCodeDialogFragment mCodeDialogFragment;
    /**
     * 0 - 手机信息
     * 1 - 电子称
     */
    private int mType;

    private DataBaseHelper mDataBaseHelper;

    public static SetDeviceFragment newInstance(List<HintMessageMode> list, int type) {
        Bundle              args     = new Bundle();
        SetDeviceFragment   fragment = new SetDeviceFragment();
        // putParcelableArrayList needs an ArrayList, so the cast works only when the caller passes
        // one; both lists built in SetActivity are ArrayLists.
        args.putParcelableArrayList(KEY_HINT_MESSAGE, (ArrayList) list);
        args.putInt(KEY_TYPE_FRAGMENT, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataBaseHelper = DataBaseHelper.getInstance();

        Bundle bundle = getArguments();
        // Without arguments the list stays null and mType stays 0, so the fragment acts as the
        // device info page with no rows.
        if (null != bundle) {
            mMessageModes = bundle.getParcelableArrayList(KEY_HINT_MESSAGE);
            mType = bundle.getInt(KEY_TYPE_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_set_device, container, false);
        mDeviceMessageLv = view.findViewById(R.id.fragment_set_show_device_message_lv);
        mDeviceMessageLv.setOnItemClickListener(this);
        mDeviceMessageLv.setAdapter(new CommonAdapter<HintMessageMode>(getActivity(), mMessageModes, R.layout.item_device_message) {
            @Override
            public void convert(ViewHolder holder, View view, HintMessageMode item, int position) {
                holder.setText(view, R.id.item_device_hint_tv, item.getHint());
                holder.setText(view, R.id.item_device_message_tv, item.getMessage());
            }
        });

        Button cleanBt = view.findViewById(R.id.fragment_reset_scale_bt);
        cleanBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintClean();
            }
        });

        String dialogTitle = getString(R.string.dialog_title_device);
        String dialogHint = getString(R.string.dialog_hint);
        // Type 1 switches the dialog to the scale title and scan hint and shows the reset button;
        // every other value hides the button.
        if (mType == 1) {
            dialogTitle = getString(R.string.dialog_title_scale);
            dialogHint = getString(R.string.dialog_scan);
            cleanBt.setVisibility(View.VISIBLE);
        } else {
            cleanBt.setVisibility(View.GONE);
        }
        // The QR dialog text is a snapshot of mMessageModes. Whenever the list changes, the dialog
        // must be rebuilt, as upScaleMessage does.
        onSetQrCode(dialogTitle, dialogHint);
        return view;
    }

    /**
     * 设置二维码弹窗
     *
     * @param title 标题
     * @param hint  提示
     */
    private void onSetQrCode(String title, String hint) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list gives empty QR text.
        if (null != mMessageModes && mMessageModes.size() > 0) {
            for (int i = 0; i < mMessageModes.size(); i++) {
                HintMessageMode messageMode = mMessageModes.get(i);
                // Hint and message are joined with no separator and each row ends in a newline;
                // for example hint "Time" with message "12:00" adds "Time12:00\n".
                sb.append(messageMode.getHint());
                sb.append(messageMode.getMessage());
                sb.append("\n");
            }
        }
        mCodeDialogFragment = QrCodeDialogFragment.newInstanceMessage(sb.toString(), title, hint, getString(R.string.dialog_pos_ok));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row opens the same dialog. The isAdded check keeps a second tap from showing it
        // again while it is already shown, and the activity checks skip the call while the host is
        // finishing or gone.
        if (getActivity() != null && !getActivity().isFinishing() && !mCodeDialogFragment.isAdded()) {
            mCodeDialogFragment.show(getActivity().getSupportFragmentManager(), "code_dialog_fragment");
        }
    }

    /**
     * 电子秤页重新读取电子秤数据(清除后, 在此页或通用设置里); 设备信息页不变
     * The host must be SetActivity for the cast below.
     */
    @SuppressWarnings("unchecked")
    public void upScaleMessage() {
        SetActivity setActivity = (SetActivity) getActivity();
        // The device info page has no stored data to reload, so only type 1 goes on, and only
        // while attached to a host.
        if (mType != 1 || setActivity == null) {
            return;
        }
        mMessageModes = setActivity.getScaleMessageList();
        ((CommonAdapter<HintMessageMode>) mDeviceMessageLv.getAdapter()).upData(mMessageModes);
        onSetQrCode(getString(R.string.dialog_title_scale), getString(R.string.dialog_scan));
    }

    public void hintClean() {
        // The event is recorded before the activity check, so it is logged even when no dialog can
        // be shown.
        mDataBaseHelper.insertEvent(6033);
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.setShowClose(true);
        // The dialog cannot be dismissed by back or an outside tap, so it ends only through its
        // positive, negative or close actions.
        fragment.setCancelable(false);
        fragment.setShowNegative(true);
        fragment.setTitle(getString(R.string.dialog_title_scale_clean));
        fragment.setMessage(getString(R.string.dialog_title_scale_clean_hint));
        fragment.setCallBacks(new CustomDialogCallBacks() {
            @Override
            public void onPositive() {
                DbXutils dbXutils = DbXutils.getInstance();
                try {
                    // Empties the whole ElectronicSaysMode table. The rebuilt list then shows the
                    // placeholder values.
                    dbXutils.cleanTable(ElectronicSaysMode.class);
                    upScaleMessage();
                } catch (DbException e) {
                    // On a database error the table may be unchanged, and the list is not rebuilt.
                    AuiLittleMethods.showToast(getActivity(), "清除失败");
                }
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onClose() {

            }
        });
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(fragment, "dialog_fragment");
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }
}
