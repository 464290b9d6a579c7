// Stand-in for the Google Play services wearable data layer: carries data items and messages
// inside this process between its listeners and live WearableListenerServices, on the main thread.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class LocalWearable implements DataApi, MessageApi, NodeApi {
    static final LocalWearable INSTANCE = new LocalWearable();

    /**
     * The one node: both halves of the app run in this process.
     */
    private static final String NODE_ID = "local-node";

    final List<WearableListenerService> services = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DataListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, DataItem> items = new ConcurrentHashMap<>();

    private LocalWearable() {
    }

    @Override
    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        // A listener added twice is still called once per event.
        listeners.addIfAbsent(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item = new DataItem(Uri.parse("wear://" + NODE_ID + request.path), request.dataMap);
        items.put(request.path, item);
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DataListener listener : listeners) {
                    listener.onDataChanged(changed(item));
                }
                // Services are called on the main thread here; the real WearableListenerService
                // receives its callbacks on a background thread.
                for (WearableListenerService service : services) {
                    service.onDataChanged(changed(item));
                }
            }
        });
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, final Asset asset) {
        final byte[] data = asset.data;
        return new PendingResult<GetFdForAssetResult>(new GetFdForAssetResult() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(data);
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, final String path, final byte[] data) {
        // The nodeId is ignored and every created service gets the message, while the real API
        // sends only to the named node.
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (WearableListenerService service : services) {
                    service.onMessageReceived(new MessageEvent(path, data, NODE_ID));
                }
            }
        });
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        // The real API lists only the other connected nodes; here the one local node is listed,
        // and only while some WearableListenerService is created.
        final List<Node> nodes = services.isEmpty()
                ? Collections.<Node>emptyList()
                : Collections.singletonList(new Node(NODE_ID));
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    /**
     * Each receiver gets its own buffer, so one closing it does not affect another.
     */
    private static DataEventBuffer changed(DataItem item) {
        return new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)));
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
