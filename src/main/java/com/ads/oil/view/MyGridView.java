/*
 * Displays a list of WordButton keys in a grid and forwards key presses to a
 * WordButtonClickListener. updateData swaps in a new list and reattaches the single adapter, whose
 * getView binds each list item to a button view, stores it as the view's tag, and labels the
 * button with the item's word.
 */
package com.ads.oil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ads.oil.inter.WordButtonClickListener;
import com.ads.oil.mode.WordButton;
import com.ads.oil.two.R;

import java.util.ArrayList;
import java.util.List;

public class MyGridView extends GridView {

    private Context mContext;
    private WordButtonClickListener mWordButtonListener;

    public static final int COUNTS_WORDS = 24;

    /**
     * Starts empty so the grid shows nothing until updateData; the list passed in is used as
     * given, not copied.
     */
    private List<WordButton> mArrayList = new ArrayList<>();

    private MyGridAdapter mAdapter;

    private Animation mScaleAnimation;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // One adapter lives for the whole view; it always reads the current mArrayList.
        mAdapter = new MyGridAdapter();
        this.setAdapter(mAdapter);
    }


    public void updateData(List<WordButton> list) {
        mArrayList = list;
        // Setting the same adapter again makes the grid query the new count and rebuild its item
        // views.
        setAdapter(mAdapter);
    }

    public void setWordButtonListener(WordButtonClickListener mWordButtonListener) {
        this.mWordButtonListener = mWordButtonListener;
    }

    class MyGridAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The holder is the list's WordButton itself; it gets its index and button whenever
            // a view shows its position.
            WordButton holder;
            if (convertView == null) {
                convertView = ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_grid_view, null);
                // Each list item gets the index of its position and a reference to the button
                // showing it, so items change as they are drawn.
                holder = mArrayList.get(position);
                holder.setIndex(position);

                holder.setViewButton(convertView.findViewById(R.id.item_btn));
                final View item = convertView;
                holder.getViewButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requires setWordButtonListener to have been called before any key is
                        // pressed. The tag holds the WordButton of the position shown now.
                        mWordButtonListener.onWordButtonClick((WordButton) item.getTag());
                    }
                });


                convertView.setTag(holder);
            } else {
                // A recycled view takes this position's WordButton and hands it its button.
                holder = mArrayList.get(position);
                holder.setIndex(position);
                holder.setViewButton(convertView.findViewById(R.id.item_btn));
                convertView.setTag(holder);
            }
            // The label comes from the item's word, so an empty word shows a blank key.
            holder.getViewButton().setText(holder.getWordString());
            return convertView;
        }
    }
}
