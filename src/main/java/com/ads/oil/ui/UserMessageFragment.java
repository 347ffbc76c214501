/*
 * Shows the user message screen by inflating fragment_user_message, with no logic beyond
 * inflation.
 */
package com.ads.oil.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ads.oil.two.R;

/**
 * 用户信息Fragment
 */

public class UserMessageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_message, container, false);
    }
}
