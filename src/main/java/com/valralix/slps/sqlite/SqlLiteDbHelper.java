/*
 * Keeps two local SQLite tables with the same ten text columns, SchoolMenus and RecentlyViewed.
 * Callers count rows for a menu, item and user with checkmenuitemexits, mark an item viewed with
 * UpdateItemViewed, add history rows with insertRecentlyViewed and read a user's history back as
 * SkoolMenu objects. Every value, flags and timestamps included, is stored as text.
 */
package com.valralix.slps.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valralix.slps.Model.SkoolMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The app's own store: the school menu items a user has seen and the recently viewed items.
 */
public class SqlLiteDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "newskoolappuser.sqlite";
    /**
     * The constructor replaces this with the folder the platform reports for this database, plus a
     * trailing slash.
     */
    public static String DATABASE_PATH = "/data/data/com.valralix.slps/databases/";
    private static final String COLUMNS = "(Menu_ID TEXT, Item_ID TEXT, Title TEXT, Icon_Image_URL TEXT, URL TEXT,"
            + " Viewed TEXT, Created_On TEXT, Last_Updated_On TEXT, User_ID TEXT, Menu_Type TEXT)";

    public SqlLiteDbHelper(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising the version alone would change no
        // table.
        super(context, DATABASE_NAME, null, 1);
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already holds these tables without
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS RecentlyViewed " + COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS SchoolMenus " + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * How many rows of table hold this menu, item and user.
     */
    public int checkmenuitemexits(String table, String menuId, String itemId, String userId) {
        // The table name is joined into the SQL text while the three values are bound as
        // arguments, so table must be one of the two names created in onCreate.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table
                + " WHERE Menu_ID = ? AND Item_ID = ? AND User_ID = ?", new String[]{menuId, itemId, userId});
        try {
            // COUNT(*) always yields one row here; the 0 only covers a cursor that cannot move to
            // it.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void insertRecentlyViewed(String url, String userId, String iconImageUrl, String menuId,
                                     String title, String menuType, String itemId) {
        // Both timestamps use the device's local time in this fixed-width form, which sorts in
        // time order as text.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ContentValues values = new ContentValues();
        values.put("Menu_ID", menuId);
        values.put("Item_ID", itemId);
        values.put("Title", title);
        values.put("Icon_Image_URL", iconImageUrl);
        values.put("URL", url);
        values.put("Viewed", "1");
        values.put("Created_On", now);
        values.put("Last_Updated_On", now);
        values.put("User_ID", userId);
        values.put("Menu_Type", menuType);
        // Each call adds a new row and none is removed, so the same item can appear in the history
        // more than once.
        getWritableDatabase().insert("RecentlyViewed", null, values);
    }

    /**
     * Marks the user's row for itemId in table as viewed.
     */
    public void UpdateItemViewed(String table, String userId, String itemId) {
        ContentValues values = new ContentValues();
        values.put("Viewed", "1");
        values.put("Last_Updated_On", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Updates every row for this user and item whatever its Menu_ID; when no row matches,
        // nothing changes and no row is added.
        getWritableDatabase().update(table, values, "User_ID = ? AND Item_ID = ?", new String[]{userId, itemId});
    }

    /**
     * The user's recently viewed items, newest first.
     */
    public ArrayList<SkoolMenu> getRecentlyViewed(String userId) {
        ArrayList<SkoolMenu> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT Menu_ID, Item_ID, Title, Icon_Image_URL, URL, Menu_Type"
                + " FROM RecentlyViewed WHERE User_ID = ? ORDER BY rowid DESC", new String[]{userId});
        while (cursor.moveToNext()) {
            SkoolMenu item = new SkoolMenu();
            item.setMenuId(cursor.getString(0));
            item.setId(cursor.getString(1));
            item.setMenuItemTitle(cursor.getString(2));
            item.setIconImageURL(cursor.getString(3));
            item.setWeburl(cursor.getString(4));
            item.setMenuType(cursor.getString(5));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
