/*
 * Robolectric tests for the event-sending screen. The principal opens Events, enters a title and
 * message, sets start and end through date and time pickers, and picks student audiences and
 * staff. After attaching a file and sending, the test checks the newest item in the stub server.
 * openEvent saves the event screen's controller in a static field, so tests can pause and resume
 * the screen after a picker activity closes; the labels then show the picks. Ticking, attaching
 * and reading the level-four audience ids use helpers from AlertTest. Other tests cover empty
 * fields, clearing on role or category changes, the all-staff override, a missing attachment and a
 * failed staff load.
 */
package com.valralix.slps;

import static com.valralix.slps.AlertTest.attach;
import static com.valralix.slps.AlertTest.lastItem;
import static com.valralix.slps.AlertTest.level4;
import static com.valralix.slps.AlertTest.openMenu;
import static com.valralix.slps.AlertTest.text;
import static com.valralix.slps.AlertTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.valralix.slps.activity.EventCategoryList;
import com.valralix.slps.activity.EventSelectFile;
import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.activity.SendEvent;
import com.valralix.slps.util.staticdata;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

public class EventTest extends AppTestCase {

    /**
     * Controller of the event screen from the latest openEvent call.
     */
    static ActivityController<? extends Activity> eventController;

    static SendEvent openEvent() {
        HomeScreen home = signIn("principal");
        SendEvent event = (SendEvent) openMenu(home, "Events", SendEvent.class);
        eventController = controller;
        // Waits until the most recent dialog has closed before the test acts on the screen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return event;
    }

    /** Picks a date and then a time in the pickers a row opens. */
    static void pickDateTime(SendEvent event, int row, int year, int month, int day, int hour, int minute) {
        event.findViewById(row).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsAnEventWithStartAndEndToStudentsAndStaffWithAnAttachment() throws Exception {
        SendEvent event = openEvent();
        type(event, R.id.txttitle, "Science fair: café");
        type(event, R.id.txtmessage, "Projects in the gym.");
        pickDateTime(event, R.id.llstartdatetime, 2027, 0, 14, 9, 30);
        pickDateTime(event, R.id.llenddatetime, 2027, 0, 14, 15, 0);
        // The label shows day-month-year with a 12-hour clock, while the sent item uses ISO
        // timestamps.
        assertEquals("14-01-2027 09:30 AM", text(event, R.id.txtstartdatetime));

        tick(event, R.id.chkappcategory);
        tick(event, R.id.chksclass);
        tick(event, R.id.chksection);
        tick(event, R.id.chkstudent);
        // Ticking category, class, section and student selects four students, the same four ids
        // that are sent.
        assertEquals("Selected (4)", text(event, R.id.tv_student));

        tick(event, R.id.chkrole);
        event.findViewById(R.id.llstaff).performClick();
        EventCategoryList staff = (EventCategoryList) start(event, EventCategoryList.class);
        ListView list = staff.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        // The role ticked above has three staff, and the first two are picked.
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.chkitem).performClick();
        list.getChildAt(1).findViewById(R.id.chkitem).performClick();
        staff.onBackPressed();
        eventController.pause().resume();
        assertEquals("Selected (2)", text(event, R.id.tv_staff));

        File file = new File(event.getCacheDir(), "map.txt");
        Files.write(file.toPath(), "gym".getBytes());
        attach(event, eventController, EventSelectFile.class, file);
        assertEquals("Selected (1)", text(event, R.id.txtattechfilename));

        event.findViewById(R.id.btn_send).performClick();
        waitFor(event::isFinishing);
        JSONObject item = lastItem();
        // Accented text arrives intact.
        assertEquals("Science fair: café", item.getString("Title"));
        assertEquals("2027-01-14T09:30:00", item.getJSONObject("ScheduleDetail").getString("StartDate"));
        assertEquals("2027-01-14T15:00:00", item.getJSONObject("ScheduleDetail").getString("EndDate"));
        // Sent audience order: the four students first, then the two picked staff ids.
        assertEquals(List.of("st1", "st2", "st3", "st4", "101", "102"), level4(item));
        assertEquals("map.txt", item.getJSONArray("Attachments").getJSONObject(0).getString("AttachmentName"));
    }

