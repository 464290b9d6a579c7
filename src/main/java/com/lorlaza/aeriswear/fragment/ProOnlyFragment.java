package com.lorlaza.aeriswear.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lorlaza.aeriswear.R;

/**
 * This dialog fragment tells why a feature needs the Pro upgrade and offers the upgrade.
 */
public class ProOnlyFragment extends DialogFragment {

    /**
     * These fields are set through setListener before show, and onCreateDialog reads them. When
     * the system recreates the dialog, they come back from its saved state and the listener from
     * its target fragment, or else its activity.
     */
    private OnUpgradeSelectedListener listener;
    private String reason;
    private String title;

    public ProOnlyFragment() {
    }

    /**
     * Returns this so the call can chain straight into show(). The dialog has no title.
     */
    public ProOnlyFragment setListener(OnUpgradeSelectedListener listener, String reason) {
        return setListener(listener, reason, null);
    }

    public ProOnlyFragment setListener(OnUpgradeSelectedListener listener, String reason, String title) {
        this.listener = listener;
        this.reason = reason;
        this.title = title;
        if (listener instanceof Fragment) setTargetFragment((Fragment) listener, 0);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            listener = (OnUpgradeSelectedListener) (getTargetFragment() != null ? getTargetFragment() : getActivity());
            reason = savedInstanceState.getString("reason");
            title = savedInstanceState.getString("title");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(reason);
        builder.setPositiveButton(getString(R.string.upgrade_to_pro_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onUpgradeSelected();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("reason", reason);
        outState.putString("title", title);
    }

    /**
     * This interface is responsible for being notified when the upgrade has been chosen.
     */
    public interface OnUpgradeSelectedListener {
        public void onUpgradeSelected();
    }
}
