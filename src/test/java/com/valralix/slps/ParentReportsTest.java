/*
 * Drives the parent-facing Attendance and ReportCard screens: choosing a child and a date range,
 * submitting, and reading totals, chart and rows back from the views. It also covers the favourite
 * toggle and the offline path. The static helper idle is also used by the other test classes. Most
 * steps pick a child with pickChild, set dates with pickDate, submit, and then wait with idle
 * until the progress dialog closes before reading any view. The test that empties stub data
 * restores it in finally. Favourites added by a test are turned off again within that same test.
 */
package com.valralix.slps;

import static com.valralix.slps.AlertTest.openMenu;
import static com.valralix.slps.AlertTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.valralix.slps.activity.Attendance;
import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.activity.ReportCard;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ParentReportsTest extends AppTestCase {

    /**
     * Decides from the most recent dialog alone. The screen counts as idle unless that dialog is a
     * ProgressDialog still on screen, so no dialog at all, or one already dismissed, also counts
     * as idle.
     */
    static boolean idle(Activity activity) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return !(latest instanceof android.app.ProgressDialog && latest.isShowing());
    }

    /** Taps the student box and picks the child at position in the list it shows. */
    static void pickChild(Activity activity, int position) {
        activity.findViewById(R.id.txtstudent).performClick();
        // The student picker is a dialog holding a ListView, so it has to be the latest dialog
        // when the row is clicked.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        clickRow(list, position);
    }

    /**
     * month is zero-based, as in DatePickerDialog, so 10 selects November. The main looper is
     * idled after the field click so the dialog has been shown. It is idled again after OK so the
     * date listener has written the text field.
     */
    static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void parentSeesAChildsAttendanceForARange() {
        HomeScreen home = signIn("parent");
        Attendance attendance = (Attendance) openMenu(home, "Attendance", Attendance.class);
        // The student box fills in once the child list has loaded; waiting for text guarantees
        // pickChild has a list to show.
        waitFor(() -> idle(attendance) && text(attendance, R.id.txtstudent).length() > 0);
        pickChild(attendance, 0);
        assertEquals("Tom Lovelace", text(attendance, R.id.txtstudent));
        pickDate(attendance, R.id.txt_s_date, 2026, 10, 1);
        pickDate(attendance, R.id.txt_e_date, 2026, 10, 30);
        // Year 2026, month 10, day 1 comes out as 01-11-2026, the field's day-month-year form.
        assertEquals("01-11-2026", text(attendance, R.id.txt_s_date));
        attendance.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> idle(attendance) && text(attendance, R.id.tv_tot_periods).equals("12"));
        // Out of 12 periods, 2 absent is 2 / 12 = 16.7% and 1 late is 8.3%, each shown as a count
        // followed by its percentage.
        assertEquals("2(16.7%)", text(attendance, R.id.tv_absent));
        assertEquals("1(8.3%)", text(attendance, R.id.tv_late));
        assertEquals("9(75%)", text(attendance, R.id.tv_present));
        PieChart chart = attendance.findViewById(R.id.piechart);
        // The third pie entry holds the present share, 9 of 12 = 75.
        assertEquals(75f, chart.getData().getDataSet().getYVals().get(2).getVal(), 0.01f);
        ListView rows = attendance.findViewById(R.id.lv_attendance);
        // Three rows match the 2 absent plus 1 late periods; present periods are not listed.
        assertEquals(3, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Period 2", ((TextView) first.findViewById(R.id.tv_period)).getText().toString());
        assertEquals("Absent", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void aNewReportShowsOnlyItsOwnTotalsAndRows() {
        HomeScreen home = signIn("parent");
        Attendance attendance = (Attendance) openMenu(home, "Attendance", Attendance.class);
        waitFor(() -> idle(attendance) && text(attendance, R.id.txtstudent).length() > 0);
        pickChild(attendance, 0);
        pickDate(attendance, R.id.txt_s_date, 2026, 10, 1);
        pickDate(attendance, R.id.txt_e_date, 2026, 10, 30);
        attendance.findViewById(R.id.btn_submit).performClick();
        ListView rows = attendance.findViewById(R.id.lv_attendance);
        // The first report is awaited by its three rows, so the second submit starts from a filled
        // list.
        waitFor(() -> idle(attendance) && rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // 2 November: every period present, so no absent or late rows.
        pickDate(attendance, R.id.txt_s_date, 2026, 10, 2);
        pickDate(attendance, R.id.txt_e_date, 2026, 10, 2);
        attendance.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> idle(attendance) && text(attendance, R.id.tv_tot_periods).equals("3"));
        // The earlier range's rows must be cleared: the one-day report has three periods and an
        // empty list.
        assertEquals(0, rows.getAdapter().getCount());

        // With the second child picked and the same dates, the no-data label must appear while the
        // chart and totals are hidden.
        pickChild(attendance, 1);
        attendance.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> idle(attendance) && attendance.findViewById(R.id.tv_nodata1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, attendance.findViewById(R.id.cv_chart).getVisibility());
        // isShown also checks every ancestor, so the totals count as hidden even when only a
        // parent container is gone.
        assertFalse(attendance.findViewById(R.id.tv_tot_periods).isShown());
        assertFalse(attendance.findViewById(R.id.tv_present).isShown());
    }

    @Test
    public void reportCardShowsTheChildsMarks() {
        HomeScreen home = signIn("parent");
        ReportCard report = (ReportCard) openMenu(home, "Report Card", ReportCard.class);
        ListView rows = report.findViewById(R.id.lv_report);
        // The report card loads for the first child on opening, without a submit.
        waitFor(() -> rows.getAdapter() != null && idle(report));
        assertEquals(3, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Term 1 Test", ((TextView) first.findViewById(R.id.tv_assessment)).getText().toString());
        assertEquals("Mathematics", ((TextView) first.findViewById(R.id.tv_subject)).getText().toString());
        // Grades read as marks over the total, here 18 out of 20.
        assertEquals("18/20", ((TextView) first.findViewById(R.id.tv_grade)).getText().toString());
    }

    @Test
    public void reportCardOfAChildWithNoMarksSaysSo() {
        HomeScreen home = signIn("parent");
        ReportCard report = (ReportCard) openMenu(home, "Report Card", ReportCard.class);
        waitFor(() -> ((ListView) report.findViewById(R.id.lv_report)).getAdapter() != null && idle(report));
        pickChild(report, 1);
        report.findViewById(R.id.btn_submit).performClick();
        // A child with no marks turns on the no-data label and hides the list.
        waitFor(() -> idle(report) && report.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, report.findViewById(R.id.lv_report).getVisibility());
    }

    @Test
    public void favouriteTurnsOnAndOffAgain() throws Exception {
        HomeScreen home = signIn("parent");
        Attendance attendance = (Attendance) openMenu(home, "Attendance", Attendance.class);
        waitFor(() -> idle(attendance));
        // Tapping the list-type area toggles the favourite. The stub server gains one record for
        // user 201 and menu 4, and staticdata.FavItems mirrors it.
        attendance.findViewById(R.id.rllisttype).performClick();
        waitFor(() -> staticdata.FavItems.size() == 1);
        JSONObject fav = StubServer.list("favourites").getJSONObject(0);
        assertEquals("201", fav.getString("user_id"));
        assertEquals("4", fav.getString("menu_id"));
        assertEquals("Attendance", staticdata.FavItems.get(0).getMenuTitle());

        // Reopening the same menu must read the favourite back, shown by the fav drawable, before
        // a second tap removes it from the server list and FavItems and swaps in unfav.
        Attendance again = (Attendance) openMenu(home, "Attendance", Attendance.class);
        // getCreatedFromResId identifies which drawable resource the background was built from.
        waitFor(() -> idle(again) && shadowOf(again.findViewById(R.id.imgfav).getBackground()).getCreatedFromResId() == R.drawable.fav);
        again.findViewById(R.id.rllisttype).performClick();
        waitFor(() -> StubServer.list("favourites").length() == 0 && staticdata.FavItems.isEmpty());
        assertTrue(shadowOf(again.findViewById(R.id.imgfav).getBackground()).getCreatedFromResId() == R.drawable.unfav);
    }

    @Test
    public void favouriteAddedThenRemovedOnTheSameVisit() {
        HomeScreen home = signIn("parent");
        ReportCard report = (ReportCard) openMenu(home, "Report Card", ReportCard.class);
        waitFor(() -> idle(report));
        report.findViewById(R.id.rllisttype).performClick();
        waitFor(() -> idle(report) && staticdata.FavItems.size() == 1);
        // The second tap comes on the same screen instance, so removal must work from the state
        // the first tap left, not only after a fresh load.
        report.findViewById(R.id.rllisttype).performClick();
        waitFor(() -> idle(report) && StubServer.list("favourites").length() == 0 && staticdata.FavItems.isEmpty());
    }

    @Test
    public void offlineReportsSayItAndStayUsable() {
        HomeScreen home = signIn("parent");
        Attendance attendance = (Attendance) openMenu(home, "Attendance", Attendance.class);
        waitFor(() -> idle(attendance) && text(attendance, R.id.txtstudent).length() > 0);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the submit show the toast and leave no progress
        // dialog, so idle holds at once without waiting.
        shadowOf(network).setActiveNetworkInfo(null);
        attendance.findViewById(R.id.btn_submit).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(idle(attendance));

        // Screens opened while offline must not leave a progress dialog spinning.
        Attendance offline = (Attendance) openMenu(home, "Attendance", Attendance.class);
        assertTrue(idle(offline));
        ReportCard report = (ReportCard) openMenu(home, "Report Card", ReportCard.class);
        assertTrue(idle(report));
        // No student could load: the student box and submit say so again and do nothing more.
        report.findViewById(R.id.txtstudent).performClick();
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSubmitThatReloadsTheLookupsNamesTheRows() throws Exception {
        // The subjects lookup is emptied only while the first report loads, so that load sees no
        // subjects. It is restored before the submit, and the rows produced by that submit must
        // then carry the subject name.
        JSONArray subjects = StubServer.data.getJSONArray("subjects");
        StubServer.data.put("subjects", new JSONArray());
        HomeScreen home;
        ReportCard report;
        ListView rows;
        try {
            home = signIn("parent");
            report = (ReportCard) openMenu(home, "Report Card", ReportCard.class);
            rows = report.findViewById(R.id.lv_report);
            waitFor(() -> rows.getAdapter() != null && idle(report));
        } finally {
            StubServer.data.put("subjects", subjects);
        }
        ListAdapter before = rows.getAdapter();
        report.findViewById(R.id.btn_submit).performClick();
        // A new adapter instance shows that the submit completed a fresh load rather than leaving
        // the old list in place.
        waitFor(() -> rows.getAdapter() != before && idle(report));
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Mathematics", ((TextView) first.findViewById(R.id.tv_subject)).getText().toString());
    }
}
