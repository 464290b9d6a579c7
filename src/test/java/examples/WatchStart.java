/*
 * Starts the watch activity after StartHost prepares the host and waits until the card pager
 * exists. It then swipes left once per card after the first, printing each card's texts and saving
 * a 320 by 320 screenshot; before the map card it also waits for the radar image.
 */
package examples;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.WeatherNowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the watch app beside the phone app's listener on the sample data, and pages through its
 * cards up to the first map card (README: "Start the programs").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w160dp-h160dp-notround-xhdpi")
public class WatchStart {

    @Test
    public void watchApp() throws Exception {
        StartHost.start();
        final WeatherNowActivity activity = Robolectric.buildActivity(WeatherNowActivity.class).setup().get();
        StartHost.runUntil(() -> activity.findViewById(R.id.gridPager) != null);
        View pager = activity.findViewById(R.id.gridPager);
        String[] cards = {"Now", "Outlook", "Extended", "Map"};
        for (int card = 0; card < cards.length; card++) {
            if (card > 0) {
                swipeLeft(pager);
            }
            // Index 3 is the Map card, whose screenshot waits until ivRadar exists and holds a
            // drawable.
            if (card == 3) {
                StartHost.runUntil(() -> {
                    ImageView map = (ImageView) activity.findViewById(R.id.ivRadar);
                    return map != null && map.getDrawable() != null;
                });
            }
            System.out.println("Watch app, " + cards[card] + " card:");
            StartHost.show(activity, "watch-" + cards[card].toLowerCase(), 320, 320);
        }
    }

    private static void swipeLeft(View pager) {
        long now = SystemClock.uptimeMillis();
        // The drag runs from x 280 to 40 at mid-height 160, moving 240 px leftward on the 320 px
        // screen (160 dp at xhdpi), far past a touch slop; the move event lets the pager intercept
        // it.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 280, 160, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 160, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 40, 160, 0));
        // Idling runs the work the swipe posted to the main thread, such as the page change,
        // before the card is printed.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
