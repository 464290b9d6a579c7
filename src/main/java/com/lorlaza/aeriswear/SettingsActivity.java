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
        // A recreated activity keeps its restored fragment, which the open dialogs point back to.
        if (savedInstanceState != null) {
            fragment = (AerisPreferenceFragment) getFragmentManager().findFragmentById(android.R.id.content);
        } else {
            fragment = new AerisPreferenceFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void handleProUpdated(boolean isPro) {
        if (fragment != null && fragment.isAdded()) {
            fragment.setPro(isPro);
        }
    }
}
