/*
 * Robolectric tests for the home screen's side drawer. Each test signs in, picks an entry by title
 * and checks what that entry brings up: a fragment, a web page, an intent, a dialog or another
 * activity. pick finds the position by searching staticdata.sliderItems, so it relies on the
 * drawer list following that list's order. It throws an AssertionError for an unknown title. The
 * tests also cover profile editing, pinned favourites, recent alerts with event details, recently
 * viewed documents, logout, the double-back exit and menu refresh. Stub records that a test
 * changes or adds are put back or removed, mostly in finally blocks.
 */
package com.valralix.slps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.slps.Fragment.HomeMenuList1;
import com.valralix.slps.Fragment.Moreinfo;
import com.valralix.slps.Fragment.PinnedItem;
import com.valralix.slps.Fragment.ViewProfile;
import com.valralix.slps.activity.Attendance;
import com.valralix.slps.activity.EditProfile;
import com.valralix.slps.activity.EventDetail;
import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.activity.LoginActivity;
import com.valralix.slps.activity.WebActivity;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.sqlite.SqlLiteDbHelper;
import com.valralix.slps.util.staticdata;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class DrawerTest extends AppTestCase {

    /** Taps the drawer entry with this name. */
    static void pick(HomeScreen home, String name) {
        // Exact, case-sensitive match on the title. The first matching position is clicked.
        for (int i = 0; i < staticdata.sliderItems.size(); i++) {
            if (staticdata.sliderItems.get(i).getSettingName().equals(name)) {
                clickRow((ListView) home.findViewById(R.id.drawer_list), i);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    /**
     * The fragment now in the content frame. Tests check its type, or compare it by identity to
     * detect a swap.
     */
    static Fragment content(HomeScreen home) {
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String title(HomeScreen home) {
        return ((TextView) home.findViewById(R.id.tvtitle)).getText().toString();
    }

    /**
     * The profile fragment shows the edit button and the user's name and photo. Saving an empty
     * full name is refused with a toast and keeps the editor open. A non-empty name is written to
     * the stub's first user and appears on home after it resumes.
     */
    @Test
    public void profileShowsTheUserAndEditSendsTheChange() throws Exception {
        HomeScreen home = signIn("principal");
        pick(home, "Profile");
        assertTrue(content(home) instanceof ViewProfile);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnedit).getVisibility());
        assertEquals("Grace Hopper", ((TextView) home.findViewById(R.id.tv_fullname)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.img_profile)).getDrawable());

        home.findViewById(R.id.btnedit).performClick();
        EditProfile edit = (EditProfile) start(home, EditProfile.class);
        type(edit, R.id.et_fullname, "");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter full name", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.et_fullname, "Grace B. Hopper");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Grace B. Hopper", StubServer.list("users").getJSONObject(0).getString("FullName"));
        // homeController belongs to the home screen. Resuming it makes the profile fragment show
        // the saved name.
        homeController.pause().resume();
        assertEquals("Grace B. Hopper", ((TextView) home.findViewById(R.id.tv_fullname)).getText().toString());
        // Puts the stub user's original name back for other tests.
        StubServer.list("users").getJSONObject(0).put("FullName", "Grace Hopper");
    }

    @Test
    public void homeEntryShowsTheMenusAndTheLogoAgain() {
        HomeScreen home = signIn("principal");
        // The logo is not set at once, so the test waits for it before checking visibility.
        waitFor(() -> ((ImageView) home.findViewById(R.id.applogo)).getDrawable() != null);
        pick(home, "Profile");
        // Profile hides the logo with INVISIBLE. Home brings it back and hides the edit button
        // with GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.applogo).getVisibility());
        pick(home, "Home");
        assertTrue(content(home) instanceof HomeMenuList1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.applogo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btnedit).getVisibility());
    }

    /**
     * Two favourites are stored under different user ids. Only one may reach FavItems and the
     * list: the one under 101, the id the recently-viewed test also treats as the principal's.
     */
    @Test
    public void pinnedItemListsTheUsersFavouriteMenus() throws Exception {
        HomeScreen home = signIn("principal");
        StubServer.list("favourites").put(new JSONObject().put("id", "f1").put("user_id", "101").put("menu_id", "4").put("placement_id", "1"));
        StubServer.list("favourites").put(new JSONObject().put("id", "f2").put("user_id", "201").put("menu_id", "5").put("placement_id", "1"));
        try {
            pick(home, "Pinned Item");
            assertTrue(content(home) instanceof PinnedItem);
            waitFor(() -> staticdata.FavItems.size() == 1);
            ListView list = home.findViewById(R.id.lv_homemenu);
            waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals("Attendance", staticdata.FavItems.get(0).getMenuTitle());
        } finally {
            StubServer.remove("favourites", "user_id", "101");
            StubServer.remove("favourites", "user_id", "201");
        }
    }

    @Test
    public void recentAlertsListPostedItemsAndOpenOne() {
        HomeScreen home = signIn("principal");
        pick(home, "Recent Alerts");
        ListView list = home.findViewById(R.id.lv_homemenu);
        // Waits for the loaded adapter. Rows are built through getView because no child views are
        // populated here.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Winter concert", ((TextView) row.findViewById(R.id.tv_eventtitle)).getText().toString());
        assertEquals("05:00 PM To 07:00 PM", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());

        // The click adds the item id to the seen list in Shared, in the form the assertion shows.
        // It also queues the detail screen with the item and menu ids as string extras.
        row.performClick();
        assertEquals(",(2)", Shared.getString("eventseenid"));
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals("2", intent.getStringExtra("itemid"));
        assertEquals("3", intent.getStringExtra("menuid"));
        EventDetail detail = (EventDetail) start(home, EventDetail.class);
        TextView description = detail.findViewById(R.id.tv_description);
        waitFor(() -> description.getText().length() > 0);
        assertEquals("Families are welcome in the hall.", description.getText().toString());
        // The start time appears as the unformatted timestamp.
        assertEquals("2026-12-18T17:00:00", ((TextView) detail.findViewById(R.id.tv_start)).getText().toString());
    }

    @Test
    public void eventDetailListsTheItemsAttachments() {
        HomeScreen home = signIn("principal");
        pick(home, "Recent Alerts");
        ListView list = home.findViewById(R.id.lv_homemenu);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Opens the second posted item, whose detail screen lists a PDF attachment.
        list.getAdapter().getView(1, null, list).performClick();
        EventDetail detail = (EventDetail) start(home, EventDetail.class);
        ListView attachments = detail.findViewById(R.id.lv_attachments);
        waitFor(() -> attachments.getAdapter() != null);
        View row = attachments.getAdapter().getView(0, null, attachments);
        assertEquals("closure-letter.pdf", ((TextView) row.findViewById(R.id.menu_title)).getText().toString());
    }

    @Test
    public void recentlyViewedListsTheUsersItemsAndOpensOne() {
        HomeScreen home = signIn("principal");
        // Two rows go straight into the local database, one under the principal's id 101 and one
        // under 999. Only the first may appear.
        SqlLiteDbHelper db = new SqlLiteDbHelper(home);
        db.insertRecentlyViewed("https://services.menuapp.example/docs/rules.pdf", "101", "", "8", "School rules", "E657C4D7-FC51-49F1-984C-22CB5F274AF9", "31");
        db.insertRecentlyViewed("https://services.menuapp.example/docs/other.pdf", "999", "", "8", "Someone else's", "E657C4D7-FC51-49F1-984C-22CB5F274AF9", "32");
        pick(home, "Recently Viewed");
        ListView list = home.findViewById(R.id.lv_homemenu);
        // Checked without waiting, because the list is filled from the local database.
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, 0);
        WebActivity web = (WebActivity) start(home, WebActivity.class);
        assertEquals("School rules", ((TextView) web.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("https://services.menuapp.example/docs/rules.pdf", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Terms and privacy load their addresses from staticdata. The website and calendar entries
     * load fixed pages, and the website entry also sets the title bar.
     */
    @Test
    public void pageEntriesLoadTheirAddressInTheWebView() {
        HomeScreen home = signIn("principal");
        pick(home, "Terms & Conditions");
        assertTrue(content(home) instanceof Moreinfo);
        assertEquals(staticdata.termsurl, shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
        pick(home, "Privacy Policy");
        assertEquals(staticdata.privacyurl, shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
        pick(home, "School Website");
        assertEquals("https://services.schoolportal.example/pages/about", shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("School Website", title(home));
        pick(home, "School Calendar");
        assertEquals("http://services.schoolportal.example/pages/calendar", shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void dialAndShareStartTheirIntents() {
        HomeScreen home = signIn("principal");
        pick(home, "Call School Office");
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        pick(home, "Share App");
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("com.valralix.slps"));
    }

    /**
     * The negative button only dismisses the dialog: the status flag stays true and home stays
     * open. The positive button clears the flag and the cached menus and finishes home. It then
     * starts the login screen, which does not move on by itself. A parent signing in from there
     * sees their own dashboard.
     */
    @Test
    public void logoutAsksAndYesSignsOut() {
        HomeScreen home = signIn("principal");
        pick(home, "Logout");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(Shared.getBoolean("status"));
        assertFalse(home.isFinishing());

        pick(home, "Logout");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
        assertFalse(Shared.getBoolean("status"));
        assertTrue(home.isFinishing());
        assertNull(staticdata.skoolMenusarr);
        LoginActivity login = (LoginActivity) start(home, LoginActivity.class);
        // No queued activity: the login screen does not jump to home while signed out.
        assertNull(shadowOf(login).getNextStartedActivity());

        ListView dashboard = signIn(login, "parent").findViewById(R.id.lv_dashboard);
        waitFor(() -> dashboard.getAdapter() != null);
        View tom = dashboard.getAdapter().getView(0, null, dashboard);
        assertEquals("Tom's attendance", ((TextView) tom.findViewById(R.id.tv_prg_title1)).getText().toString());
    }

    /**
     * As a parent, the test opens Attendance and taps its list-type row, which pins it. It then
     * closes Attendance and uses the drawer. Each logout dialog is dismissed with the negative
     * button, and the pinned list, the reloaded home list and a reopened Attendance must all still
     * work.
     */
    @Test
    public void afterLogoutNoPinnedItemListsThePinAndAMenuStillOpens() {
        HomeScreen home = signIn("parent");
        int row = 0;
        // Finds the Attendance row by title. get throws once row passes the end if there is no
        // such menu.
        while (!staticdata.skoolMenusarr.get(row).getMenuTitle().equals("Attendance")) {
            row++;
        }
        clickRow((ListView) home.findViewById(R.id.lv_homemenu), row);
        Attendance attendance = (Attendance) start(home, Attendance.class);
        waitFor(() -> ParentReportsTest.idle(attendance));
        try {
            attendance.findViewById(R.id.rllisttype).performClick();
            waitFor(() -> staticdata.FavItems.size() == 1);
            // Ends the Attendance screen so later steps act on home.
            controller.pause().stop().destroy();

            pick(home, "Logout");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            pick(home, "Pinned Item");
            ListView pinned = home.findViewById(R.id.lv_homemenu);
            waitFor(() -> pinned.getAdapter() != null && pinned.getAdapter().getCount() == 1);
            assertEquals("Attendance", staticdata.FavItems.get(0).getMenuTitle());

            pick(home, "Home");
            ListView again = home.findViewById(R.id.lv_homemenu);
            waitFor(() -> staticdata.skoolMenusarr != null && again.getAdapter() != null);
            pick(home, "Logout");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            clickRow(again, row);
            Attendance reopened = (Attendance) start(home, Attendance.class);
            waitFor(() -> ParentReportsTest.idle(reopened));
        } finally {
            // The pin was stored under the parent's user id, 201, so it is removed by that id.
            StubServer.remove("favourites", "user_id", "201");
        }
    }

    @Test
    public void backTwiceExitsButOnceOnlyWarns() {
        HomeScreen home = signIn("principal");
        home.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void refreshReloadsTheMenusOnceLoaded() {
        HomeScreen home = signIn("principal");
        // Waits for the callreferesh flag before tapping refresh.
        waitFor(() -> staticdata.callreferesh);
        Fragment before = content(home);
        // Refresh empties the cached menus at once. Then it reloads them and puts a new home-list
        // fragment in the content frame. The stub gives the principal 13 menus.
        home.findViewById(R.id.img_referesh).performClick();
        assertNull(staticdata.skoolMenusarr);
        waitFor(() -> staticdata.skoolMenusarr != null && content(home) != before);
        assertTrue(content(home) instanceof HomeMenuList1);
        assertEquals(13, staticdata.skoolMenusarr.size());
    }
}
