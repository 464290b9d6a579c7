package com.lorlaza.aeriswear.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;

import com.lorlaza.aeris.communication.AerisProgressListener;
import com.lorlaza.aeriswear.AerisBarActivity;
import com.lorlaza.aeriswear.OttoSingleton;
import com.lorlaza.aeriswear.R;

/**
 * Simple extension of the fragment class that controls the display
 * of the progress indicator found in the top of the Aeris action bar.
 */
public class AerisFragment extends Fragment implements AerisProgressListener {

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so bus events reach the fragment
        // for its whole life, even while it has no view.
        OttoSingleton.getInstance().register(this);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OttoSingleton.getInstance().unregister(this);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keeps the weather layers item out of the menu while this fragment is shown.
        if(menu.findItem(R.id.menu_weather_layers) != null) {
            menu.removeItem(R.id.menu_weather_layers);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /*
     * (non-Javadoc)
     * @see com.lorlaza.aeris.communication.AerisProgressListener#showProgress()
     */
    @Override
    public void showProgress() {
        // getActivity() is null while detached, so late progress callbacks are ignored. The host
        // must be an AerisBarActivity or the cast fails.
        if(getActivity() != null)
            ((AerisBarActivity)getActivity()).showProgress();
    }

    /*
     * (non-Javadoc)
     * @see com.lorlaza.aeris.communication.AerisProgressListener#hideProgress()
     */
    @Override
    public void hideProgress() {
        if(getActivity() != null)
            ((AerisBarActivity)getActivity()).hideProgress();
    }
}
