/*
 * Once the wearable client connects, runs the advisory vibrate executable and publishes its data
 * under the advisory vibrate path.
 */
package com.lorlaza.aeriswear.service;

import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeriswear.executable.AdvisoryVibrateExecutable;

public class VibrateWearService extends WearLoaderService {
    @Override
    void onConnect() {
        WearLoadTask task = new WearLoadTask(client, this, Constants.ADVISORY_VIB_PATH);
        task.execute(new AdvisoryVibrateExecutable());
    }

    @Override
    String getServiceName() {
        return "Vibrate";
    }

}
