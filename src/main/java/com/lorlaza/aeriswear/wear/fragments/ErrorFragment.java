/*
 * Shows an error message and its stack text on one page. The caller sets both strings through
 * setText before the view exists, and onCreateView copies each non-null string into its text view.
 */
package com.lorlaza.aeriswear.wear.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlaza.aeriswear.R;

public class ErrorFragment extends Fragment {

    private String msg;
    private String stack;

    private TextView msgTextView;
    private TextView stackTextView;

    /**
     * Returns this, so the call can be chained right after construction.
     */
    public Fragment setText(String msg, String stack) {
        this.msg = msg;
        this.stack = stack;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radar, container, false);

        stackTextView = (TextView) view.findViewById(R.id.tvErrorStack);
        msgTextView = (TextView) view.findViewById(R.id.tvErrorMsg);

        if (msg != null) msgTextView.setText(msg);
        if (stack != null) stackTextView.setText(stack);

        return view;
    }
}
