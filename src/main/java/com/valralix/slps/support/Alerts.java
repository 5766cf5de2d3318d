package com.valralix.slps.support;

public class Alerts {

    /**
     * A 200 or 201 answer whose body holds neither "Message" nor "error".
     */
    public static boolean isSuccess(int responseCode, String response) {
        if (response == null || (responseCode != 200 && responseCode != 201)) {
            return false;
        }
        return !response.contains("Message") && !response.contains("error");
    }
}
