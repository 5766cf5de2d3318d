/*
 * Exercises the menus that list server items in MenuWSItem: documents, planner, gallery, leave
 * application, bus routes and e-forms, each opening the item's own screen. It also checks the
 * empty-list message. openItems signs in, opens a menu and waits until the list adapter is set. It
 * keeps the HomeScreen in the static home field so tests can later pick drawer entries such as
 * Recently Viewed on it. The gallery-emptying test saves the gallery list as a string and puts
 * every item back in finally.
 */
package com.valralix.slps;

import static com.valralix.slps.AlertTest.openMenu;
import static com.valralix.slps.AlertTest.text;
import static com.valralix.slps.ParentReportsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.valralix.slps.activity.AbsenteeForm;
import com.valralix.slps.activity.GallaryImageView;
import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.activity.MenuWSItem;
import com.valralix.slps.activity.Trakingbus;
import com.valralix.slps.activity.WebActivity;
import com.valralix.slps.Model.SkoolMenu;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class WebServiceMenuTest extends AppTestCase {

    /**
     * Holds the last signed-in home screen, set by each openItems call and by the empty-menu test.
     */
    static HomeScreen home;

    static MenuWSItem openItems(String menu) {
        home = signIn("principal");
        MenuWSItem items = (MenuWSItem) openMenu(home, menu, MenuWSItem.class);
        // The list adapter, not just an idle screen, marks that the items have arrived.
        waitFor(() -> idle(items) && ((ListView) items.findViewById(R.id.list_item)).getAdapter() != null);
        return items;
    }

    static ListView list(MenuWSItem items) {
        return items.findViewById(R.id.list_item);
    }

    @Test
    public void documentsListAndOpenAPageThatShowsUnderRecentlyViewed() {
        MenuWSItem items = openItems("Documents");
        assertEquals(1, list(items).getAdapter().getCount());
        clickRow(list(items), 0);
        WebActivity web = (WebActivity) start(items, WebActivity.class);
        assertEquals("Parent handbook", text(web, R.id.tv_header));
        assertEquals("https://services.example/SchoolLineService/api/document/File/d5",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // A second tap on the same document must still leave a single Recently Viewed entry, so
        // repeats are not added twice.
        clickRow(list(items), 0);
        DrawerTest.pick(home, "Recently Viewed");
        ListView recent = home.findViewById(R.id.lv_homemenu);
        assertEquals(1, recent.getAdapter().getCount());
        // Recently Viewed entries are SkoolMenu items carrying the viewed item's title.
        assertEquals("Parent handbook", ((SkoolMenu) recent.getAdapter().getItem(0)).getMenuItemTitle());
    }

    @Test
    public void plannerOpensItsPage() {
        MenuWSItem items = openItems("Planner");
        clickRow(list(items), 0);
        WebActivity web = (WebActivity) start(items, WebActivity.class);
        assertEquals("https://services.schoolportal.example/pages/planner",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void galleryShowsItsImages() {
        MenuWSItem items = openItems("Gallery");
        assertEquals(2, list(items).getAdapter().getCount());
        clickRow(list(items), 0);
        GallaryImageView gallery = (GallaryImageView) start(items, GallaryImageView.class);
        assertEquals("Sports Day 2026", text(gallery, R.id.tv_header));
        GridView grid = gallery.findViewById(R.id.gv_images);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // Each grid cell is an ImageView whose picture loads asynchronously, hence the wait for a
        // drawable.
        ImageView image = (ImageView) grid.getAdapter().getView(0, null, grid);
        waitFor(() -> image.getDrawable() != null);

        DrawerTest.pick(home, "Recently Viewed");
        // Reopening the first Recently Viewed entry must lead back to the same gallery with its
        // header and images.
        clickRow((ListView) home.findViewById(R.id.lv_homemenu), 0);
        GallaryImageView again = (GallaryImageView) start(home, GallaryImageView.class);
        assertEquals("Sports Day 2026", text(again, R.id.tv_header));
        waitFor(() -> ((GridView) again.findViewById(R.id.gv_images)).getAdapter() != null);
    }

    @Test
    public void absenteeFormIsSentAndAnEmptyReasonRefused() throws Exception {
        MenuWSItem items = openItems("Submit Leave Application");
        clickRow(list(items), 0);
        AbsenteeForm form = (AbsenteeForm) start(items, AbsenteeForm.class);
        assertEquals("Absentee Form", text(form, R.id.tv_header));
        int before = StubServer.list("absences").length();
        form.findViewById(R.id.btn_submit).performClick();
        // An empty reason is refused before anything is posted, and the form stays open.
        assertEquals("Enter Reason", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        type(form, R.id.txtreason, "Dentist appointment");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(form::isFinishing);
        JSONArray absences = StubServer.list("absences");
        assertEquals(before + 1, absences.length());
        // The new record sits at index before, the old length, and carries the typed reason and
        // form id f1.
        assertEquals("Dentist appointment", absences.getJSONObject(before).getString("Reason"));
        assertEquals("f1", absences.getJSONObject(before).getString("FormId"));
    }

    @Test
    public void busRouteOpensTheTrackingMapForItsTrip() throws InterruptedException {
        // A one-element array lets openRoute hand back the tracking screen it opened along with
        // the map.
        Trakingbus[] screen = new Trakingbus[1];
        GoogleMap map = BusTrackingTest.openRoute(openItems("Bus Routes"), 0, screen);
        assertEquals("r1", screen[0].getIntent().getStringExtra("id"));
        assertNotNull(screen[0].getIntent().getStringExtra("tripid"));
        waitFor(() -> BusTrackingTest.driver(map) != null);
        new BusTrackingTest().letTheLastPollLand();
    }

    @Test
    public void emptyMenuSaysSo() throws Exception {
        JSONArray galleries = StubServer.list("galleries");
        String saved = galleries.toString();
        // The gallery list is emptied from the front, item by item, and the same array object is
        // refilled in finally rather than replaced.
        while (galleries.length() > 0) {
            galleries.remove(0);
        }
        try {
            home = signIn("principal");
            MenuWSItem items = (MenuWSItem) openMenu(home, "Gallery", MenuWSItem.class);
            waitFor(() -> idle(items) && items.findViewById(R.id.tvnodata).getVisibility() == View.VISIBLE);
            // The no-data message names the menu that came back empty.
            assertEquals("No Items found for : Gallery", text(items, R.id.tvnodata));
        } finally {
            JSONArray back = new JSONArray(saved);
            for (int i = 0; i < back.length(); i++) {
                galleries.put(back.get(i));
            }
        }
    }

    @Test
    public void eFormsOpenTheirFormOrPage() {
        MenuWSItem items = openItems("E-Forms");
        // Within E-Forms, row 1 opens a page in WebActivity and row 0 opens AbsenteeForm, so the
        // screen a row leads to depends on the item, not the menu.
        clickRow(list(items), 1);
        WebActivity web = (WebActivity) start(items, WebActivity.class);
        assertEquals("https://services.schoolportal.example/pages/consent",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        clickRow(list(items), 0);
        start(items, AbsenteeForm.class);
    }
}
