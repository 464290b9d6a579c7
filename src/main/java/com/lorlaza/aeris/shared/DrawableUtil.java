package com.lorlaza.aeris.shared;

/**
 * Maps a weather icon name as the weather API gives it (e.g. "pcloudy.png") to its drawable.
 */
public class DrawableUtil {

    /**
     * @return the id in {@link R.drawable} of the icon's name without its extension, 0 when unknown
     */
    public static int getDrawableByName(String iconName) {
        if (iconName == null) {
            return 0;
        }
        int dot = iconName.lastIndexOf('.');
        String name = dot < 0 ? iconName : iconName.substring(0, dot);
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
