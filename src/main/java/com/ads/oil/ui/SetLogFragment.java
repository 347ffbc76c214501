/*
 * Lists stored LogMessage records with their error code, time and message, and hands a tapped
 * record to the host SetActivity to show the error. The records are loaded once in onCreate, so
 * log entries written later appear only when the fragment is created again.
 */
package com.ads.oil.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ads.oil.adapter.CommonAdapter;
import com.ads.oil.adapter.ViewHolder;
import com.ads.oil.mode.LogMessage;
import com.ads.oil.two.R;
import com.ads.oil.util.DbXutils;
import com.ads.oil.util.StringUtils;

import java.util.List;

public class SetLogFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Queried through DbXutils.selectSort on the LogTime column with the arguments true and 50;
     * both the adapter and onItemClick read this same list.
     */
    List<LogMessage> mLogMessages;

    public static SetLogFragment newInstance() {
        return new SetLogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogMessages = DbXutils.getInstance().selectSort(LogMessage.class, "LogTime", true, 50);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_set_log, container, false);
        ListView lv = view.findViewById(R.id.fragment_set_show_log_message_lv);
        lv.setOnItemClickListener(this);
        lv.setAdapter(new CommonAdapter<LogMessage>(getActivity(), mLogMessages, R.layout.item_set_log_fragment) {
            @Override
            public void convert(ViewHolder holder, View view, LogMessage item, int position) {
                holder.setText(view, R.id.item_log_error_code, String.valueOf(item.getErrorCode()));
                // Times are shown in the "yyyy-MM-dd HH:mm:ss" pattern through
                // StringUtils.formatDate.
                holder.setText(view, R.id.item_log_time, StringUtils.formatDate(item.getLogTime(), "yyyy-MM-dd HH:mm:ss"));
                holder.setText(view, R.id.item_log_error_message, item.getLogMessage());
            }
        });
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the host to be SetActivity, which creates this fragment; the message
        // and error code of the tapped row go to its onHintError.
        SetActivity activity = (SetActivity) getActivity();
        if (activity != null) {
            activity.onHintError(mLogMessages.get(position).getLogMessage(), mLogMessages.get(position).getErrorCode());
        }
    }
}
