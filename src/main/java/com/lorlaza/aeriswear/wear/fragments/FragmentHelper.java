/*
 * Tells a WatchViewStub which layouts to inflate for rectangular and round screens, chosen by
 * comparing Build.DEVICE with known device names.
 */
package com.lorlaza.aeriswear.wear.fragments;

import android.os.Build;
import android.support.wearable.view.WatchViewStub;

import com.lorlaza.aeris.shared.Constants;

public class FragmentHelper {


    /**
     * With four layouts, the Moto 360 uses motoId for both shapes and the LG R uses bigId for
     * both. Any other device gets squareId on rectangular screens and roundId on round ones.
     */
    public static void setLayouts(int motoId, int bigId, int squareId, int roundId, WatchViewStub stub) {
        if (Build.DEVICE.equals(Constants.MOTO_360_DEVICE_NAME)) {
            stub.setRectLayout(motoId);
            stub.setRoundLayout(motoId);
        } else if (Build.DEVICE.equals(Constants.LG_R_DEVICE_NAME)) {
            stub.setRectLayout(bigId);
            stub.setRoundLayout(bigId);
        } else {
            stub.setRectLayout(squareId);
            stub.setRoundLayout(roundId);
        }
    }

    /**
     * The three-layout form puts the LG R in the same branch as the Moto 360, so both use motoId.
     */
    public static void setLayouts(int motoId, int squareId, int roundId, WatchViewStub stub) {
        if (Build.DEVICE.equals(Constants.MOTO_360_DEVICE_NAME) || Build.DEVICE.equals(Constants.LG_R_DEVICE_NAME)) {
            stub.setRectLayout(motoId);
            stub.setRoundLayout(motoId);
        } else {
            stub.setRectLayout(squareId);
            stub.setRoundLayout(roundId);
        }
    }


}
