/*
 * Static helpers for the screen held in Values.activity and for checking phone numbers.
 */
package com.valralix.slps.support;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.WindowManager;

public class Utility {

    /**
     * Lets the screen in Values.activity take touches again.
     */
    public static void enableTouch() {
        if (Values.activity != null) {
            Values.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static boolean isValidPhone(String phone) {
        // Null or empty input gives false; otherwise the whole string must match Android's PHONE
        // pattern, not just part of it.
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }
}
