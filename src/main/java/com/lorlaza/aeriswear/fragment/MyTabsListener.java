package com.lorlaza.aeriswear.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.lorlaza.aeriswear.AerisBarActivity;

/**
 * Shows one tab's fragment: it is made and added on the first selection (or taken back from the
 * activity's restored state), then attached on later selections and detached when another tab is
 * chosen.
 */
public class MyTabsListener implements ActionBar.TabListener {

    private final Class<? extends Fragment> fragmentClass;
    private final AerisBarActivity activity;
    private final String tag;
    private Fragment fragment;

    public MyTabsListener(Class<? extends Fragment> fragmentClass, AerisBarActivity activity, String tag) {
        this.fragmentClass = fragmentClass;
        this.activity = activity;
        this.tag = tag;
        this.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, fragmentClass.getName());
            ft.add(android.R.id.content, fragment, tag);
        } else {
            ft.attach(fragment);
        }
        activity.setCurrentFragment(fragment);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment != null) {
            ft.detach(fragment);
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
