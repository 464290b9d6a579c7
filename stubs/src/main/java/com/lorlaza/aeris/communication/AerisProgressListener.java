// Stand-in for the weather API client library: told when a task starts and ends.
package com.lorlaza.aeris.communication;

public interface AerisProgressListener {
    void showProgress();

    void hideProgress();
}
