/*
 * Shows the current weather on a watch screen using data fetched from a connected phone over the
 * Wearable data layer. Once the screen shape is detected, it picks a layout, connects a
 * GoogleApiClient, and starts an 8-second timeout. When connected, it sends a weather request to a
 * nearby node. The reply arrives in onDataChanged and builds a paged card view. The reply then
 * triggers requests for map cards, one at a time in the order of the phone's card list. The
 * timeout, the Retry and Cancel buttons, and failure callbacks share the error frame and the pulse
 * animation, and connection failures hand off to a failure confirmation screen.
 */
package com.lorlaza.aeriswear.wear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.shared.model.Forecast;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.fragments.AerisFragmentAdapter;
import com.lorlaza.aeriswear.wear.model.ObservationModel;
import com.lorlaza.aeriswear.wear.service.TimeoutAsync;
import com.lorlaza.aeriswear.wear.util.ShapeWear;
import com.lorlaza.aeriswear.wear.view.PulseDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WeatherNowActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener,
        TimeoutAsync.TimeoutCallback,
        View.OnClickListener {

    private static final boolean DEBUG = false;

    /**
     * Delay in milliseconds between startTimeout and the error frame appearing, unless
     * removeTimeout cancels it first.
     */
    private static final long TIMEOUT_MS = 8000;
    private static final String TAG = WeatherNowActivity.class.getSimpleName();
    /**
     * Stays UNDETECTED until the first shape callback, so getScreenShape returns UNDETECTED before
     * then.
     */
    private ShapeWear.ScreenShape m_screenShape = ShapeWear.ScreenShape.UNDETECTED;
    /**
     * Built in initActivity, so it is null until a shape is detected; onDestroy checks for null
     * for that reason.
     */
    private GoogleApiClient m_apiClient;

    private GridViewPager pager;
    private BoxInsetLayout layout;
    private FrameLayout frameError;
    /**
     * Null until the first weather reply has been rendered on the UI thread; map bitmaps that
     * arrive earlier are dropped.
     */
    private AerisFragmentAdapter adapter;
    private PulseDrawable pulse;
    private ImageView splashImageView;
    private ImageView progressView;

    private static final int TIMEOUT_MSG = 101;
    /**
     * Created with the activity on the main thread, so Handler's no-argument constructor binds it
     * to the main looper and timeout callbacks touch views safely.
     */
    private final TimeoutHandler timeoutHandler = new TimeoutHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShapeWear.setOnShapeChangeListener(new ShapeWear.OnShapeChangeListener() {

            @Override
            public void shapeDetected(ShapeWear.ScreenShape shape) {
                // Only the first detected shape initializes the activity; later shape reports are
                // ignored, so initActivity and its connect run once.
                if (m_screenShape == ShapeWear.ScreenShape.UNDETECTED) {
                    m_screenShape = shape;
                    initActivity(shape);
                }
            }
        });

        if (m_screenShape == ShapeWear.ScreenShape.UNDETECTED) {
            //This initializes the ShapeWear class, allowing ScreenShape detection
            ShapeWear.initShapeWear(this);
        }
    }

    /**
     * Runs only from the shape callback, so every view field and the API client stay unset until
     * detection. connect() is asynchronous and ends in onConnected, onConnectionFailed or
     * onConnectionSuspended. startTimeout is called right after it, so the 8-second window covers
     * both connecting and the first reply.
     */
    private void initActivity(ShapeWear.ScreenShape mode) {



        //--- Init layout
        if((mode == ShapeWear.ScreenShape.ROUND) || (mode == ShapeWear.ScreenShape.MOTO_ROUND) || Build.DEVICE.equals(Constants.MOTO_360_DEVICE_NAME))
            setContentView(R.layout.activity_weathernow_moto);
        else
            setContentView(R.layout.activity_weathernow);

        //--- Init google play client
        /* The activity is interested in Wearable events and low-level connection events */
        m_apiClient = new GoogleApiClient.Builder( this )
                        .addApi(Wearable.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();

        if (!m_apiClient.isConnected()) {
            m_apiClient.connect();
        }

        startTimeout();

        //--- Init layout
        frameError = (FrameLayout) findViewById(R.id.frameError);
        layout = (BoxInsetLayout) findViewById(R.id.biLayout);
        splashImageView = (ImageView) findViewById(R.id.ivSplash);
        progressView = (ImageView) findViewById(R.id.ivAnimation) ;

        findViewById(R.id.btnRetry).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        //--- Init Animation
        pulse = new PulseDrawable() ;
        // The pulse drawable is shared with hideOtherFrames and onClick, which stop and restart it
        // as the error frame is hidden or shown.
        progressView.setBackground(pulse) ;

        pulse.startAnimation() ;

    }

    /**
     * Returns the first shape detected, or UNDETECTED if detection has not reported yet.
     */
    public ShapeWear.ScreenShape getScreenShape(){
        return m_screenShape;
    }

    /**
     * Two-argument form always allows one resend on failure; lookForPhone only decides whether the
     * timeout restarts.
     */
    private void sendMessage(final String path, boolean lookForPhone) {
        sendMessage(path, true, lookForPhone);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The activity closes whenever it leaves the foreground, so each launch starts again with
        // shape detection and a fresh request.
        finish();
    }

    /**
     * Finds a nearby node and sends path to it with no payload. Example: sendMessage(path, true,
     * true) restarts the timeout, and on failure resends once as (path, false, true), which
     * neither restarts the timeout nor resends again. Map-card requests use (path, true, false):
     * they get one resend but never touch the timeout.
     */
    private void sendMessage(final String path, final boolean retry, final boolean lookForPhone) {
        if(retry && lookForPhone) {
            startTimeout();
        }
        /* Register to listen for data event */
        Wearable.DataApi.addListener(m_apiClient, this);

        PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(m_apiClient);

        nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(@NonNull NodeApi.GetConnectedNodesResult nodes) {
                // An empty or null node list means no phone is reachable, which goes straight to
                // the failure screen.
                if (nodes.getNodes() != null && nodes.getNodes().size() != 0) {
                    Node localNode = null;

                    // The loop does not break, so the last nearby node in the list is chosen.
                    for (int iNode = 0, iNodeCount = nodes.getNodes().size(); iNode < iNodeCount; iNode++) {
                        if (nodes.getNodes().get(iNode).isNearby()) {
                            localNode = nodes.getNodes().get(iNode);
                        }
                    }
                    // If nodes exist but none is nearby, nothing is sent and no failure screen
                    // opens; only a running timeout reports the problem.
                    if (localNode != null) {
                        PendingResult<MessageApi.SendMessageResult> result = Wearable.MessageApi.sendMessage(m_apiClient, localNode.getId(), path, null);

                        result.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                            @Override
                            public void onResult(@NonNull MessageApi.SendMessageResult sendMessageResult) {

                                if (sendMessageResult.getStatus().isSuccess()) {
                                    Log.v(TAG, "sendMessage: success: path is " + path);
                                } else {
                                    // Log an error
                                    Log.v(TAG, "sendMessage: failed: path is " + path);
                                }
                                if (retry) {
                                    if (!sendMessageResult.getStatus().isSuccess()) {
                                        Log.w(TAG, "sendMessage: first attempt failed, retrying to path " + path + "...");
                                        sendMessage(path, false, lookForPhone);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    launchFailedConnection();
                }
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {

        // The connection is checked again because this callback can only send when the client is
        // still connected.
        if( m_apiClient.isConnected() ){

            sendMessage( Constants.REQUEST_PATH, true );

        }else
            launchFailedConnection();
    }

    /**
     * Shows the failure confirmation with its message and animation, then finishes this activity.
     * Afterwards it unregisters the data listener and disconnects, but only if the client is still
     * connected.
     */
    private void launchFailedConnection(){
        Intent msgIntent = new Intent(this, ConfirmationActivity.class);

        if(msgIntent != null){
            msgIntent.putExtra(ConfirmationActivity.EXTRA_MESSAGE,"Unable to connect to handheld, please make sure the phone is connected to your wearable.");
            msgIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);

            startActivity(msgIntent);
            finish();
        }

        if( m_apiClient.isConnected() ){
            Wearable.DataApi.removeListener( m_apiClient, this );
            m_apiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

        // A suspended connection is treated the same as a failed one, ending the activity.
        launchFailedConnection();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        launchFailedConnection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown runs only for a client that was built and is still connected; any exception
        // while unregistering or disconnecting is ignored.
        if( m_apiClient != null && m_apiClient.isConnected() ){
            try {
                Wearable.DataApi.removeListener(m_apiClient, this);
                m_apiClient.disconnect();
            } catch ( Exception ex ) { }
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        try {

            //--- Did the datalayer requests go well?
            if( !dataEvents.getStatus().isSuccess() ){

                // A failed data-layer status closes the screen without showing the error frame.
                finish();

            }else{

                // The events are frozen before the buffer is released, so they stay readable after
                // release.
                List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
                dataEvents.release();

                //--- If we get to here, the datalayer requests went well, so we can get to the point
                if(m_apiClient.isConnected()){

                    for(DataEvent event: events){

                        if(event.getType() == DataEvent.TYPE_CHANGED){

                            DataMapItem dataMap = DataMapItem.fromDataItem(event.getDataItem());

                            Boolean isPro = dataMap.getDataMap().getBoolean("IS_PRO");
                            String cardList = dataMap.getDataMap().getString(Constants.WEATHER_CARDS);

                            // Card positions in this array are the fragment indices used by the
                            // adapter and by the map requests.
                            String[] arrCardList = cardList.split(",");

                            final String path = event.getDataItem().getUri().getPath();

                            if(Constants.REQUEST_PATH.equals(path)) {

                                Log.i(TAG, "Display info from " + path);

                                // Data has arrived, so the pending timeout is cancelled before any
                                // parsing that might throw.
                                removeTimeout();

                                final ObservationModel observation = new ObservationModel(dataMap.getDataMap());

                                final List<Forecast> threeHourForecast = new ArrayList<>();
                                String periodJson;
                                // Keys are Constants.PERIOD plus 0 to 3, each holding one Forecast
                                // as JSON; for example, the third period is read from PERIOD + 2.
                                for (int iPeriod = 0; iPeriod < 4; iPeriod++) { //only the next 4 periods are displayed
                                    periodJson = dataMap.getDataMap().getString(Constants.PERIOD + iPeriod);
                                    threeHourForecast.add(new Gson().fromJson(periodJson, Forecast.class));
                                }

                                final List<Forecast> dailyForecast = new ArrayList<>();
                                // Daily forecast for 5 days
                                for (int iPeriod=0; iPeriod<5; iPeriod++) {
                                    periodJson = dataMap.getDataMap().getString(Constants.PERIOD_DAILY+iPeriod);
                                    Forecast period = new Gson().fromJson(periodJson, Forecast.class);
                                    dailyForecast.add(period);
                                }

                                try{

                                    // View changes must happen on the UI thread; runOnUiThread
                                    // runs the runnable at once if already on that thread, and
                                    // otherwise posts it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Log.i(TAG, "set in runOnUiThread");
                                            // GONE hides the error frame; the helper also stops
                                            // the pulse and hides the splash and progress views.
                                            hideOtherFrames(View.GONE);

                                            pager = new GridViewPager(WeatherNowActivity.this);

                                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                            pager.setLayoutParams(params);

                                            // The adapter receives the full card count, so map
                                            // cards have slots before their bitmaps arrive.
                                            adapter = new AerisFragmentAdapter(getFragmentManager(), observation,
                                                    threeHourForecast, dailyForecast, isPro, arrCardList.length);

                                            pager.setAdapter(adapter);
                                            pager.setId(R.id.gridPager);

                                            layout.addView(pager);
                                        }
                                    });

                                }catch(Exception ex){ Log.d(TAG, "Exception in onDataChanged: " + ex.getMessage()); }

                                // Passing 2 makes sendMessageForNextCard read index 3. For a list
                                // "A,B,C,LOCAL_RADAR", that is LOCAL_RADAR, so REQUEST_RADARMAP is
                                // sent.
                                sendMessageForNextCard(arrCardList, 2);


                            }else if(Constants.REQUEST_RADARMAP.equals(path)) {

                                // Finds this card's slot by name, so the bitmap goes to the right
                                // fragment and the next request follows it in the list.
                                int currCardIndex = getCurrentCardIndex(arrCardList, "LOCAL_RADAR");

                                Asset mapAsset = dataMap.getDataMap().getAsset(Constants.MAP_IMAGE);

                                handleMapDataEvent(mapAsset, currCardIndex);

                                // Non-pro users receive only the first map card requested after
                                // the weather reply; pro users continue down the whole list.
                                if(isPro)
                                    sendMessageForNextCard(arrCardList,currCardIndex);

                            }else if(Constants.REQUEST_REGIONAL_RADARMAP.equals(path)) {

                                int currCardIndex = getCurrentCardIndex(arrCardList, "REGIONAL_RADAR");

                                Asset mapAsset = dataMap.getDataMap().getAsset(Constants.REGIONAL_MAP_IMAGE);

                                handleMapDataEvent(mapAsset,currCardIndex);

                                if(isPro)
                                    sendMessageForNextCard(arrCardList,currCardIndex);

                            }else if(Constants.REQUEST_CONVECTIVEMAP.equals(path)) {

                                int currCardIndex = getCurrentCardIndex(arrCardList, "REGIONAL_CONVECTIVE");

                                Asset mapAsset = dataMap.getDataMap().getAsset(Constants.REGIONAL_CONVECTIVE_MAP);

                                handleMapDataEvent(mapAsset,currCardIndex);

                                if(isPro)
                                    sendMessageForNextCard(arrCardList,currCardIndex);

                            }else if(Constants.REQUEST_LOCAL_ADVISORIES.equals(path)) {

                                int currCardIndex = getCurrentCardIndex(arrCardList, "LOCAL_ADVISORIES");

                                Asset mapAsset = dataMap.getDataMap().getAsset(Constants.LOCAL_ADVISORIES_MAP);

                                handleMapDataEvent(mapAsset,currCardIndex);

                                if(isPro)
                                    sendMessageForNextCard(arrCardList,currCardIndex);

                            }else if(Constants.REQUEST_REGIONAL_ADVISORIES.equals(path)) {

                                int currCardIndex = getCurrentCardIndex(arrCardList, "REGIONAL_ADVISORIES");

                                Asset mapAsset = dataMap.getDataMap().getAsset(Constants.REGIONAL_ADVISORIES_MAP);

                                handleMapDataEvent(mapAsset,currCardIndex);

                                if(isPro)
                                    sendMessageForNextCard(arrCardList,currCardIndex);

                            }else if(Constants.REQUEST_LOCAL_SATS.equals(path)) {

                                int currCardIndex = getCurrentCardIndex(arrCardList, "LOCAL_SATS");

                                Asset mapAsset = dataMap.getDataMap().getAsset(Constants.LOCAL_SATS_MAP);

                                handleMapDataEvent(mapAsset,currCardIndex);

                                if(isPro)
                                    sendMessageForNextCard(arrCardList,currCardIndex);

                            }else if(Constants.REQUEST_REGIONAL_SATS.equals(path)) {

                                int currCardIndex = getCurrentCardIndex(arrCardList, "REGIONAL_SATS");

                                Asset mapAsset = dataMap.getDataMap().getAsset(Constants.REGIONAL_SATS_MAP);

                                handleMapDataEvent(mapAsset, currCardIndex);

                                if(isPro)
                                    sendMessageForNextCard(arrCardList,currCardIndex);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) { }
    }

    /**
     * The asset is fetched asynchronously and decoded on the callback. Only the adapter update is
     * posted to the UI thread. The adapter is created by the "/requestweather" branch, whose UI
     * runnable is queued before any map card is requested. A map reply that comes before that (one
     * asked for by an earlier opening) finds no adapter and is dropped.
     */
    private void handleMapDataEvent(Asset mapAsset, final int currCardIndex){

        // The asset's content is not in the data map itself; it is fetched asynchronously as a
        // stream.
        final PendingResult<DataApi.GetFdForAssetResult> pendingResult = Wearable.DataApi.getFdForAsset(m_apiClient, mapAsset);

        pendingResult.setResultCallback(new ResultCallback<DataApi.GetFdForAssetResult>() {
            @Override
            public void onResult(@NonNull DataApi.GetFdForAssetResult getFdForAssetResult) {

                InputStream assetInputStream = getFdForAssetResult.getInputStream();
                final Bitmap bitmap = BitmapFactory.decodeStream(assetInputStream);
                // The stream is closed once decoding is done; a failure to close is ignored.
                try { assetInputStream.close(); } catch (IOException ignored) { }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) adapter.setFragmentBitmap(currCardIndex, bitmap);
                    }
                });
            }
        });
    }


    /**
     * Maps the name at currentCardIndex + 1 to its request path. A name matching none of the seven
     * map cards sends nothing, which ends the chain.
     */
    private void sendMessageForNextCard(String[] arrCardList,int currentCardIndex) {
        int nextCardIndex = currentCardIndex + 1;
        String nextCardName = arrCardList[nextCardIndex];
        if(nextCardName.equals(WeatherCard.LOCAL_RADAR.toString())){
            sendMessage(Constants.REQUEST_RADARMAP, false);
        }
        else if(nextCardName.equals(WeatherCard.REGIONAL_RADAR.toString())){
            sendMessage(Constants.REQUEST_REGIONAL_RADARMAP, false);
        }
        else if(nextCardName.equals(WeatherCard.REGIONAL_CONVECTIVE.toString())){
            sendMessage(Constants.REQUEST_CONVECTIVEMAP, false);
        }
        else if(nextCardName.equals(WeatherCard.LOCAL_SATS.toString())){
            sendMessage(Constants.REQUEST_LOCAL_SATS,false);
        }
        else if(nextCardName.equals(WeatherCard.REGIONAL_SATS.toString())){
            sendMessage(Constants.REQUEST_REGIONAL_SATS,false);
        }
        else if(nextCardName.equals(WeatherCard.LOCAL_ADVISORIES.toString())){
            sendMessage(Constants.REQUEST_LOCAL_ADVISORIES,false);
        }
        else if(nextCardName.equals(WeatherCard.REGIONAL_ADVISORIES.toString())){
            sendMessage(Constants.REQUEST_REGIONAL_ADVISORIES,false);
        }
    }

    /**
     * Returns the first index whose name equals currentCard, or 0 if it is absent. In that case
     * the next request goes to index 1.
     */
    private int getCurrentCardIndex(String[] arrCardList, String currentCard) {
        int currCardIndex = 0;
        for (int iCard=0;iCard < arrCardList.length;iCard++){
            if(arrCardList[iCard].equals(currentCard)) {
                currCardIndex = iCard;
                break;
            }
        }
        return currCardIndex;
    }

    /**
     * The argument sets only the error frame's visibility; the pulse is always stopped and the
     * splash and progress views are always hidden.
     */
    private void hideOtherFrames(int errorFrameVisibility) {
        frameError.setVisibility(errorFrameVisibility);
        pulse.stopAnimation();
        splashImageView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onTimeoutCallback() {
        // With the error frame visible, the user can choose Retry or Cancel.
        hideOtherFrames(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Retry restores the loading state and resends the weather request; passing true restarts
        // the 8-second timeout.
        if (v.getId() == R.id.btnRetry) {
            frameError.setVisibility(View.GONE);

            sendMessage(Constants.REQUEST_PATH, true);

            progressView.setVisibility(View.VISIBLE);
            splashImageView.setVisibility(View.VISIBLE);
            pulse.startAnimation();
        }
        else if (v.getId() == R.id.btnCancel) {
            finish();
        }
    }

    private void removeTimeout() {
        // Cancels a pending timeout so the error frame does not appear after data has arrived.
        timeoutHandler.removeMessages(TIMEOUT_MSG);
    }

    private void startTimeout() {
        // Clearing first keeps at most one timeout pending, so each call restarts the full
        // 8-second window.
        timeoutHandler.removeMessages(TIMEOUT_MSG);
        timeoutHandler.sendMessageDelayed(Message.obtain(timeoutHandler, TIMEOUT_MSG), TIMEOUT_MS);
    }

    /**
     * Delivers the delayed timeout message back to the activity it was created with.
     */
    private static class TimeoutHandler extends Handler {
        private final WeatherNowActivity target;

        TimeoutHandler(WeatherNowActivity target) {
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (target != null)
                target.onTimeoutCallback();
        }
    }
}
