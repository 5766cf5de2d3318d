package com.valralix.slps.util;

import com.valralix.slps.Model.SkoolMenu;
import com.valralix.slps.Model.SliderItem;

import java.util.ArrayList;

/**
 * The app's state shared between screens for the running process.
 */
public class staticdata {

    public static int volleytimeout = 30000;
    public static int volleyretries = 0;

    public static String termsurl = "https://services.schoolportal.example/pages/terms";
    public static String privacyurl = "https://services.schoolportal.example/pages/privacy";

    public static ArrayList<SliderItem> sliderItems;
    public static int selectmenupos = 1;

    public static ArrayList<SkoolMenu> skoolMenusarr;
    public static SkoolMenu selectskoolMenu;
    public static ArrayList<SkoolMenu> FavItems = new ArrayList<>();
    public static boolean isselectview_favmenu = false;
    public static boolean callreferesh = false;
    public static boolean showalbumchk = false;
    public static boolean showalbumimgchk = false;
    public static String selecttab = "dashboard";
    public static int selectheadertab = 0;
}
