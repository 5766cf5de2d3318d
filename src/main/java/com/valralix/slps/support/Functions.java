/*
 * Small static helpers used by the activities: a connectivity check, an offline toast, opening the
 * dialer, starting another activity and parsing dates.
 */
package com.valralix.slps.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Functions {

    public static boolean checkInternetConenction(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showmsg(Context context) {
        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
    }

    public static void makeCall(Activity activity, String number) {
        // ACTION_DIAL only fills the dialer with the number and the user still places the call, so
        // no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void setNextActivity(Activity activity, Class<?> next) {
        activity.startActivity(new Intent(activity, next));
    }

    /**
     * Returns null when the text does not fit the format.
     */
    public static Date stringToDate(String date, String format) {
        try {
            // A new SimpleDateFormat per call keeps this usable from any thread; parse reads from
            // the start and may ignore text after a match.
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
