/*
 * Builds the single-row grid of pages for a wearable pager. Column 0 shows current conditions,
 * column 1 the short outlook, column 2 the extended forecast, and each column from 3 up shows a
 * radar image. getFragment creates the first three pages anew on every call. Radar pages are kept
 * in an array indexed by column, so setFragmentBitmap can give an image to a page that already
 * exists, or create the page early. The number of columns depends on the pro flag and numCards.
 */
package com.lorlaza.aeriswear.wear.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.support.wearable.view.FragmentGridPagerAdapter;

import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.shared.model.Forecast;
import com.lorlaza.aeriswear.wear.model.ObservationModel;

import java.util.List;

public class AerisFragmentAdapter extends FragmentGridPagerAdapter {

    private ObservationModel model;
    private List<Forecast> periods;
    private List<Forecast> extended;
    private Bitmap[] m_fragmentBitmaps;
    private RadarFragment[] m_fragments;
    private boolean m_isPro = false;
    private int m_numCards = 4;

    public AerisFragmentAdapter(FragmentManager fm, ObservationModel model,
                                List<Forecast> periods, List<Forecast> extended,
                                boolean isPro, int numCards) {
        super(fm);
        Logger.i("WeatherNowActivity", "Constructing adapter");

        this.model = model;
        this.periods = periods;
        this.extended = extended;
        m_isPro = isPro;
        m_numCards = numCards;

        // Both arrays have numCards slots and are indexed by column. getFragment only reads slots
        // 3 and up, and any index of numCards or more throws ArrayIndexOutOfBoundsException.
        m_fragments = new RadarFragment[m_numCards];
        m_fragmentBitmaps = new Bitmap[m_numCards];
    }
    /**
     * Creates the radar page for this index if it is missing, then passes it the bitmap.
     * RadarFragment.setImage shows the image at once if its view exists, or keeps it until
     * onCreateView. The index must be below numCards.
     */
    public void setFragmentBitmap(int fragmentIndex, Bitmap bitmap) {
        if (m_fragments[fragmentIndex] == null) {
            m_fragments[fragmentIndex] = new RadarFragment();
        }
        m_fragments[fragmentIndex].setImage(bitmap);
    }

    @Override
    public Fragment getFragment(int row, int col) {
        Fragment fragment;
        switch (col) {
            case 0:
                fragment = new ObservationFragment().setData(model);
                break;
            case 1:
                fragment = new OutlookFragment().setData(periods, model.location);
                break;
            case 2:
                fragment = new ExtendedFragment().setData(extended, model.location);
                break;
            default:
                // Reuses the cached radar page, so repeated calls for the same column return the
                // same instance. For example, with pro and numCards 6, columns 3, 4 and 5 each
                // keep their own RadarFragment.
                if (m_fragments[col] == null) {
                    m_fragments[col] = new RadarFragment();
                }
                if (m_fragmentBitmaps[col] != null) {
                    m_fragments[col].setImage(m_fragmentBitmaps[col]);
                }
                fragment = m_fragments[col];
                break;
        }
        Logger.i("TEST", fragment.toString());
        return fragment;
    }

    @Override
    public int getRowCount() {
        // With a single row, getFragment ignores its row argument and switches on the column only.
        return 1;
    }

    @Override
    public int getColumnCount(int i) {
        // Non-pro users get at most four columns, which is one radar card, and fewer when numCards
        // is below four.
        return (!m_isPro) ? Math.min(4, m_numCards) : m_numCards;
    }

}
