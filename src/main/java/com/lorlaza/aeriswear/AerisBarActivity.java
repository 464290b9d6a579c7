package com.lorlaza.aeriswear;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeriswear.fragment.AerisPreferenceFragment;
import com.lorlaza.aeriswear.fragment.ExtForecastFragment;
import com.lorlaza.aeriswear.fragment.MapFragment;
import com.lorlaza.aeriswear.fragment.MyTabsListener;
import com.lorlaza.aeriswear.fragment.ObservationFragment;
import com.lorlaza.aeriswear.fragment.ProOnlyFragment;
import com.lorlaza.aeriswear.fragment.RefreshInterface;
import com.lorlaza.aeriswear.location.LocationUtil;
import com.lorlaza.aeriswear.service.NotificationService;
import com.lorlaza.aeriswear.util.CacheManager;
import com.lorlaza.aeriswear.util.PrefManager;

import java.util.ArrayList;
import java.util.List;

import org.codechimp.apprater.AppRater;

/**
 * The primary Activity for this app.
 * This ActionBarActivity houses and controls the Fragments ObservationFragment, ExtForecastFragment,
 * and MapFragment.
 */
public class AerisBarActivity extends AbstractBillProcessor implements ProOnlyFragment.OnUpgradeSelectedListener {

    /**
     * Created only in initActivity, so it stays null until both permissions are held. onResume and
     * onDestroy check for that.
     */
    private LocationUtil locationUtil;

    /**
     * Also created only in initActivity, so showProgress and hideProgress do nothing before then.
     */
    private ProgressBar progressBar;

    /**
     * The menu used throughout this app.
     * With options for refresh, settings, location and upgrade to pro.
     */
    private Menu menu;

    /**
     * The int for handling the startActivityForResult based android SharedPreference Menu.
     * Used to determine when the settings menu is clicked.
     */
    public final static int SETTINGS_REQUEST = 0;


