/*
 * Key listener that, on Enter or D-pad center, hides the soft keyboard and passes the field to an
 * EnterPressedDelegate.
 */
package com.lorlaza.aeriswear.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextEnterListener implements View.OnKeyListener {
    protected EnterPressedDelegate delegate;

    public EditTextEnterListener(EnterPressedDelegate delegate) {
        this.delegate = delegate;
    }
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down acts, so one press fires the delegate once. The matching key-up falls
        // through and returns false.
        if(event.getAction() == KeyEvent.ACTION_DOWN)
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // hide keyboard
                    InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // get text and push this back out to the updating method
                    EditText text = (EditText)view;
                    delegate.onEnterPressed(text.getId(), text);
                    // Returning true consumes the key, so the view's default Enter handling does
                    // not also run.
                    return true;
                default:
                    break;
            }
        return false;
    }
}
