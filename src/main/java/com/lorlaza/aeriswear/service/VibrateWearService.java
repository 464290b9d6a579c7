package com.lorlaza.aeriswear.service;

import com.lorlaza.aeriswear.executable.AdvisoryVibrateExecutable;

/**
 * Once connected, sends advisory vibrate data on "/advisory_vibrate". The task then stops this
 * service.
 */
public class VibrateWearService extends WearLoaderService {
    @Override
    void onConnect() {
        WearLoadTask task = new WearLoadTask(client, this, "/advisory_vibrate");
        task.execute(new AdvisoryVibrateExecutable());
    }

    @Override
    String getServiceName() {
        return "Vibrate";
    }

}
