package com.lorlaza.aeriswear.listview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a list of items, each row made and filled by a holder from getHolder(). The selected row
 * gets the pressed background; 0 means no background.
 */
public abstract class ListAdapter<T> extends IndexMonitorAdapter {

    private List<T> items;
    private LayoutInflater inflater;
    private int pressedBackground;

    public ListAdapter(List<T> items, Activity activity, int pressedBackground) {
        this.items = items;
        this.inflater = activity.getLayoutInflater();
        this.pressedBackground = pressedBackground;
    }

    /**
     * A new holder for one row.
     */
    public abstract AdapterHolder<T> getHolder();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder<T> holder;
        if (convertView == null) {
            holder = getHolder();
            convertView = holder.inflateView(inflater);
            convertView.setTag(holder);
        } else {
            holder = (AdapterHolder<T>) convertView.getTag();
        }
        holder.populateView(items.get(position), position);
        convertView.setBackgroundResource(position == selectedIndex ? pressedBackground : 0);
        return convertView;
    }
}
