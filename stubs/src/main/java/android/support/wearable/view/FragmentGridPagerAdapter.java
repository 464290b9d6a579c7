// Stand-in for the wearable UI library's FragmentGridPagerAdapter: gives a GridViewPager the
// fragment of each row and column, shown through the platform FragmentManager it is built with.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentGridPagerAdapter {

    final FragmentManager fragmentManager;
    GridViewPager pager;

    public FragmentGridPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getFragment(int row, int col);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /**
     * Makes the pager show the current page again from getFragment.
     */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.showPage();
        }
    }
}
