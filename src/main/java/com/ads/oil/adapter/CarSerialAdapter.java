/*
 * Binds each CarMode to the single text view of its row; recycling and child lookup come from
 * CommonAdapter and the shared ViewHolder.
 */
package com.ads.oil.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.ads.oil.entity.CarMode;
import com.ads.oil.two.R;

import java.util.List;

/**
 * 车系和年款的列表
 * A row shows CarMode.toString() (the series, or the year and model); the series chosen last is
 * highlighted.
 */
public class CarSerialAdapter extends CommonAdapter<CarMode> {

    public CarSerialAdapter(Context context, List<CarMode> datas, @LayoutRes int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, View view, CarMode item, int position) {
        holder.setText(view, R.id.item_car_serial_tv, item.toString());
        // The background is set on every bind, not only for the selected item, because a recycled
        // row would otherwise keep the colour of the item it showed before.
        holder.get(view, R.id.item_car_serial_tv).setBackgroundResource(item.isSelect() ? R.color.tag_selected : R.color.tag_normal);
    }
}
