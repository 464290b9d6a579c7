// Stand-in for the weather API client library: one endpoint, its action and its parameters.
package com.lorlaza.aeris.communication;

import com.lorlaza.aeris.communication.parameter.AerisParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Endpoint {
    private final EndpointType type;
    private final Action action;
    private final List<AerisParameter> parameters = new ArrayList<AerisParameter>();

    public Endpoint(EndpointType type) {
        this(type, null);
    }

    public Endpoint(EndpointType type, Action action) {
        this.type = type;
        this.action = action;
    }

    public void addParameters(AerisParameter... params) {
        parameters.addAll(Arrays.asList(params));
    }

    public EndpointType getType() {
        return type;
    }

    /**
     * "forecasts/closest", or "forecasts" when no action is given here or by the request.
     */
    String getPath(Action requestAction) {
        Action a = requestAction != null ? requestAction : action;
        return type.getCode() + (a != null ? "/" + a.getCode() : "");
    }

    List<AerisParameter> getParameters() {
        return parameters;
    }
}
