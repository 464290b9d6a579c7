package com.lorlaza.aeriswear.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lorlaza.aeriswear.R;

/**
 * This dialog fragment tells why a feature needs the Pro upgrade and offers the upgrade.
 */
public class ProOnlyFragment extends DialogFragment {

    /**
     * These fields are set through setListener before show, and onCreateDialog reads them.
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
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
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

    /**
     * This interface is responsible for being notified when the upgrade has been chosen.
     */
    public interface OnUpgradeSelectedListener {
        public void onUpgradeSelected();
    }
}
