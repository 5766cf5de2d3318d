package com.valralix.slps.support;

import java.net.HttpURLConnection;

public class Alerts {

    /**
     * A 200 or 201 answer whose body holds neither "Message" nor "error".
     */
    public static boolean isSuccess(int responseCode, String response) {
        if (response == null || (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED)) {
            return false;
        }
        return !response.contains("Message") && !response.contains("error");
    }
}
