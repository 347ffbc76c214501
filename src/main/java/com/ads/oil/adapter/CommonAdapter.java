/*
 * Base list adapter that gets each row from one layout id. The platform asks getCount for the row
 * total, then calls getView per visible position, which reuses or inflates a row and hands it with
 * its item to the subclass's convert. The list is held by reference and swapped through upData,
 * which asks for a redraw.
 */
package com.ads.oil.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的列表适配器,子类只需在convert中绑定一行的数据
 * A null list shows no rows. Rows are recycled; each row caches its children through
 * ViewHolder.
 *
 * @param <T> 一行的数据类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> mDatas;
    private int mLayoutId;

    /**
     * @param context  上下文
     * @param datas    数据, 可以为null
     * @param layoutId 一行的布局
     */
    public CommonAdapter(Context context, List<T> datas, @LayoutRes int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    /**
     * 更新数据; the list is kept as given (not copied), so passing the adapter's own changed list
     * works too.
     *
     * @param datas 新的数据
     */
    public void upData(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // getView calls this only for positions below getCount, which is 0 while the list is null,
        // so a null list is never indexed there.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it; the list adds the returned view itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        }
        convert(ViewHolder.getInstance(), convertView, getItem(position), position);
        return convertView;
    }

    /**
     * 绑定一行的数据
     *
     * @param holder   取子控件的工具
     * @param view     这一行的View
     * @param item     这一行的数据
     * @param position 位置
     */
    public abstract void convert(ViewHolder holder, View view, T item, int position);
}