    /**
     * refresh works only when this also implements RefreshInterface. Otherwise the cast failure is
     * just logged.
     */
    private Fragment currentFragment;
    /**
     * Shares the value 0 with SETTINGS_REQUEST. That is harmless because the two codes arrive
     * through different callbacks.
     */
    private static final int REQUEST_PERMISSIONS = 0;


    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.checkGooglePlayServicesAvailable(this, 1);
        // Before initActivity, locationUtil is null and this request is skipped.
        if (LocationUtil.isLocationServicesActive(this, true) && CacheManager.isUsingDefaultLoc(this)) {
            Logger.i("LocationServices", "<--- Requesting Single Loc");
            if (locationUtil != null)
                locationUtil.getSingleLocation();
        }
    }

    @Override
    public void onDestroy() {
        // The superclass releases the billing processor before location is disconnected.
        super.onDestroy();

        if (locationUtil != null) {
            locationUtil.disconnect();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass billing check runs before any menu exists, so its handleProUpdated call
        // finds menu null. onCreateOptionsMenu applies the stored flag later.
        super.onCreate(savedInstanceState);
        try {
            // Initialization waits until both permissions are held. Otherwise it continues from
            // onRequestPermissionsResult.
            boolean fineGranted = (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            boolean readExternalGranted = (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            //NEED TO REQUEST PERMISSIONS EXPLICITLY FOR SDK 23 and above
            if (!fineGranted || !readExternalGranted) {
                requestMultiplePermissions();
            } else {
                initActivity();
            }
        } catch (Exception e) {
            // After this toast the activity stays open with nothing initialized.
            Toast.makeText(this, "An error has occurred, please restart the application.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests permissions in the Manifest.
     */
    private void requestMultiplePermissions(){

        String fine = android.Manifest.permission.ACCESS_FINE_LOCATION;
        String readExternal = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        int hasFine = ContextCompat.checkSelfPermission(this, fine);
        int hasReadExternal = ContextCompat.checkSelfPermission(this, readExternal);

        List<String> permissions = new ArrayList<String>();

        // Only missing permissions are requested, so the order of grantResults follows this list.
        if (hasFine != PackageManager.PERMISSION_GRANTED) {
            permissions.add(fine);
        }

        if (hasReadExternal != PackageManager.PERMISSION_GRANTED) {
            permissions.add(readExternal);
        }

        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, params, REQUEST_PERMISSIONS);
        } else {
            initActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Only the first result is checked. When both were requested, index 0 is fine
                // location and the storage result is not looked at.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initActivity();
                } else {
                    Toast.makeText(this, R.string.permissions_verbiage, Toast.LENGTH_LONG).show();
                    // On denial the activity closes after 5000 ms, leaving time to read the toast.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 5000);
                }
                break;
        }
    }

    /**
     * Initialize certain components of the Activity.
     */
    private void initActivity(){
        locationUtil = new LocationUtil(this);
        locationUtil.connect();

        // Horizontal and indeterminate, and hidden until showProgress is called.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.INVISIBLE);

        // Place the ProgressBar to the decorView, so we don't have to modify the view hierarchy
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.addView(progressBar);

        // Use ViewTreeObserver to add an OnGlobalLayout listener
        // Remember you have to remove the listener yourself
        ViewTreeObserver observer = progressBar.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Calculate the Y-Coordinate where you want the
                // ProgressBar to be placed

                // Obtain the styled attributes of the current theme
                TypedArray styledAttributes = getTheme().
                        obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
                // Obtain the actionBarSize
                int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
                styledAttributes.recycle();


                // Pixel offset below the action bar. For example, bar height 16 and action bar 56
                // give 16 + 6 + 56 = 78.
                progressBar.setY(progressBar.getHeight() + 6 + mActionBarSize);

                ViewTreeObserver observer = progressBar.getViewTreeObserver();
                // Removed after the first layout pass, so the position is computed only once.
                observer.removeOnGlobalLayoutListener(this);
            }
        });


        //Sets the action bar and the various "tabs"
        ActionBar bar = getSupportActionBar();
        // Create a new tab, set its title and add a listener that will be called when it is changed
        ActionBar.Tab oTab = bar.newTab().setText("Now");
        oTab.setTabListener(new MyTabsListener(ObservationFragment.class, this, "Observation"));

        ActionBar.Tab eTab = bar.newTab().setText("Forecast");
        eTab.setTabListener(new MyTabsListener(ExtForecastFragment.class, this, "Extended"));

        ActionBar.Tab mTab =  bar.newTab().setText("Maps");
        mTab.setTabListener(new MyTabsListener(MapFragment.class, this, "Maps"));

        //add tabs to action bar
        bar.addTab(oTab, true);
        // Only the "Now" tab is selected when the tabs are added.
        bar.addTab(eTab, false);
        bar.addTab(mTab, false);

        //sets the tab navigation view rather than the drop down menu
        showTabsNav();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Prompt user to rate the app after enough launches occur and days pass since installation
        AppRater.app_launched(this, 5, 7);
    }

    @Override
    public void handleProUpdated(boolean isPro) {
        // Before onCreateOptionsMenu the menu is null. The state then lives only in PrefManager
        // and is applied when the menu is created.
        if (menu != null) {
            if (isPro) {
                menu.removeItem(R.id.action_pro);
            } else {
                // Added only when absent, so repeated non-Pro calls never duplicate the item.
                MenuItem item = menu.findItem(R.id.action_pro);
                if (item == null) {
                    menu.add(Menu.NONE, R.id.action_pro, Menu.NONE, getString(R.string.upgrade_to_pro_title));
                }

            }
        }
    }

    /**
     * Method for initializing the default menu items.
     * @param menu - menu to initialize
     * @return true so the menu is displayed
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        // Brings a freshly inflated menu in line with the stored Pro flag.
        handleProUpdated(PrefManager.isPro(this));
        return true;
    }

    /**
     * Implemented method that handles the menu click events.
     * Consists of settings button, refresh button, set location button and upgrade to pro button.
     * @param item - item in the menu that was clicked.
     * @return boolean whether the click event was handled or not
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case listed here reports the click as handled.
        boolean retValue = true;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_settings:
                intent = new Intent(this, SettingsActivity.class);
                startActivityForResult(intent, SETTINGS_REQUEST);
                break;
            case R.id.action_set_location:
                intent = new Intent(this, LocationSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.action_pro: {
                FragmentManager fm = getFragmentManager();
                ProOnlyFragment proOnly = new ProOnlyFragment();
                // Passing this as listener routes the dialog's upgrade choice to onUpgradeSelected
                // and on to startPurchaseForPro.
                proOnly.setListener(this,  AerisPreferenceFragment.getProReasoning(this), "Pro");
                proOnly.show(fm, "Upgrade To Pro");
                break;
            }
            case R.id.action_refresh:
                refresh();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * A helper method that refreshes the current fragment instance being displayed.
     */
    private void refresh() {
        if (currentFragment != null) {
            try {
                ((RefreshInterface) currentFragment).refreshPressed();
            } catch (ClassCastException ex) {
                Logger.e("Refresh", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Saves the index of the current navigation tab.
     *
     * @param outState - the instance of the saved bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onRestoreInstanceState under the same key.
        int currentTabIndex = getSupportActionBar().getSelectedNavigationIndex();
        outState.putInt("currentTabIndex", currentTabIndex);
    }

    /**
     * A set method for the current fragment.
     * @param fragment - fragment to replace
     */
    public void setCurrentFragment(Fragment fragment) {
        this.currentFragment = fragment;
    }


    /**
     * Overriding the activity result used in starting the SettingsActivity from onOptionsItemSelected.
     *
     * @param requestCode - the request code of the started activity
     * @param resultCode - must be 1 for the settings request to run the refresh
     * @param data - passed on to the default handling only when not null
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This replaces the billing override in the superclass. Results with null data never reach
        // it, so they are never passed to the billing processor.
        if (requestCode == SETTINGS_REQUEST && resultCode == AerisPreferenceFragment.UNIT_CHANGED_RESULT) {
            refresh();
            startService(new Intent(this, NotificationService.class));
        }
        else if (data != null) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Override for restoring the instance state of this activity.
     * Used to restore the current tab index.
     * @param savedInstanceState - the saved bundle
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the first tab when the key is absent. A failed selection is ignored.
        int currentTabIndex = savedInstanceState.getInt("currentTabIndex", 0);
        try {
            getSupportActionBar().setSelectedNavigationItem(currentTabIndex);
        } catch (Exception ignored) {}
    }

    /**
     * Helper method to handle the ActionBar tabs displays.
     */
    private void showTabsNav() {
        ActionBar ab = getSupportActionBar();
        try{
            // The mode is switched only when it is not already tabs.
            if(ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_TABS){
                ab.setDisplayShowTitleEnabled(true);
                ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            }
        }
        catch(Exception ignored){}
    }

    public LocationUtil getLocationUtil() {
        return locationUtil;
    }

    @Override
    public void onUpgradeSelected() {
        this.startPurchaseForPro();
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

}
