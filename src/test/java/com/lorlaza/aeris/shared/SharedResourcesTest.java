/*
 * Checks that every id in this package's R classes resolves at runtime to a resource with the same
 * entry name and the same type name, and that DrawableUtil maps icon file names to drawable ids.
 * Each nested R class is walked by reflection, and its simple name must equal the resource type
 * name.
 */
package com.lorlaza.aeris.shared;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharedResourcesTest {

    @Test
    public void everyPinnedIdResolvesToItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // The fields are static, so null is passed as the instance.
                int id = field.getInt(null);
                assertEquals(field.getName(), res.getResourceEntryName(id));
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
            }
        }
    }

    @Test
    public void iconNamesMapToTheirDrawables() {
        assertEquals(R.drawable.pcloudy, DrawableUtil.getDrawableByName("pcloudy.png"));
        assertEquals(R.drawable.clearn, DrawableUtil.getDrawableByName("clearn.png"));
        assertEquals(R.drawable.mcloudytn, DrawableUtil.getDrawableByName("mcloudytn.png"));
        // An unknown name and a null name both give 0, meaning no drawable.
        assertEquals(0, DrawableUtil.getDrawableByName("nosuchicon.png"));
        assertEquals(0, DrawableUtil.getDrawableByName(null));
    }
}
