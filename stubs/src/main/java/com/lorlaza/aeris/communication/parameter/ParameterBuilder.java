// Stand-in for the weather API client library: collects the parameters of a request.
package com.lorlaza.aeris.communication.parameter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ParameterBuilder {
    private final List<AerisParameter> parameters = new ArrayList<AerisParameter>();

    /**
     * Only entries within the radius are answered (query "radius", e.g. "25mi").
     */
    public ParameterBuilder withRadius(int radius, RadiusUnit unit) {
        parameters.add(new AerisParameter("radius", radius + unit.getCode()));
        return this;
    }

    public ParameterBuilder withLimit(int limit) {
        parameters.add(new LimitParameter(limit));
        return this;
    }

    public ParameterBuilder withPlace(double lat, double lon) {
        parameters.add(new PlaceParameter(lat, lon));
        return this;
    }

    public ParameterBuilder withPlace(Context context) {
        parameters.add(new PlaceParameter(context));
        return this;
    }

    public AerisParameter[] build() {
        return parameters.toArray(new AerisParameter[parameters.size()]);
    }
}