    @Test
    public void emptyTitleOrMessageIsRefused() {
        SendEvent event = openEvent();
        event.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter event Title", ShadowToast.getTextOfLatestToast());
        type(event, R.id.txttitle, "Science fair");
        event.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter event Message", ShadowToast.getTextOfLatestToast());
        assertFalse(event.isFinishing());
    }

    /**
     * Ticking staff before any role is refused with a toast. With a role ticked, that role's three
     * staff load into staticdata.eventstaff. Reopening the role picker, even with no change,
     * empties that list and the staff label.
     */
    @Test
    public void staffAreFetchedForPickedRolesAndRoleChangesClearThem() {
        SendEvent event = openEvent();
        event.findViewById(R.id.chkstaff).performClick();
        assertEquals("Select event Role", ShadowToast.getTextOfLatestToast());
        tick(event, R.id.chkrole);
        tick(event, R.id.chkstaff);
        assertEquals(3, staticdata.eventstaff.size());

        event.findViewById(R.id.llstudentrole).performClick();
        EventCategoryList roles = (EventCategoryList) start(event, EventCategoryList.class);
        ListView list = roles.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        roles.onBackPressed();
        eventController.pause().resume();
        assertEquals(0, staticdata.eventstaff.size());
        assertEquals("", text(event, R.id.tv_staff));
    }

    /**
     * Adding the third role from the picker gives two selected staff. Ticking all staff then sends
     * every staff id, not only the picked ones.
     */
    @Test
    public void allStaffSendsEveryStaffIdEvenAfterPickingStaffByRole() throws Exception {
        SendEvent event = openEvent();
        type(event, R.id.txttitle, "Staff meeting");
        type(event, R.id.txtmessage, "In the library.");
        tick(event, R.id.chkrole);
        event.findViewById(R.id.llstudentrole).performClick();
        EventCategoryList roles = (EventCategoryList) start(event, EventCategoryList.class);
        ListView list = roles.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        list.getChildAt(2).findViewById(R.id.chkitem).performClick();
        roles.onBackPressed();
        eventController.pause().resume();
        tick(event, R.id.chkstaff);
        assertEquals("Selected (2)", text(event, R.id.tv_staff));
        event.findViewById(R.id.chkallstaff).performClick();
        event.findViewById(R.id.btn_send).performClick();
        waitFor(event::isFinishing);
        assertEquals(List.of("101", "102", "201"), level4(lastItem()));
    }

    /**
     * Reopening the category picker clears the classes and sections chosen before, even when
     * nothing new is picked.
     */
    @Test
    public void aNewCategoryPickClearsClassesAndSections() {
        SendEvent event = openEvent();
        tick(event, R.id.chkappcategory);
        tick(event, R.id.chksclass);
        tick(event, R.id.chksection);
        assertEquals(4, staticdata.eventsection.size());
        event.findViewById(R.id.rlcategory).performClick();
        EventCategoryList categories = (EventCategoryList) start(event, EventCategoryList.class);
        ListView list = categories.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        categories.onBackPressed();
        eventController.pause().resume();
        assertEquals(0, staticdata.eventclass.size());
        assertEquals(0, staticdata.eventsection.size());
        assertEquals("", text(event, R.id.tv_section));
    }

    @Test
    public void anUnreadableAttachmentStopsTheSend() throws Exception {
        SendEvent event = openEvent();
        AlertTest.sendWithAMissingAttachment(event, eventController, EventSelectFile.class);
    }

    /**
     * The nameless user exists only while the screen loads and is removed in finally. Whole school
     * still sends the four student ids and no staff ids.
     */
    @Test
    public void wholeSchoolSendsTheStudentsWhenTheStaffListFailedToLoad() throws Exception {
        HomeScreen home = signIn("principal");
        // A user without a name makes the server answer the staff list with an error.
        StubServer.list("users").put(new JSONObject().put("userId", "x").put("schoolId", "1"));
        SendEvent event;
        try {
            event = (SendEvent) openMenu(home, "Events", SendEvent.class);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StubServer.remove("users", "userId", "x");
        }
        type(event, R.id.txttitle, "Snow day");
        type(event, R.id.txtmessage, "School is closed.");
        event.findViewById(R.id.chkwholesk).performClick();
        event.findViewById(R.id.btn_send).performClick();
        waitFor(event::isFinishing);
        assertEquals(List.of("st1", "st2", "st3", "st4"), level4(lastItem()));
    }
}
