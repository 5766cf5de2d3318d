package com.valralix.slps.util;

import com.valralix.slps.Model.AddAlertCategory;
import com.valralix.slps.Model.AddCanteenCategory;
import com.valralix.slps.Model.AttachmentsItems;
import com.valralix.slps.Model.SkoolMenu;
import com.valralix.slps.Model.SliderItem;
import com.valralix.slps.Model.locationitem;
import com.valralix.slps.Model.UploadCanteenMenuListItem;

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
    /** Bar colours of the dashboard's progress circles, two per progress row. */
    public static String[] dashcolor = {"#1E88E5", "#43A047", "#FB8C00", "#8E24AA", "#E53935", "#00ACC1",
            "#3949AB", "#7CB342"};

    /** Which picker level was changed last; the composing screens read it in onResume. */
    public static String srtcategorylisttype = "";
    public static int tot_category, tot_class, tot_section, tot_student, tot_studentrole, tot_staff;

    public static ArrayList<AddAlertCategory> alertcategory = new ArrayList<>();
    public static ArrayList<AddAlertCategory> alertclass = new ArrayList<>();
    public static ArrayList<AddAlertCategory> alertsection = new ArrayList<>();
    public static ArrayList<AddAlertCategory> alertstudent = new ArrayList<>();
    public static ArrayList<AddAlertCategory> alertstudentrole = new ArrayList<>();
    public static ArrayList<AddAlertCategory> alertstaff = new ArrayList<>();
    public static ArrayList<AttachmentsItems> alertattechfile = new ArrayList<>();
    public static boolean alertresumecall = false;
    /** The school's students as class rows: each entry's ID is a student's ClassId. */
    public static ArrayList<AddAlertCategory> allstudentlist = new ArrayList<>();

    public static ArrayList<AddAlertCategory> eventcategory = new ArrayList<>();
    public static ArrayList<AddAlertCategory> eventclass = new ArrayList<>();
    public static ArrayList<AddAlertCategory> eventsection = new ArrayList<>();
    public static ArrayList<AddAlertCategory> eventstudent = new ArrayList<>();
    public static ArrayList<AddAlertCategory> eventstudentrole = new ArrayList<>();
    public static ArrayList<AddAlertCategory> eventstaff = new ArrayList<>();
    public static ArrayList<AttachmentsItems> eventattechfile = new ArrayList<>();

    public static ArrayList<AddCanteenCategory> canteencategory = new ArrayList<>();
    public static ArrayList<AddCanteenCategory> canteenclass = new ArrayList<>();
    public static ArrayList<AddCanteenCategory> canteensection = new ArrayList<>();
    public static ArrayList<AddCanteenCategory> canteenstudent = new ArrayList<>();
    public static ArrayList<AddCanteenCategory> canteenstudentrole = new ArrayList<>();
    public static ArrayList<AddCanteenCategory> canteenstaff = new ArrayList<>();
    /** The canteen or policy document the user opened last. */
    public static UploadCanteenMenuListItem select_canteenListItems;
    /** Whether the document list shows its delete boxes (edit mode). */
    public static boolean showCanteenchk = false;

    /** The driver positions Trakingbus has drawn for the open trip. */
    public static ArrayList<locationitem> locationitemsarr = new ArrayList<>();
}
