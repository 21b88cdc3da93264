// Stand-in for com.aries.ui (UIWidget): the keyboard listener type only.
package com.aries.ui.helper.navigation;

import android.app.Activity;

public class KeyboardHelper {

    public interface OnKeyboardVisibilityChangedListener {
        boolean onKeyboardVisibilityChanged(Activity activity, boolean isShow, int keyboardHeight, int nearbyBottom);
    }
}
