package com.lorlaza.aeriswear;

import android.os.Bundle;

import com.lorlaza.aeriswear.fragment.AerisPreferenceFragment;

/**
 * Shows the settings (AerisPreferenceFragment) and keeps its Pro entries in line with the billing
 * state.
 */
public class SettingsActivity extends AbstractBillProcessor {

    /**
     * Null while the billing check in super.onCreate runs; the fragment then reads the Pro flag
     * itself when it is created.
     */
    private AerisPreferenceFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new AerisPreferenceFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void handleProUpdated(boolean isPro) {
        if (fragment != null && fragment.isAdded()) {
            fragment.setPro(isPro);
        }
    }
}
