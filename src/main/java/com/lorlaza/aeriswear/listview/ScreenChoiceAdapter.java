/*
 * Adapter for a list of WeatherCard items; getHolder returns a new ScreenChoiceHolder on every
 * call, and the constructor passes the pressed-item background drawable to ListAdapter.
 */
package com.lorlaza.aeriswear.listview;

import android.app.Activity;

import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.R;

import java.util.List;

public class ScreenChoiceAdapter extends ListAdapter<WeatherCard> {

    public ScreenChoiceAdapter(List<WeatherCard> items, Activity activity) {
        super(items, activity, R.drawable.list_item_bg_pressed);
    }

    @Override
    public AdapterHolder<WeatherCard> getHolder() {
        return new ScreenChoiceHolder();
    }


}
