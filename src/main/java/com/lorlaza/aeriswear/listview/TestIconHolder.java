/*
 * Binds one TestIconMapper row to the listview_test_icon_mapping layout: inflateView keeps the
 * image and name views in fields, and populateView fills them, so inflateView must run first on
 * the same holder.
 */
package com.lorlaza.aeriswear.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaza.aeriswear.R;

public class TestIconHolder implements AdapterHolder<TestIconMapper> {
    ImageView iconImageView;
    TextView iconTextView;

    @Override
    public View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.listview_test_icon_mapping, null, false);
        iconImageView = (ImageView)v.findViewById(R.id.iconImage);
        iconTextView = (TextView)v.findViewById(R.id.iconName);
        return v;
    }

    @Override
    public void populateView(TestIconMapper mapping, int position) {
        // CENTER draws the image at its own size, unscaled and centered; when makeSmall is false
        // the scale type is not set here and keeps whatever value the view already has.
        if (mapping.makeSmall){
            iconImageView.setScaleType(ImageView.ScaleType.CENTER);
        }

        iconImageView.setImageResource(mapping.resource);
        iconTextView.setText(mapping.icon);
    }
}
