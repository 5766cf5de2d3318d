/*
 * Checks, through Robolectric, how the home screen's menu list routes a signed-in user. Each menu
 * title must start its own activity with the right extras, and a pinned favourite must reopen its
 * screen. The dashboard list must show per-child progress for a parent and school counts for
 * staff. Every test begins with signIn and reads rows back from the adapters. Menu rows are found
 * by title in staticdata.skoolMenusarr, so no position is hard-coded. The one test that adds a
 * stub server record removes it in a finally block, so later tests see the same data.
 */
package com.valralix.slps;

import static com.valralix.slps.AlertTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.slps.activity.AddNewAlert;
import com.valralix.slps.activity.AddNewSMS;
import com.valralix.slps.activity.Attendance;
import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.activity.MenuWSItem;
import com.valralix.slps.activity.ReportCard;
import com.valralix.slps.activity.SendEvent;
import com.valralix.slps.activity.UploadCanteenmenuList;
import com.valralix.slps.util.staticdata;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import at.grabner.circleprogress.CircleProgressView;
import stubserver.StubServer;

public class HomeMenuTest extends AppTestCase {

    @Test
    public void everyMenuOpensItsScreen() {
        HomeScreen home = signIn("principal");
        // Each row pairs a menu title with the activity class that title must open. Several titles
        // share MenuWSItem or UploadCanteenmenuList, so the started class alone cannot tell which
        // menu was tapped; that is why the selected menu title is checked as well.
        Object[][] routes = {
                {"Alerts", AddNewAlert.class}, {"SMS Notice", AddNewSMS.class}, {"Events", SendEvent.class},
                {"Attendance", Attendance.class}, {"Report Card", ReportCard.class},
                {"Canteen Menu", UploadCanteenmenuList.class}, {"School Policies", UploadCanteenmenuList.class},
                {"Documents", MenuWSItem.class}, {"Gallery", MenuWSItem.class}, {"Bus Routes", MenuWSItem.class},
                {"Planner", MenuWSItem.class}, {"E-Forms", MenuWSItem.class}, {"Submit Leave Application", MenuWSItem.class}};
        ListView menus = home.findViewById(R.id.lv_homemenu);
        for (Object[] route : routes) {
            // The row index is looked up by title in the same list the adapter shows, so the test
            // follows whatever order the server sends; a title not found in the list produces no
            // click and no assertion.
            for (int i = 0; i < staticdata.skoolMenusarr.size(); i++) {
                if (staticdata.skoolMenusarr.get(i).getMenuTitle().equals(route[0])) {
                    clickRow(menus, i);
                    // getNextStartedActivity removes the intent from Robolectric's queue, so each
                    // click's intent is consumed before the next route is tried.
                    Intent intent = shadowOf(home).getNextStartedActivity();
                    assertEquals(route[0].toString(), ((Class<?>) route[1]).getName(), intent.getComponent().getClassName());
                    // The click must also leave the tapped menu in staticdata.selectskoolMenu.
                    assertEquals(route[0], staticdata.selectskoolMenu.getMenuTitle());
                }
            }
        }
    }

    @Test
    public void canteenAndAlertRoutesCarryTheirExtras() {
        HomeScreen home = signIn("principal");
        UploadCanteenmenuList list = (UploadCanteenmenuList) openMenu(home, "Canteen Menu", UploadCanteenmenuList.class);
        // Extras are read only once no progress dialog is showing, after the screen's first load
        // has settled.
        waitFor(() -> ParentReportsTest.idle(list));
        // The canteen screen receives its menu id, short name and display title as string extras;
        // all three are checked.
        assertEquals("6", list.getIntent().getStringExtra("mid"));
        assertEquals("Canteen", list.getIntent().getStringExtra("menuname"));
        assertEquals("Canteen Menu", list.getIntent().getStringExtra("title"));
        Activity alert = openMenu(home, "Alerts", AddNewAlert.class);
        waitFor(() -> ParentReportsTest.idle(alert));
        // For the alert screen only the operationmenu extra is asserted.
        assertEquals("alert", alert.getIntent().getStringExtra("operationmenu"));
    }

    @Test
    public void pinnedItemOpensItsMenu() throws Exception {
        HomeScreen home = signIn("parent");
        // Seeds one favourite for user 201 on menu 5, so the pinned list loads exactly one row,
        // and that row must open ReportCard. The finally block deletes it by id so the shared stub
        // data is restored even if an assertion fails.
        StubServer.list("favourites").put(new JSONObject().put("id", "f9").put("user_id", "201").put("menu_id", "5").put("placement_id", "1"));
        try {
            DrawerTest.pick(home, "Pinned Item");
            ListView list = home.findViewById(R.id.lv_homemenu);
            // The pinned items replace the home menus in the same ListView, so the wait is on its
            // adapter count.
            waitFor(() -> list.getAdapter().getCount() == 1);
            clickRow(list, 0);
            assertTrue(openedNext(home, ReportCard.class));
        } finally {
            StubServer.remove("favourites", "id", "f9");
        }
    }

    /**
     * Pops the next intent the activity started and compares its component class name. When
     * nothing was started the intent is null and the result is false rather than an exception.
     */
    static boolean openedNext(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(screen.getName());
    }

    @Test
    public void dashboardShowsTheParentsChildrensFiguresAndItsInfoDialog() {
        HomeScreen home = signIn("parent");
        ListView dashboard = home.findViewById(R.id.lv_dashboard);
        assertEquals(View.VISIBLE, dashboard.getVisibility());
        // The parent's dashboard has one row per child, two here.
        waitFor(() -> dashboard.getAdapter() != null);
        assertEquals(2, dashboard.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so each row is read straight from
        // the adapter without scrolling the list.
        View tom = dashboard.getAdapter().getView(0, null, dashboard);
        assertEquals("Tom's attendance", ((TextView) tom.findViewById(R.id.tv_prg_title1)).getText().toString());
        CircleProgressView attendance = tom.findViewById(R.id.progressBar1);
        // 15 periods recorded, 3 absent.
        assertEquals(80f, attendance.getValue(), 0.01f);
        // The first row's attendance ring takes the first colour in staticdata.dashcolor.
        assertEquals(android.graphics.Color.parseColor(staticdata.dashcolor[0]), attendance.getBarColor());
        // 105 of 140 marks.
        assertEquals(75f, ((CircleProgressView) tom.findViewById(R.id.progressBar2)).getValue(), 0.01f);
        View mia = dashboard.getAdapter().getView(1, null, dashboard);
        assertEquals(0f, ((CircleProgressView) mia.findViewById(R.id.progressBar1)).getValue(), 0.01f);

        // Tapping a row opens an info dialog, and its OK button must dismiss that dialog again.
        tom.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.btnok).performClick();
        assertTrue(!info.isShowing());
    }

    @Test
    public void dashboardShowsStaffTheSchoolsCounts() {
        HomeScreen home = signIn("principal");
        ListView dashboard = home.findViewById(R.id.lv_dashboard);
        waitFor(() -> dashboard.getAdapter() != null);
        // For staff the second row shows plain counts: its text layout is visible and its progress
        // layout is gone.
        View counts = dashboard.getAdapter().getView(1, null, dashboard);
        assertEquals(View.VISIBLE, counts.findViewById(R.id.lltext).getVisibility());
        assertEquals(View.GONE, counts.findViewById(R.id.llprg).getVisibility());
        assertEquals("4", ((TextView) counts.findViewById(R.id.tvvalue1)).getText().toString());
        assertEquals("2", ((TextView) counts.findViewById(R.id.tvvalue2)).getText().toString());
    }
}
