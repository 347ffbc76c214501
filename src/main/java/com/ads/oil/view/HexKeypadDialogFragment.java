/*
 * Shows a dialog of hexadecimal keys built from a fixed label list and laid out by MyGridView,
 * above a row of hidden placeholder buttons. onCreate sets a titleless Holo dialog style;
 * onCreateView configures the dialog window, inflates the layout, fills the placeholder row and
 * hands the key list to the grid.
 */
package com.ads.oil.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ads.oil.inter.WordButtonClickListener;
import com.ads.oil.mode.WordButton;
import com.ads.oil.two.R;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 英文/数字键盘
 */
public class HexKeypadDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 样式须在对话框创建前设置
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        // Back cancels the dialog, touches outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the dialog's default window background with a transparent one.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Twenty labels in grid order; the two empty strings give keys with no text.
        String hexCode[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "0", ".", "", "", "OK"};

        List<WordButton> words = new ArrayList<>();
        for (String word : hexCode) {
            words.add(new WordButton(word));
        }


        View view = inflater.inflate(R.layout.keypad_dialog, container);

        LinearLayout linearLayout = view.findViewById(R.id.dialog_keyboard_select_word_ll);
        // Each placeholder is 100 by 100 pixels, since LayoutParams takes raw pixel sizes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
        // Six blank buttons drawn with the blank-word background are added to the row and marked
        // not visible through WordButton.setVisible.
        for (int i = 0; i < 6; i++) {
            View viewBtn = ((LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_grid_view, null);
            WordButton bt = new WordButton();
            Button button = viewBtn.findViewById(R.id.item_btn);
            button.setText("");
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.game_wordblank);
            bt.setViewButton(button);
            bt.setVisible(false);
            linearLayout.addView(bt.getViewButton(), params);
        }

        MyGridView gridView = view.findViewById(R.id.dialog_keyboard_gv);
        // A listener is set because MyGridView's key handler calls it without a null check; this
        // one ignores presses.
        gridView.setWordButtonListener(new WordButtonClickListener() {
            @Override
            public void onWordButtonClick(WordButton wordButton) {

            }
        });
        gridView.updateData(words);


        return view;
    }
}
