/*
 * Callback that receives the view id and the field when EditTextEnterListener sees Enter.
 */
package com.lorlaza.aeriswear.util;

import android.widget.EditText;

public interface EnterPressedDelegate {
    void onEnterPressed(int id, EditText view);
}
