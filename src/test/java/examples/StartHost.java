/*
 * Prepares a Robolectric test as a device's system would, then waits on the screen and records it.
 * start runs the server over stubs/data, points the aeris.api.url and aeris.maps.url properties at
 * it, grants location and storage permissions, reports a GPS fix and creates both listener
 * services; the examples call it before building the activity. runUntil drives the main looper
 * until a condition holds, and show prints the visible texts and draws the window into a PNG under
 * target.
 */
package examples;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlaza.aeriswear.service.ListenerService;
import com.lorlaza.aeriswear.wear.service.OngoingNotificationListenerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.server.WeatherApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start examples, as a device and its system would do it: the weather API
 * stand-in server on 127.0.0.1 with the sample data in stubs/data, the permissions, a location fix,
 * and the wearable listener services created as the system creates them.
 */
final class StartHost {

    static WeatherApiServer start() throws IOException {
        WeatherApiServer server = WeatherApiServer.start(new File("stubs/data"));
        System.setProperty("aeris.api.url", server.baseUrl());
        System.setProperty("aeris.maps.url", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(44.98);
        fix.setLongitude(-93.27);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        // Only create() runs, with no start command or binding, so each service is just created as
        // the system first creates it.
        Robolectric.buildService(ListenerService.class).create();
        Robolectric.buildService(OngoingNotificationListenerService.class).create();
        return server;
    }

    /** Runs the main looper, the background requests finishing meanwhile, until the condition holds. */
    static void runUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, so a condition that never holds ends in an
        // AssertionError after about 20 seconds instead of hanging the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not show the weather in time");
            }
            // Idling runs the main-thread tasks queued so far, such as results posted by
            // background requests; the 20 ms sleep gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Prints the texts on the screen and writes a screenshot of it to target/{name}.png. */
    static void show(Activity activity, String name, int width, int height) throws IOException {
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Exact measure specs fix the pixel size regardless of the configured screen; for example,
        // the phone uses 720 by 1280, which is 360 by 640 dp at xhdpi's factor of two.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all of its children, so texts in
        // hidden or gone parts of the screen are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
