// Stand-in for the weather API client library: one endpoint request or a batch of them, sent as an HTTP GET.
package com.lorlaza.aeris.communication;

import com.lorlaza.aeris.communication.parameter.AerisParameter;
import com.lorlaza.aeris.communication.parameter.PlaceParameter;
import com.lorlaza.aeris.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The API base URL comes from the system property "aeris.api.url". A single request asks
 * "<base><endpoint>[/<action>]?client_id=..&client_secret=..&<parameters>"; a batch asks
 * "<base>batch?client_id=..&client_secret=..&<global parameters>&requests=<r1>,<r2>,..", each r
 * being "/<endpoint>/<action>?<its parameters>"; the requests value is encoded like any other, so
 * its parameters are encoded twice and the commas between the entries once.
 */
public class AerisRequest {
    private static final String TAG = AerisRequest.class.getSimpleName();

    private Endpoint endpoint;
    private Action action;
    private List<AerisParameter> parameters = new ArrayList<AerisParameter>();
    private List<Endpoint> batchEndpoints;
    private boolean debug = false;

    public AerisRequest(Endpoint endpoint, Action action, AerisParameter... params) {
        this.endpoint = endpoint;
        this.action = action;
        parameters.addAll(Arrays.asList(params));
    }

    /**
     * The place is a name or "lat,lon" text.
     */
    public AerisRequest(Endpoint endpoint, String place) {
        this(endpoint, null, new PlaceParameter(place));
    }

    AerisRequest(List<AerisParameter> globalParameters, List<Endpoint> endpoints) {
        parameters.addAll(globalParameters);
        batchEndpoints = endpoints;
    }

    /**
     * When on, the URL and the answer are logged.
     */
    public AerisRequest withDebugOutput(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Null for a batch.
     */
    public EndpointType getEndpointType() {
        return endpoint == null ? null : endpoint.getType();
    }

    String getUrl() throws IOException {
        List<AerisParameter> query = new ArrayList<AerisParameter>();
        query.add(new AerisParameter("client_id", AerisEngine.getClientId()));
        query.add(new AerisParameter("client_secret", AerisEngine.getClientSecret()));
        query.addAll(parameters);
        String path;
        if (batchEndpoints == null) {
            path = endpoint.getPath(action);
            query.addAll(endpoint.getParameters());
        } else {
            path = "batch";
            StringBuilder requests = new StringBuilder();
            for (Endpoint e : batchEndpoints) {
                if (requests.length() > 0) {
                    requests.append(",");
                }
                requests.append("/").append(e.getPath(null)).append("?").append(toQuery(e.getParameters()));
            }
            query.add(new AerisParameter("requests", requests.toString()));
        }
        return System.getProperty("aeris.api.url", "https://api.aerisapi.com/") + path + "?" + toQuery(query);
    }

    private static String toQuery(List<AerisParameter> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (AerisParameter p : params) {
            if (p.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(p.getKey()).append("=").append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Sends the request and returns the answer's text. Blocks; call off the main thread.
     */
    String fetch() throws IOException {
        String url = getUrl();
        if (debug) {
            Logger.d(TAG, "GET " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            String body = out.toString("UTF-8");
            if (debug) {
                Logger.d(TAG, body);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }
}
