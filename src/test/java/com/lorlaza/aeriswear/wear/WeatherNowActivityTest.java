/*
 * Runs the watch's WeatherNowActivity against a phone-side service over the data layer. The
 * activity asks for weather and maps, shows a grid pager of cards once the weather arrives, and
 * shows an error frame if no answer comes within 8 s. Helpers swipe the pager one card left with
 * synthetic touch events and wait for a card's map. Robolectric's round and notround qualifiers
 * set the screen shape, which also changes the error frame's padding. tearDown takes the activity
 * through pause, stop and destroy, then destroys whichever service the test started.
 */
package com.lorlaza.aeriswear.wear;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.WeatherTestBase;
import com.lorlaza.aeriswear.service.ListenerService;
import com.lorlaza.aeriswear.util.ImageUtils;
import com.lorlaza.aeriswear.util.PrefManager;
import com.lorlaza.aeriswear.wear.service.OngoingNotificationListenerService;
import com.lorlaza.aeriswear.wear.util.ShapeWear.ScreenShape;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The watch's weather cards, asked of the phone's listener through the data layer. */
@RunWith(RobolectricTestRunner.class)
public class WeatherNowActivityTest extends WeatherTestBase {
    /**
     * This holds ListenerService, or the watch's own listener service in the tests where no phone
     * answers.
     */
    private ServiceController<?> phone;
    private ActivityController<WeatherNowActivity> watch;
    private WeatherNowActivity a;

    @After
    public void tearDown() {
        // Every test calls start, so watch is never null here.
        watch.pause().stop().destroy();
        if (phone != null) phone.destroy();
    }

