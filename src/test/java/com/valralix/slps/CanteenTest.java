/*
 * Robolectric tests for the document-list screen that the Canteen Menu and School Policies menus
 * share. The screen lists documents from the stub server, opens one in a web viewer, and creates a
 * new one through a category picker and a file chooser. It also refuses empty fields, deletes
 * ticked rows in edit mode and keeps old rows usable after a failed reload. openList signs in as
 * the principal, opens the named menu and saves the list's controller in a static field, so tests
 * can pause and resume it later to force a reload. Tests that add documents to the stub server
 * delete or remove them again.
 */
package com.valralix.slps;

import static com.valralix.slps.AlertTest.openMenu;
import static com.valralix.slps.AlertTest.text;
import static com.valralix.slps.ParentReportsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.slps.activity.AddNewCanteenMenu;
import com.valralix.slps.activity.CanteenCategoryList;
import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.activity.UploadCanteenmenuList;
import com.valralix.slps.activity.WebActivity;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

public class CanteenTest extends AppTestCase {

    /**
     * Controller of the list from the latest openList call. Pausing and resuming it makes the list
     * fetch again after another screen changed the data.
     */
    static ActivityController<? extends Activity> listController;

    /**
     * Opens the menu with this title from the principal's home screen. Returns only once the list
     * is idle and has an adapter, so callers can count rows at once.
     */
    static UploadCanteenmenuList openList(String menu) {
        HomeScreen home = signIn("principal");
        UploadCanteenmenuList list = (UploadCanteenmenuList) openMenu(home, menu, UploadCanteenmenuList.class);
        // Captured before any other screen is opened, so later pause/resume calls on it reach the
        // list.
        listController = controller;
        ListView rows = list.findViewById(R.id.lv_canteen);
        // Both conditions are needed: an idle list alone may not have its adapter yet.
        waitFor(() -> idle(list) && rows.getAdapter() != null);
        return list;
    }

    /**
     * Robolectric builds no child rows for a ListView until populateItems runs, so every
     * getChildAt here goes through this helper. It is called again after each reload so the
     * children match the current adapter.
     */
    static ListView rows(Activity list) {
        ListView rows = list.findViewById(R.id.lv_canteen);
        shadowOf(rows).populateItems();
        return rows;
    }

