/*
 * Robolectric tests that sign in as the principal, open the Alerts screen from the home menu and
 * drive its recipient pickers and its file picker. They check the toasts, the "Selected (n)"
 * labels and the item the stub server stored. AppTestCase.start overwrites the shared controller
 * on each launch, so openAlert copies it into alertController at once. Each picker hands its picks
 * back when the alert screen is paused and resumed through that copy. The attach and
 * missing-attachment helpers take the screen, its controller and the picker class as parameters
 * rather than assuming AddNewAlert.
 */
package com.valralix.slps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.slps.activity.AddNewAlert;
import com.valralix.slps.activity.AlertCategoryList;
import com.valralix.slps.activity.AlertSelectFile;
import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

public class AlertTest extends AppTestCase {

    /** Opens the home menu with this title. */
    static Activity openMenu(HomeScreen home, String title, Class<? extends Activity> screen) {
        // The index in staticdata.skoolMenusarr is used as the row position in lv_homemenu, so
        // this relies on the list showing the menus in that order.
        for (int i = 0; i < staticdata.skoolMenusarr.size(); i++) {
            if (staticdata.skoolMenusarr.get(i).getMenuTitle().equals(title)) {
                clickRow((ListView) home.findViewById(R.id.lv_homemenu), i);
                return start(home, screen);
            }
        }
        // Fails the test with the title instead of returning null, so a renamed menu shows up here
        // rather than as a later NullPointerException.
        throw new AssertionError("no menu " + title);
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView or subclass, and
        // NullPointerException if the screen lacks it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a check box and waits for the spinner its fetch shows. */
    static void tick(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A click that shows no dialog passes at once, because a null latest dialog counts as
        // closed.
        waitFor(() -> !(ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    /**
     * Holds the alert screen's controller, because the pickers started later replace
     * AppTestCase.controller.
     */
    static ActivityController<? extends Activity> alertController;

    static AddNewAlert openAlert() {
        HomeScreen home = signIn("principal");
        AddNewAlert alert = (AddNewAlert) openMenu(home, "Alerts", AddNewAlert.class);
        // Must run before any other start call, which would overwrite controller.
        alertController = controller;
        // No null check is needed: signIn already waited for its update prompt, so a latest dialog
        // always exists here.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return alert;
    }

    static JSONObject lastItem() throws Exception {
        JSONArray items = StubServer.list("items");
        // An empty list asks for index -1, which makes org.json throw.
        return items.getJSONObject(items.length() - 1);
    }

    static List<String> level4(JSONObject item) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray arr = item.getJSONArray("Level4Selection");
        for (int i = 0; i < arr.length(); i++) {
            // isNull is checked first, so a JSON null entry becomes a Java null in the compared
            // list.
            ids.add(arr.isNull(i) ? null : arr.getString(i));
        }
        return ids;
    }

    /** Attaches the file through the screen's picker and comes back to the screen. */
    static void attach(Activity screen, ActivityController<? extends Activity> screenController,
            Class<? extends AlertSelectFile> pickerClass, File file) {
        screen.findViewById(R.id.llfileattech).performClick();
        AlertSelectFile picker = (AlertSelectFile) start(screen, pickerClass);
        picker.findViewById(R.id.btn_addfile).performClick();
        // The test answers the picker's request directly with a file URI instead of running a
        // chooser.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        picker.findViewById(R.id.rlback).performClick();
        // Pausing and resuming the screen runs its onResume, where it picks up what the picker
        // added.
        screenController.pause().resume();
    }

    /** Sends with an attachment that is gone by then: nothing is sent and the screen stays usable. */
    static void sendWithAMissingAttachment(Activity screen, ActivityController<? extends Activity> screenController,
            Class<? extends AlertSelectFile> pickerClass) throws Exception {
        type(screen, R.id.txttitle, "Trip");
        type(screen, R.id.txtmessage, "Forms attached.");
        File file = new File(screen.getCacheDir(), "form.txt");
        Files.write(file.toPath(), "sign here".getBytes());
        attach(screen, screenController, pickerClass, file);
        // The picker sends its copy in the cache, which the system may clear before the send.
        for (File cached : screen.getCacheDir().listFiles()) {
            if (cached.getName().endsWith("form.txt")) {
                cached.delete();
            }
        }
        // The count taken before sending lets the last assertion prove nothing was stored.
        int before = StubServer.list("items").length();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("Cannot read form.txt", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertEquals(before, StubServer.list("items").length());
    }

    @Test
    public void sendsAnAlertToPickedStudentsAndStaffWithAnAttachment() throws Exception {
        AddNewAlert alert = openAlert();
        assertEquals("Create New Alert", text(alert, R.id.tv_header));
        type(alert, R.id.txttitle, "Sports day");
        type(alert, R.id.txtmessage, "Bring your kit.");

        // Each tick fetches the level below, so the order matters. Here the data gives 2
        // categories, 4 classes, 4 sections, 4 students and 3 staff.
        tick(alert, R.id.chkappcategory);
        assertEquals("Selected (2)", text(alert, R.id.tv_category));
        tick(alert, R.id.chksclass);
        assertEquals("Selected (4)", text(alert, R.id.tv_studentclass));
        tick(alert, R.id.chksection);
        assertEquals("Selected (4)", text(alert, R.id.tv_section));
        tick(alert, R.id.chkstudent);
        assertEquals("Selected (4)", text(alert, R.id.tv_student));
        // Role has no label to check, but staff cannot be ticked until a role is chosen.
        tick(alert, R.id.chkrole);
        tick(alert, R.id.chkstaff);
        assertEquals("Selected (3)", text(alert, R.id.tv_staff));

        File file = new File(alert.getCacheDir(), "timetable.txt");
        Files.write(file.toPath(), "9:00 races".getBytes());
        attach(alert, alertController, AlertSelectFile.class, file);
        assertEquals("Selected (1)", text(alert, R.id.txtattechfilename));

        int before = StubServer.list("items").length();
        alert.findViewById(R.id.btn_send).performClick();
        // The screen closing is the success signal; the toast and the stored item are checked
        // after it.
        waitFor(alert::isFinishing);
        assertEquals("Successfully Create Alert", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, StubServer.list("items").length());
        JSONObject item = lastItem();
        assertEquals("Sports day", item.getString("Title"));
        assertEquals("1", item.getString("MenuId"));
        // The 4 student ids come first, then the 3 staff ids, which gives 7 entries, matching the
        // student and staff counts above.
        assertEquals(List.of("st1", "st2", "st3", "st4", "101", "102", "201"), level4(item));
        JSONObject attachment = item.getJSONArray("Attachments").getJSONObject(0);
        assertEquals("timetable.txt", attachment.getString("AttachmentName"));
        // The attachment travels as Base64 of the file's bytes, so decoding it must give the text
        // written above.
        assertEquals("9:00 races", new String(Base64.getDecoder().decode(attachment.getString("Attachment"))));
    }

    @Test
    public void wholeSchoolSendsEveryStudentAndStaffIdEvenAfterPickingStaffByRole() throws Exception {
        AddNewAlert alert = openAlert();
        type(alert, R.id.txttitle, "Closure");
        type(alert, R.id.txtmessage, "Snow day.");
        tick(alert, R.id.chkrole);
        alert.findViewById(R.id.llstudentrole).performClick();
        AlertCategoryList roles = (AlertCategoryList) start(alert, AlertCategoryList.class);
        ListView list = roles.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        // Ticks only the third role, which narrows staff to the 2 checked below.
        list.getChildAt(2).findViewById(R.id.chkitem).performClick();
        roles.onBackPressed();
        alertController.pause().resume();
        tick(alert, R.id.chkstaff);
        assertEquals("Selected (2)", text(alert, R.id.tv_staff));
        // Whole school must override the narrowed staff pick and tick all-staff, so the same 7 ids
        // as the full pick are sent.
        alert.findViewById(R.id.chkwholesk).performClick();
        assertTrue(((CheckBox) alert.findViewById(R.id.chkallstaff)).isChecked());
        alert.findViewById(R.id.btn_send).performClick();
        waitFor(alert::isFinishing);
        assertEquals(List.of("st1", "st2", "st3", "st4", "101", "102", "201"), level4(lastItem()));
    }

    @Test
    public void emptyTitleOrMessageIsRefused() {
        AddNewAlert alert = openAlert();
        int before = StubServer.list("items").length();
        // The title is checked before the message, so an empty form reports the title first.
        alert.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter alert Title", ShadowToast.getTextOfLatestToast());
        type(alert, R.id.txttitle, "Title only");
        alert.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter alert Message", ShadowToast.getTextOfLatestToast());
        assertFalse(alert.isFinishing());
        assertEquals(before, StubServer.list("items").length());
    }

    @Test
    public void lowerLevelsWaitForTheLevelAbove() {
        AddNewAlert alert = openAlert();
        // A refused tick must leave the box unchecked and show the missing level above it.
        alert.findViewById(R.id.chksclass).performClick();
        assertEquals("Select alert Category", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) alert.findViewById(R.id.chksclass)).isChecked());
        alert.findViewById(R.id.llsection).performClick();
        assertEquals("Select alert Category", ShadowToast.getTextOfLatestToast());
        tick(alert, R.id.chkappcategory);
        alert.findViewById(R.id.chksection).performClick();
        assertEquals("Select alert Class", ShadowToast.getTextOfLatestToast());
        alert.findViewById(R.id.chkstaff).performClick();
        assertEquals("Select alert Role", ShadowToast.getTextOfLatestToast());
        // None of the refused clicks may have started a picker screen.
        assertTrue(shadowOf(alert).getNextStartedActivity() == null);
    }

    @Test
    public void pickerHandsTheTickedRowsBack() {
        AddNewAlert alert = openAlert();
        alert.findViewById(R.id.rlcategory).performClick();
        AlertCategoryList picker = (AlertCategoryList) start(alert, AlertCategoryList.class);
        ListView list = picker.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Select Category", text(picker, R.id.tv_header));
        shadowOf(list).populateItems();
        // Row 1 is the second category; the button then shows ticked over total, 1/2.
        list.getChildAt(1).findViewById(R.id.chkitem).performClick();
        assertEquals("1/2", text(picker, R.id.btnedit));
        picker.onBackPressed();
        // Checked before the resume: going back writes the picks into staticdata.alertcategory,
        // and resuming only redraws the label.
        assertEquals(1, staticdata.alertcategory.size());
        assertEquals("Senior Wing", staticdata.alertcategory.get(0).getName());
        alertController.pause().resume();
        assertEquals("Selected (1)", text(alert, R.id.tv_category));
    }

    @Test
    public void anUnreadableAttachmentStopsTheSend() throws Exception {
        AddNewAlert alert = openAlert();
        sendWithAMissingAttachment(alert, alertController, AlertSelectFile.class);
    }

    @Test
    public void aPickerLeftAfterAFailedLoadKeepsTheEarlierPicks() throws Exception {
        AddNewAlert alert = openAlert();
        // The first tick selects both categories, which the failed picker below must not drop.
        tick(alert, R.id.chkappcategory);
        // A category without a name makes the server answer the category list with an error.
        StubServer.list("categories").put(new JSONObject().put("ID", "cx").put("SchoolId", "1"));
        try {
            alert.findViewById(R.id.rlcategory).performClick();
            AlertCategoryList picker = (AlertCategoryList) start(alert, AlertCategoryList.class);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            picker.onBackPressed();
        } finally {
            // Removes the bad row even if the picker steps fail, because the stub server's lists
            // outlive this test.
            StubServer.remove("categories", "ID", "cx");
        }
        alertController.pause().resume();
        // Still 2 rows after the failed load, so leaving the picker did not replace the earlier
        // picks with an empty list.
        assertEquals(2, staticdata.alertcategory.size());
        assertEquals("Selected (2)", text(alert, R.id.tv_category));
    }

    @Test
    public void aCategoryNameWithAnAmpersandFindsItsClasses() throws Exception {
        // Renames the second category in the server's data, so the class request has to carry an
        // ampersand in the category name.
        JSONObject senior = StubServer.find(StubServer.list("categories"), "ID", "c2");
        senior.put("Name", "Arts & Crafts");
        try {
            AddNewAlert alert = openAlert();
            tick(alert, R.id.chkappcategory);
            alert.findViewById(R.id.llsclass).performClick();
            AlertCategoryList picker = (AlertCategoryList) start(alert, AlertCategoryList.class);
            ListView list = picker.findViewById(R.id.lv_list);
            waitFor(() -> list.getAdapter() != null);
            // All 4 classes must come back, the same count the full category pick gives in the
            // first test.
            assertEquals(4, list.getAdapter().getCount());
        } finally {
            // Restores the name so later tests in this JVM see the original data.
            senior.put("Name", "Senior Wing");
        }
    }
}
