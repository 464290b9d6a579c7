/*
 * Adapter for TestIconMapper rows; getHolder returns a new TestIconHolder per call, and the
 * constructor passes 0 as ListAdapter's third argument.
 */
package com.lorlaza.aeriswear.listview;

import android.app.Activity;

import java.util.List;

public class TestIconAdapter extends ListAdapter<TestIconMapper> {
    public TestIconAdapter(List<TestIconMapper> items, Activity activity) {
        super(items, activity, 0);
    }

    @Override
    public AdapterHolder<TestIconMapper> getHolder() {
        return new TestIconHolder();
    }
}
