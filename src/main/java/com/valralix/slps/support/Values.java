package com.valralix.slps.support;

import android.app.Activity;

/**
 * The activity on screen, for code that builds dialogs or starts screens on it.
 */
public class Values {
    public static Activity activity;
}