    private void start(boolean withPhone) {
        // The phone service is created before the activity, so it is listening when the activity
        // asks during setup.
        if (withPhone) phone = Robolectric.buildService(ListenerService.class).create();
        watch = Robolectric.buildActivity(WeatherNowActivity.class).setup();
        a = watch.get();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private View pagerWhenShown() {
        // The pager is added only once the weather arrives, so it is looked up until present.
        waitFor(() -> a.findViewById(R.id.gridPager) != null);
        return a.findViewById(R.id.gridPager);
    }

    /** Waits for the map of the shown card, then swipes left to the next card. */
    private Object mapThenSwipe(View pager) {
        // The map loads after its card is shown, so the test waits for the drawable.
        waitFor(() -> ((ImageView) a.findViewById(R.id.ivRadar)).getDrawable() != null);
        Object map = ((ImageView) a.findViewById(R.id.ivRadar)).getDrawable();
        swipe(pager);
        return map;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock, which runs delayed tasks such as the 8 s timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void swipe(View pager) {
        // This is a drag from x 280 to x 40 at y 160 over 100 ms, which moves to the next card.
        // The final idle lets the page settle.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 160, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 160, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, 160, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "notround")
    public void freeUserGetsNowOutlookExtendedAndOneMapCard() {
        WeatherCard.storeListOfCards(app, WeatherCard.convertStringToCards(
                "NOW,OUTLOOK,EXTENDED_FORECAST,LOCAL_RADAR,REGIONAL_RADAR"));
        start(true);
        assertEquals(ScreenShape.RECTANGLE, a.getScreenShape());
        View pager = pagerWhenShown();
        View error = a.findViewById(R.id.frameError);
        // On a rectangular screen the error frame has equal top and bottom padding; on a round one
        // the bottom is larger.
        assertEquals(error.getPaddingTop(), error.getPaddingBottom());
        assertEquals("72°", text(R.id.tvTemp));
        assertEquals("Minneapolis", text(R.id.tvWeatherLoc));
        // The splash is hidden once the weather is shown.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ivSplash).getVisibility());
        swipe(pager);
        assertEquals("7 am", text(R.id.tvSmForeTime));
        // The outlook card has no fifth small forecast; the extended card that follows does.
        assertNull(a.findViewById(R.id.sfFive));
        swipe(pager);
        assertEquals("82", ((TextView) a.findViewById(R.id.sfFive).findViewById(R.id.tvSmForeTempHigh)).getText().toString());
        swipe(pager);
        // The fourth card is the first map. After one more swipe the same drawable is still shown,
        // because a free user gets only one map card.
        Object map = mapThenSwipe(pager);
        assertSame(map, ((ImageView) a.findViewById(R.id.ivRadar)).getDrawable());
        // the answer cancelled the timeout
        idle(9000);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void freeUserWithThreeCardsGetsThoseThree() {
        WeatherCard.storeListOfCards(app, WeatherCard.convertStringToCards("NOW,OUTLOOK,EXTENDED_FORECAST"));
        start(true);
        View pager = pagerWhenShown();
        // The three swipes go past the last card, which stays on the extended forecast; there is
        // no map card.
        for (int i = 0; i < 3; i++) swipe(pager);
        assertNotNull(a.findViewById(R.id.sfFive));
        assertNull(a.findViewById(R.id.ivRadar));
    }

    @Test
    @Config(qualifiers = "round")
    public void roundWatchOfAProUserGetsEveryMapCardInTurn() {
        PrefManager.setPro(app, true);
        WeatherCard.storeListOfCards(app, WeatherCard.convertStringToCards(
                "NOW,OUTLOOK,EXTENDED_FORECAST,LOCAL_SATS,REGIONAL_RADAR,REGIONAL_CONVECTIVE"));
        start(true);
        assertEquals(ScreenShape.ROUND, a.getScreenShape());
        View pager = pagerWhenShown();
        View error = a.findViewById(R.id.frameError);
        assertTrue(error.getPaddingBottom() > error.getPaddingTop());
        // Three swipes reach the first map card, and each map card then shows a different
        // drawable.
        for (int i = 0; i < 3; i++) swipe(pager);
        Object sat = mapThenSwipe(pager);
        Object radar = mapThenSwipe(pager);
        Object conv = mapThenSwipe(pager);
        assertNotSame(sat, radar);
        assertNotSame(radar, conv);
    }

    @Test
    public void noAnswerShowsTheErrorFrameWhoseRetryAsksAgainAndCancelCloses() {
        // the watch's own listener keeps a node connected, but no phone app answers
        phone = Robolectric.buildService(OngoingNotificationListenerService.class).create();
        start(false);
        View error = a.findViewById(R.id.frameError);
        assertEquals(View.GONE, error.getVisibility());
        // After 8000 ms the error frame appears, but the activity stays open.
        idle(8000);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(a.isFinishing());
        // Retry asks again and waits 8 s anew
        a.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, error.getVisibility());
        // 7900 ms then 100 ms show that the timeout restarted at the click and fires 8000 ms after
        // it.
        idle(7900);
        assertEquals(View.GONE, error.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, error.getVisibility());

        phone.destroy();
        // With a phone that answers, the retry hides the error and shows the splash until the
        // weather arrives.
        phone = Robolectric.buildService(ListenerService.class).create();
        a.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivSplash).getVisibility());
        pagerWhenShown();
        assertEquals("72°", text(R.id.tvTemp));

        // Cancel on the error frame finishes the activity.
        a.findViewById(R.id.btnCancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aMapReplyAskedForByAnEarlierOpeningIsDroppedBeforeTheWeatherComes() {
        phone = Robolectric.buildService(OngoingNotificationListenerService.class).create();
        start(false);
        // This map reply arrives before any weather, so the pager must not appear.
        PutDataMapRequest put = PutDataMapRequest.create("/requestradarmap");
        put.getDataMap().putString("WEATHER_CARD_LIST", "NOW,OUTLOOK,EXTENDED_FORECAST,LOCAL_RADAR");
        put.getDataMap().putAsset("MAP_IMAGE", ImageUtils.createAssetFromBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        Wearable.DataApi.putDataItem(null, put.asPutDataRequest());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.findViewById(R.id.gridPager));
    }

    @Test
    public void noPhoneShowsTheFailureConfirmationAndCloses() {
        // With no service running at all, the activity shows the failure confirmation, whose
        // message asks for a connected phone, and then finishes.
        start(false);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ConfirmationActivity.FAILURE_ANIMATION,
                next.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
        assertTrue(next.getStringExtra(ConfirmationActivity.EXTRA_MESSAGE).contains("phone is connected"));
        assertTrue(a.isFinishing());
    }
}
