/*
 * Builds an alert dialog with a title, a message and two buttons. The positive button opens the
 * system location-source settings screen, and the negative one only cancels the dialog. All texts
 * come from string resources.
 */
package com.lorlaza.aeriswear.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.lorlaza.aeriswear.R;

/**
 * This dialog fragment tells that location services are off and opens their settings.
 */
public class LocationServiceFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.location_services_off_title));
        builder.setMessage(getString(R.string.location_services_off_message));
        builder.setPositiveButton(getString(R.string.location_services_settings_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Opens the location settings as a separate screen; this app gets no result back
                // from it.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancels the dialog and does nothing more.
                dialog.cancel();
            }
        });
        return builder.create();
    }
}
