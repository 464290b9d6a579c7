/*
 * Shows one weather advisory on its own portrait-only screen. onCreate reads a JSON string from
 * the launching Intent's extras and parses it into an AdvisoriesResponse. It then fills three
 * TextViews with the advisory body, the advisory name in capitalized words, and an "Until" line
 * built from the expiry timestamp. If the JSON is missing or can't be parsed, the activity shows a
 * toast and finishes.
 */
package com.lorlaza.aeriswear;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.response.AdvisoriesResponse;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.util.WeatherUtil;
import com.lorlaza.aeris.util.WordsCapitalizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Advisory Activity that handles the display of advisory data, as its own page.
 */
public class AdvisoryActivity extends ActionBarActivity {
    private static final String TAG = AdvisoryActivity.class.getSimpleName();

    private AdvisoriesResponse response;
    private TextView typeTextView;
    private TextView detailTextView;
    private TextView untilTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts as empty rather than null, so if the action bar setup or the extras lookup
        // throws, the null check below still passes. Parsing the empty string then throws
        // JSONException and reaches the failure path.
        String jsonString = "";
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            jsonString = getIntent().getExtras().getString(Constants.ADVISORY_JSON);
        } catch (Exception e) {
            Logger.e(TAG, "AdvisoryActivity.java: " + e.getMessage());
        }

        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                response = new AdvisoriesResponse(AerisDataJSON.fromJSON(json));
                // The layout is set only after the JSON parses, so a failed load never shows an
                // empty advisory screen.
                setContentView(R.layout.activity_advisory);

                detailTextView = (TextView) findViewById(R.id.tvAdvisoryDetail);
                detailTextView.setText(response.getAdvisoryDetail().body);

                typeTextView = (TextView) findViewById(R.id.tvAdvisoryType);
                // The name is lowercased before capitalizeEveryWord, so any capitals that remain
                // come only from that helper.
                typeTextView.setText(WordsCapitalizer.capitalizeEveryWord(response.getAdvisoryDetail().name.toLowerCase()));

                String untilText = "Until " + WeatherUtil.getFormatFromISO(response.getTimestamps().expiresISO, "h:mm a zzz, EEE MMM d, yyyy");
                untilTextView = (TextView) findViewById(R.id.tvAdvUntil);
                untilTextView.setText(untilText);

            } catch (JSONException e) {
                Logger.i(TAG, "JSON data could not be parsed.");
                failLoadingAdvisory();
            }
        } else {
            Logger.i(TAG, "There was no json data for advisory.");
            failLoadingAdvisory();
        }
    }

    /**
     * Used by both failure paths: shows a long toast on the application context, then closes this
     * activity.
     */
    private void failLoadingAdvisory() {
        Toast.makeText(getApplicationContext(), "Something went wrong loading advisory.", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home :
                // Up opens AerisBarActivity with FLAG_ACTIVITY_BROUGHT_TO_FRONT and finishes this
                // screen, returning true to mark the item handled.
                Intent upIntent = new Intent(this, AerisBarActivity.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(upIntent);
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
