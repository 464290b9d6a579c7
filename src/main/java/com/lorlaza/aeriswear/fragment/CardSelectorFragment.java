/*
 * Shows a list of cards in an alert dialog and reports either a picked card or a removal to an
 * OnCardSelectedListener, together with the 1-based screen position the dialog was opened for. The
 * caller must configure it through setOnScreenSelectedListener before calling show.
 */
package com.lorlaza.aeriswear.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.listview.ScreenChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This dialog fragment is responsible for selecting another card/screen for the app.
 */
public class CardSelectorFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * These fields are set through setOnScreenSelectedListener before show, and onCreateDialog
     * reads them. When the system recreates the dialog, they come back from its saved state and
     * the listener from its target fragment.
     */
    private OnCardSelectedListener listener;
    /**
     * Built in onCreateDialog over screens; onItemClick reads the picked card from it by position.
     */
    private ScreenChoiceAdapter adapter;
    private Dialog dialog;
    private List<WeatherCard> screens;
    /**
     * Index of the current card within screens, or -1 when adding; only a value above -1 adds the
     * remove button.
     */
    private int selected = -1;
    private int screenPos;

    public CardSelectorFragment() {
    }


    public CardSelectorFragment setOnScreenSelectedListener(OnCardSelectedListener listener, int screenPos,
                                                            int selected, List<WeatherCard> screens) {
        this.listener = listener;
        this.selected = selected;
        this.screenPos = screenPos;
        this.screens = screens;
        // Only a Fragment listener can be recovered after recreation; any other listener comes
        // back null, and the null checks then skip the callbacks.
        if (listener instanceof Fragment) setTargetFragment((Fragment) listener, 0);
        return this;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            listener = (OnCardSelectedListener) getTargetFragment();
            selected = savedInstanceState.getInt("selected");
            screenPos = savedInstanceState.getInt("screenPos");
            // Unchecked cast, which matches the ArrayList written in onSaveInstanceState.
            screens = (List<WeatherCard>) savedInstanceState.getSerializable("screens");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.card_selector_title));
        ListView listView = (ListView)getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_choose_screen, null);
        builder.setView(listView);
        listView.setOnItemClickListener(this);
        adapter = new ScreenChoiceAdapter(screens, getActivity());
        if (selected > -1) {
            adapter.setSelectedIndex(selected);
            // The remove button passes only the position, not a card.
            builder.setNeutralButton(getString(R.string.card_selector_remove_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        listener.onRemoveCardSelected(screenPos);
                    }
                    dialog.cancel();
                }
            });
        }
        listView.setAdapter(adapter);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected", selected);
        outState.putInt("screenPos", screenPos);
        // Copied into an ArrayList so the saved value is Serializable whatever list type the
        // caller passed.
        outState.putSerializable("screens", new ArrayList<>(screens));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WeatherCard screen = adapter.getItem(position);
        if (listener != null) {
            listener.onCardSelected(screen, screenPos);
        }
        // Dismisses after notifying, whether or not a listener is set.
        dismiss();
    }

    /**
     * This interface is responsible for being notified when a screen has been selected.
     */
    public interface OnCardSelectedListener {
        /**
         * position is the 1-based screen position given to setOnScreenSelectedListener.
         */
        public void onCardSelected(WeatherCard card, int position);
        public void onRemoveCardSelected(int position);
    }

}
