/*
 * Shows one radar image and an indeterminate spinner that stays visible until a bitmap is present.
 * setImage may come before or after the view is created: it always stores the bitmap and updates
 * the views only when they exist. onCreateView applies any stored bitmap, so the image survives
 * the view being recreated.
 */
package com.lorlaza.aeriswear.wear.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.WeatherNowActivity;
import com.lorlaza.aeriswear.wear.util.ShapeWear;

public class RadarFragment extends Fragment {

    private ImageView image;
    private ProgressBar bar;
    private Bitmap bitmap;

    /**
     * Returns this for chaining. The spinner is hidden whenever the views exist, even when the
     * bitmap passed in is null.
     */
    public Fragment setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (image != null) image.setImageBitmap(bitmap);
        if (bar != null) bar.setVisibility(View.INVISIBLE);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ShapeWear.ScreenShape screenShape = ((WeatherNowActivity)getActivity()).getScreenShape();

        View view;
        if(screenShape == ShapeWear.ScreenShape.ROUND || screenShape == ShapeWear.ScreenShape.MOTO_ROUND || Build.DEVICE.equals(Constants.MOTO_360_DEVICE_NAME))
            view = inflater.inflate(R.layout.fragment_radar_moto, container, false);
        else
            view = inflater.inflate(R.layout.fragment_radar, container, false);


        image = (ImageView) view.findViewById(R.id.ivRadar);
        bar = (ProgressBar) view.findViewById(R.id.progressBar);
        bar.setIndeterminate(true);

        if (bitmap != null)
            image.setImageBitmap(bitmap);

        // The spinner shows only while no bitmap is stored. A page recreated after setImage
        // therefore shows its image at once, with no spinner.
        bar.setVisibility(bitmap != null ? View.INVISIBLE : View.VISIBLE);

        return view;
    }
}
