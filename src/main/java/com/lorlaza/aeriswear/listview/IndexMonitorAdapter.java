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
    protected int pressedIndex = -1;
    protected int selectedIndex = -1;

    public int getPressedIndex() {
        return pressedIndex;
    }

    public void setPressedIndex(int pressedIndex) {
        this.pressedIndex = pressedIndex;
    }
}
