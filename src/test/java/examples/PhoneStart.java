/*
 * Starts the phone activity after StartHost prepares the host, waits for the temperature text,
 * then prints the screen's texts and writes target/phone.png.
 */
package examples;

import android.widget.TextView;

import com.lorlaza.aeriswear.AerisBarActivity;
import com.lorlaza.aeriswear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the phone app on the sample data and shows its Now tab (README: "Start the programs"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneStart {

    @Test
    public void phoneApp() throws Exception {
        StartHost.start();
        final AerisBarActivity activity = Robolectric.buildActivity(AerisBarActivity.class).setup().get();
        final TextView temp = (TextView) activity.findViewById(R.id.tvTemp);
        // Setup can return before the weather arrives, so this polls the main looper until tvTemp
        // is filled, failing after 20 seconds.
        StartHost.runUntil(() -> temp.getText().length() > 0);
        System.out.println("Phone app, Now tab:");
        StartHost.show(activity, "phone", 720, 1280);
    }
}
