package com.lorlaza.aeriswear.listview;

import android.widget.BaseAdapter;

/**
 *
 * A scrollable adapter that also keeps track of what object has been pressed.
 */
public abstract class IndexMonitorAdapter extends BaseAdapter {

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    /**
     * Both indices start at -1, meaning nothing selected or pressed; setters do no range check.
     */
    protected int qtyPressedIndex = -1;
    protected int selectedIndex = -1;

    public int getQtyPressedIndex() {
        return qtyPressedIndex;
    }

    public void setQtyPressedIndex(int qtyPressedIndex) {
        this.qtyPressedIndex = qtyPressedIndex;
    }
}
