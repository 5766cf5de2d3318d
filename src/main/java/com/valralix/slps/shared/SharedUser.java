package com.valralix.slps.shared;

/**
 * The signed-in user's details held for the running process.
 */
public class SharedUser {
    public static String strPhotoBytes = "";
    public static String userName = "";
    public static String Loginstudentname = "";
}