    /**
     * The canteen menu holds three documents in the stub. Clicking the second row opens the
     * viewer, whose header and loaded page both come from that document.
     */
    @Test
    public void listsTheMenusDocumentsAndOpensOne() {
        UploadCanteenmenuList list = openList("Canteen Menu");
        assertEquals("Canteen Menu", text(list, R.id.tv_header));
        ListView rows = rows(list);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Lunch menu, week 50", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_filedesc)).getText().toString());
        clickRow(rows, 1);
        // Brings up the activity that the row click queued.
        WebActivity web = (WebActivity) start(list, WebActivity.class);
        assertEquals("week-51-menu", text(web, R.id.tv_header));
        assertEquals("https://services.example/SchoolLineService/api/document/File/d2",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * School Policies reuses the same list screen. The create button passes the menu title as the
     * operationmenu extra, which sets the create screen's header.
     */
    @Test
    public void createsAnEntryForAnAudienceAndItJoinsTheList() throws Exception {
        UploadCanteenmenuList list = openList("School Policies");
        int before = rows(list).getAdapter().getCount();
        list.findViewById(R.id.btn_createcanteen).performClick();
        Intent intent = shadowOf(list).peekNextStartedActivity();
        assertEquals("School Policies", intent.getStringExtra("operationmenu"));
        AddNewCanteenMenu create = (AddNewCanteenMenu) start(list, AddNewCanteenMenu.class);
        ActivityController<? extends Activity> createController = controller;
        assertEquals("CREATE NEW SCHOOL POLICY", text(create, R.id.tv_header));

        // After a category is ticked and the picker is closed, the create screen is paused and
        // resumed before its count label is checked.
        create.findViewById(R.id.rlcategory).performClick();
        CanteenCategoryList picker = (CanteenCategoryList) start(create, CanteenCategoryList.class);
        ListView pickRows = picker.findViewById(R.id.lv_list);
        waitFor(() -> pickRows.getAdapter() != null);
        shadowOf(pickRows).populateItems();
        pickRows.getChildAt(0).findViewById(R.id.chkitem).performClick();
        picker.onBackPressed();
        createController.pause().resume();
        assertEquals("Selected (1)", text(create, R.id.tv_category));

        // A real file in the cache directory is returned as the chooser's result, so the create
        // screen has readable content to send.
        File file = new File(create.getCacheDir(), "phones.txt");
        Files.write(file.toPath(), "No phones in class".getBytes());
        create.findViewById(R.id.llfileattech).performClick();
        Intent chooser = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        type(create, R.id.txttitle, "Phones");
        type(create, R.id.txtdescription, "Mobile phone policy");
        create.findViewById(R.id.btn_create).performClick();
        // The screen finishes once the create succeeds, and the toast names the menu.
        waitFor(create::isFinishing);
        assertEquals("Successfully Create School Policies", ShadowToast.getTextOfLatestToast());

        // The new document is the last entry in the stub's list. Its menu id and its first
        // level-one audience are checked.
        JSONObject doc = StubServer.list("documents").getJSONObject(StubServer.list("documents").length() - 1);
        assertEquals("7", doc.getString("MenuId"));
        assertEquals("Primary Wing", doc.getJSONArray("Level1Selection").getString(0));
        // Resuming the list refetches it. The count grows by one, and the new row sits at index
        // before.
        listController.pause().resume();
        waitFor(() -> idle(list) && rows(list).getAdapter().getCount() == before + 1);
        assertEquals("phones.txt", ((TextView) rows(list).getChildAt(before).findViewById(R.id.tv_filename)).getText().toString());
        // Removed so later tests see the original documents.
        StubServer.remove("documents", "Id", doc.getString("Id"));
    }

    /**
     * The title is checked before the description, and neither refusal sends anything: the stub's
     * document count stays the same.
     */
    @Test
    public void emptyTitleOrDescriptionIsRefused() {
        UploadCanteenmenuList list = openList("Canteen Menu");
        list.findViewById(R.id.btn_createcanteen).performClick();
        AddNewCanteenMenu create = (AddNewCanteenMenu) start(list, AddNewCanteenMenu.class);
        int before = StubServer.list("documents").length();
        create.findViewById(R.id.btn_create).performClick();
        assertEquals("Enter Canteen Menu Title", ShadowToast.getTextOfLatestToast());
        type(create, R.id.txttitle, "Week 52");
        create.findViewById(R.id.btn_create).performClick();
        assertEquals("Enter Canteen Menu Description", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(before, StubServer.list("documents").length());
    }

    /**
     * Three extra documents share the list's menu id, giving four rows. The first call deletes one
     * row and the second deletes two at once. deleteRows returns the toast count just after its
     * own success message, so the final check proves the two-row delete showed one message, not
     * two.
     */
    @Test
    public void deletesOneThenTwoTickedEntriesWithOneMessageAfterTheLast() throws Exception {
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = StubServer.store("documents", new JSONObject().put("MenuId", "7").put("FileName", "old-" + i + ".pdf")
                    .put("FileDescription", "Old policy " + i).put("IsActive", "true").put("Attachment", ""));
        }
        UploadCanteenmenuList list = openList("School Policies");
        // 4 = the one policy already listed + the 3 stored above.
        assertEquals(4, rows(list).getAdapter().getCount());
        deleteRows(list, 1);
        // The row at position 1 is the first stored document.
        assertNull(StubServer.find(StubServer.list("documents"), "Id", ids[0]));
        waitFor(() -> idle(list) && rows(list).getAdapter().getCount() == 3);

        int shown = deleteRows(list, 1, 2);
        // The message waits for the last delete.
        assertNull(StubServer.find(StubServer.list("documents"), "Id", ids[1]));
        assertNull(StubServer.find(StubServer.list("documents"), "Id", ids[2]));
        waitFor(() -> idle(list) && rows(list).getAdapter().getCount() == 1);
        // Once the delete is done, the button label returns from Delete to Edit.
        assertEquals("Edit", text(list, R.id.btnedit));
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /** Ticks the rows in edit mode, deletes them and waits for the success message; returns the toast count then. */
    static int deleteRows(UploadCanteenmenuList list, int... positions) {
        // Baseline taken before edit mode, so the wait below ends at the first new toast.
        int before = ShadowToast.shownToastCount();
        list.findViewById(R.id.btnedit).performClick();
        assertEquals("Delete", text(list, R.id.btnedit));
        // Checkboxes are visible only in edit mode. The first position to tick is used as the
        // sample.
        assertEquals(View.VISIBLE, rows(list).getChildAt(positions[0]).findViewById(R.id.chkalbum).getVisibility());
        for (int position : positions) {
            rows(list).getChildAt(position).findViewById(R.id.chkalbum).performClick();
        }
        // The same button, now labelled Delete, sends the deletion of every ticked row.
        list.findViewById(R.id.btnedit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        // The message ends with the title of the menu currently held in staticdata.
        assertEquals("Successfully Delete " + staticdata.selectskoolMenu.getTitle(), ShadowToast.getTextOfLatestToast());
        // The count right after this success toast. The caller compares it later to show that no
        // further toast appeared.
        return before + 1;
    }

    /**
     * A non-object entry added to the stub's documents makes the reload fail. The rows from the
     * first load must still open the viewer.
     */
    @Test
    public void aRowLeftShownByAFailedReloadStillOpens() {
        UploadCanteenmenuList list = openList("Canteen Menu");
        // A document the server cannot read makes the reload answer with an error.
        JSONArray documents = StubServer.list("documents");
        documents.put("unreadable");
        try {
            listController.pause().resume();
            waitFor(() -> idle(list));
        } finally {
            // Removed in finally so the stub is restored even if the wait fails.
            documents.remove(documents.length() - 1);
        }
        clickRow(rows(list), 0);
        start(list, WebActivity.class);
    }
}
