/*
 * Binds one WeatherCard row: inflateView inflates the listview_screen layout and keeps its name,
 * screen image and tier indicator views in fields, and populateView fills those views from a card.
 * inflateView must run on a holder before populateView, because populateView works only through
 * the cached fields.
 */
package com.lorlaza.aeriswear.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.util.PrefManager;

/**
 * Holds a weather card buttons.
 */
public class ScreenChoiceHolder implements AdapterHolder<WeatherCard> {

    private ImageView screenImageView;
    private ImageView proImageView;
    private TextView textView;
    @Override
    public View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.listview_screen, null, false);
        textView = (TextView)v.findViewById(R.id.tvCardType);
        screenImageView = (ImageView)v.findViewById(R.id.ivScreenImage);
        proImageView = (ImageView)v.findViewById(R.id.ivProIcon);

        return v;
    }

    @Override
    public void populateView(WeatherCard card, int position) {
        textView.setText(card.getName());
        screenImageView.setImageResource(card.getDrawable());
        // The indicator is handled only for users without pro. It is made visible and shows the
        // free badge for LOCAL_RADAR, OUTLOOK, EXTENDED_FORECAST and NOW, and the pro badge for
        // every other card. For pro users its visibility and image are not changed here.
        if(!PrefManager.isPro(textView.getContext())) {
            proImageView.setVisibility(View.VISIBLE);
            switch (card) {
                case LOCAL_RADAR:
                case OUTLOOK:
                case EXTENDED_FORECAST:
                case NOW:
                    proImageView.setImageResource(R.drawable.indicator_free);
                    break;
                default:
                    proImageView.setImageResource(R.drawable.indicator_pro);
            }
        }

    }
}
