/*
 * Validates batch responses. checkResponse requires every sub-response to succeed, while the other
 * two methods each check a single position, index 0 and index 2. Their results therefore depend on
 * the order of the batch's requests.
 */
package com.lorlaza.aeriswear.util;

import com.lorlaza.aeris.model.AerisBatchResponse;
import com.lorlaza.aeris.model.AerisResponse;

public class ResponseChecker {
    public static boolean checkResponse(AerisBatchResponse batchResponse) {
        // An empty or null list gives false, as does any sub-response that lacks success or data.
        if (batchResponse != null && batchResponse.isSuccessful() && batchResponse.responses != null && batchResponse.responses.size() > 0) {
            for (AerisResponse resp : batchResponse.responses) {
                if (!resp.isSuccessfulWithResponses()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isObservationOk(AerisBatchResponse batchResponse){
        return (batchResponse != null && batchResponse.isSuccessful() && batchResponse.responses != null && batchResponse.responses.size() > 0
                && batchResponse.responses.get(0).isSuccessfulWithResponses());
    }


    public static boolean isPlaceOk(AerisBatchResponse batchResponse){
        // The size must be above 2 before index 2 is read, which avoids an out-of-bounds access.
        return (batchResponse != null && batchResponse.isSuccessful() && batchResponse.responses != null && batchResponse.responses.size() > 2
                && batchResponse.responses.get(2).isSuccessfulWithResponses());
    }


}
