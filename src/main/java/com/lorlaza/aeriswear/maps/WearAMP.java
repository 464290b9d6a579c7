/*
 * Builds a static map image URL from a center point, zoom, pixel size, base style and an ordered
 * list of weather layers, then downloads and decodes it into a Bitmap. Callers set fields through
 * the setters and setLayer, then call getMapBitmap, which builds the URL from the current fields
 * and caches the first decoded bitmap in m_bitmap. Because of that cache, setter calls made after
 * a successful fetch do not change later results. Both constructors read the dark-base-map
 * preference, which chooses dark or light base and admin layers.
 */
package com.lorlaza.aeriswear.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.fragment.AerisPreferenceFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class WearAMP {

	/**
	 * Defaults used by the one-argument constructor until the setters change them.
	 */
	private float m_latitude = 44.986656f;
	private float m_longitude = -93.258133f;
	private int m_zoom = 7;
	private int m_width = 320;
	private int m_height = 320;
	/**
	 * Drawn in list order in the URL; setLayer appends, so adding the same layer twice repeats it.
	 */
	private ArrayList<WearAmpLayer> m_layers = new ArrayList<WearAmpLayer>();
	/**
	 * Last successful download; once set, getMapBitmap returns it without fetching again.
	 */
	private Bitmap m_bitmap = null;
	private Context m_context = null;
	private boolean m_isDarkBaseLayer = false;

	public WearAMP(Context context) {
		m_context = context;
		SharedPreferences prefs =
				AerisPreferenceFragment.getSharedPreference(context);
		m_isDarkBaseLayer = prefs.getBoolean(m_context.getString(R.string.dark_base_map_key), false);
	}

	public WearAMP(Context context, float lat, float lon, int zoom, int width, int height) {
		m_context = context;
		m_latitude = lat;
		m_longitude = lon;
		m_zoom = zoom;
		// Non-positive sizes are ignored here, keeping the 320 default; the setters apply no such
		// check.
		if(width > 0)
			m_width = width;
		if(height > 0)
			m_height = height;
		SharedPreferences prefs =
				AerisPreferenceFragment.getSharedPreference(context);
		m_isDarkBaseLayer = prefs.getBoolean(m_context.getString(R.string.dark_base_map_key), false);
	}

	public void setLatitude(float lat) {
		m_latitude = lat;
	}

	public void setLongitude(float lon) {
		m_longitude = lon;
	}

	public void setZoom(int zoom) {
		m_zoom = zoom;
	}

	public void setBitmapWidth(int width) {
		m_width = width;
	}

	public void setBitmapHeight(int height) {
		m_height = height;
	}

	public void setOpacity(int height) {
		m_height = height;
	}

	public void setDarkBaseLayer(boolean isDark) {
		m_isDarkBaseLayer = isDark;
	}

	public WearAmpLayer getWearAmpLayer(String name, int opacity) {
		return new WearAmpLayer(name, opacity);
	}

	public void setLayer(WearAmpLayer waAmp) {
		m_layers.add(waAmp);
	}

	/**
	 * Example: light base, one layer alerts at 80, 320x320 at 45.0,-93.0 zoom 7 gives the path
	 * /flat,alerts:80,admin/320x320/45.0,-93.0,7/current.png after the base URL and credentials.
	 * Any exception, such as a missing string resource, yields an empty string.
	 */
	protected String buildUrl() {
		String result = "";
		String layers = parseLayersArray(m_layers);

		try {
			// The aeris.maps.url system property overrides the default base URL; the two string
			// resources follow it, joined by an underscore.
			result += System.getProperty("aeris.maps.url", "https://maps.aerisapi.com/") + m_context.getString(R.string.client_id) +
					"_" + m_context.getString(R.string.client_secret);
			if (m_isDarkBaseLayer) {
				result += "/flat-dk,";
			} else {
				result += "/flat,";
			}
			result += layers;
			if (m_isDarkBaseLayer) {
				result += ",admin-dk";
			} else {
				result += ",admin";
			}
			result += "/" + m_width + "x" + m_height + "/" + m_latitude + "," + m_longitude + ","
					+ m_zoom + "/current.png";
		} catch (Exception ex) {
			return "";
		}
		return result;
	}

	private String getUrl() {
		return buildUrl();
	}

	/**
	 * Joins layers as name or name:opacity, adding the opacity only below 100; radar at 100 and
	 * alerts at 80 give radar,alerts:80. Falls back to radar if anything throws, such as a null
	 * layer entry.
	 */
	private String parseLayersArray(ArrayList<WearAmpLayer> layers) {
		String result = "";

		try {
			for (int i = 0; i < layers.size(); i++) {
				if (i > 0) {
					result += ",";
				}
				result += layers.get(i).getLayerName();
				if (layers.get(i).getLayerOpacity() < 100) {
					result += ":" + layers.get(i).getLayerOpacity();
				}
			}
		} catch (Exception ex) {
			return "radar";

		}
		return result;
	}

	public Bitmap getMapBitmap() {
		Bitmap theMap = null;
		if (m_bitmap != null) {
			theMap = m_bitmap;
		} else {
			// Exceptions are swallowed, so the caller gets null on failure.
			try {
				theMap = this.getBitmapFromAMP();
			} catch (Exception ex) {
			}// not much we can do here.
		}
		return theMap;
	}

	/**
	 * Blocking HTTP request, so it must run off the main thread. decodeStream returns null for
	 * data it cannot decode, and any exception also leaves m_bitmap null, so a failed fetch is
	 * tried again on the next getMapBitmap call.
	 */
	private Bitmap getBitmapFromAMP() {
		String url = getUrl();
		try {
			URL aUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			m_bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
			m_bitmap = null;
		}
		return m_bitmap;
	}

	/**
	 * Inner class, so each instance needs an enclosing WearAMP; getWearAmpLayer creates one bound
	 * to this map.
	 */
	public class WearAmpLayer {
		private String m_layerName = "radar";
		private int m_layerOpacity = 100;

		public WearAmpLayer() {
		}

		public WearAmpLayer(String layerName, int layerOpacity) {
			m_layerName = layerName;
			m_layerOpacity = layerOpacity;
		}

		public void setLayerName(String name) {
			m_layerName = name;
		}

		public String getLayerName() {
			return m_layerName;
		}

		public void setLayerOpacity(int opacity) {
			m_layerOpacity = opacity;
		}

		public int getLayerOpacity() {
			return m_layerOpacity;
		}
	}
}
