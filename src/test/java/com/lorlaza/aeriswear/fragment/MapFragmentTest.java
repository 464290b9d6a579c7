/*
 * Checks the third tab. It shows the 320 by 320 map the server returns, whose colour follows from
 * the requested layer list. With the dark base setting on and the kept data dropped, a refresh
 * loads the dark layers instead.
 */
package com.lorlaza.aeriswear.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import com.lorlaza.aeriswear.AerisBarActivity;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.WeatherTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapFragmentTest extends WeatherTestBase {

    private ActivityController<AerisBarActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** The colour the stand-in map server gives a map of these layers. */
    private static int colour(String layers) {
        // Opaque alpha over the low 24 bits of the layer string's hash; the first check compares
        // against the hash of "flat,,admin".
        return 0xff000000 | (layers.hashCode() & 0xffffff);
    }

    private static Bitmap map(ImageView view) {
        // Null until an image has been set, so waitFor can poll on it.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void mapsTabShowsTheServersMapAndTheDarkBaseSettingChangesIt() {
        controller = Robolectric.buildActivity(AerisBarActivity.class).setup();
        AerisBarActivity a = controller.get();
        ActionBar bar = a.getSupportActionBar();
        bar.selectTab(bar.getTabAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        final ImageView view = (ImageView) a.findViewById(R.id.ivMaps);
        waitFor(() -> map(view) != null);
        assertEquals(320, map(view).getWidth());
        assertEquals(320, map(view).getHeight());
        // The layers asked for by default are "flat,,admin", with an empty middle layer.
        assertEquals(colour("flat,,admin"), map(view).getPixel(0, 0));

        app.getSharedPreferences("aeris_preferences", 0).edit().putBoolean(app.getString(R.string.dark_base_map_key), true).commit();
        // the map kept ten minutes ago is stale
        app.getSharedPreferences("aeris_wear_preferences", 0).edit().clear().commit();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // With the dark setting both outer layers switch to their "-dk" forms.
        waitFor(() -> map(view).getPixel(0, 0) == colour("flat-dk,,admin-dk"));
    }
}
