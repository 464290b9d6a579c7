/*
 * Lets the user search places by name and pick one, or switch back to the device's location.
 * Pressing Enter in the search box starts a PlacesTask, which calls back onPlacesLoaded or
 * onPlacesFailed on this activity. onPlacesLoaded fills the places field and the list's row labels
 * in the same order, so a tapped row's position finds its MyPlace. Tapping a row stores that place
 * in MyPlacesDb and sets the use-my-location preference to true. The device-location button sets
 * it to false. Both paths post a LocationChoiceChanged on the OttoSingleton bus and then finish.
 */
package com.lorlaza.aeriswear;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lorlaza.aeris.communication.Action;
import com.lorlaza.aeris.communication.AerisRequest;
import com.lorlaza.aeris.communication.Endpoint;
import com.lorlaza.aeris.communication.EndpointType;
import com.lorlaza.aeris.communication.loaders.PlacesTask;
import com.lorlaza.aeris.communication.loaders.PlacesTaskCallback;
import com.lorlaza.aeris.communication.parameter.LimitParameter;
import com.lorlaza.aeris.communication.parameter.PlaceParameter;
import com.lorlaza.aeris.model.AerisError;
import com.lorlaza.aeris.model.Place;
import com.lorlaza.aeris.response.PlacesResponse;
import com.lorlaza.aeriswear.db.MyPlace;
import com.lorlaza.aeriswear.db.MyPlacesDb;
import com.lorlaza.aeriswear.location.LocationChoiceChanged;
import com.lorlaza.aeriswear.util.EditTextEnterListener;
import com.lorlaza.aeriswear.util.EnterPressedDelegate;
import com.lorlaza.aeriswear.util.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds places by name and stores the chosen one as "my location", or goes back to the device's
 * location. Either choice is posted as a LocationChoiceChanged and closes the screen.
 */
public class LocationSearchActivity extends ActionBarActivity implements EnterPressedDelegate, PlacesTaskCallback,
        AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Holds the same order as the row labels, so a list position indexes the matching MyPlace.
     * Each load clears and refills it.
     */
    private List<MyPlace> places = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        EditText searchEditText = (EditText) findViewById(R.id.etSearch);
        // EditTextEnterListener calls onEnterPressed on this activity when Enter is pressed in the
        // box.
        searchEditText.setOnKeyListener(new EditTextEnterListener(this));
        listView = (ListView) findViewById(R.id.lvPlaces);
        listView.setOnItemClickListener(this);
        findViewById(R.id.btnUseDeviceLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before the event is posted and the screen is closed.
                PrefManager.setUseMyLoc(LocationSearchActivity.this, false);
                OttoSingleton.getInstance().post(new LocationChoiceChanged(null, true));
                finish();
            }
        });
    }

    @Override
    public void onEnterPressed(int id, EditText view) {
        // Blank or space-only input starts no request.
        String text = view.getText().toString().trim();
        if (text.length() > 0) {
            // Asks the places endpoint with the CLOSEST action for the typed text, capped at 10
            // results.
            new PlacesTask(this, this).execute(new AerisRequest(new Endpoint(EndpointType.PLACES), Action.CLOSEST,
                    new PlaceParameter(text), new LimitParameter(10)));
        }
    }

    @Override
    public void onPlacesLoaded(List<PlacesResponse> responses) {
        // Clearing first keeps places and names the same length and order.
        places.clear();
        List<String> names = new ArrayList<>();
        for (PlacesResponse response : responses) {
            Place place = response.getPlace();
            MyPlace myPlace = new MyPlace();
            myPlace.name = place.name;
            myPlace.state = place.state;
            myPlace.country = place.country;
            // The coordinates come from the response's location, while the name, state and country
            // come from its place.
            myPlace.latitude = response.getLocation().lat;
            myPlace.longitude = response.getLocation().lon;
            places.add(myPlace);
            names.add(MyPlace.getTextDisplay(place));
        }
        // A new adapter is set on each load, so an empty result shows an empty list along with the
        // toast.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        if (places.isEmpty()) {
            Toast.makeText(this, R.string.location_search_none, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlacesFailed(AerisError aerisError) {
        // A failure shows the same message as no results, and the list keeps the earlier results.
        Toast.makeText(this, R.string.location_search_none, Toast.LENGTH_SHORT).show();
    }

    /**
     * The chosen place becomes my location.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyPlace place = places.get(position);
        // myLoc is not a stored column. getMyPlace sets it to true again when it reads the row
        // back.
        place.myLoc = true;
        MyPlacesDb db = new MyPlacesDb(this);
        db.saveMyPlace(place);
        // The helper is opened and closed around this single save.
        db.close();
        PrefManager.setUseMyLoc(this, true);
        OttoSingleton.getInstance().post(new LocationChoiceChanged(place, false));
        finish();
    }
}
