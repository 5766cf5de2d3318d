/*
 * Tests the SMS notice screen. openSms signs in a principal, opens SMS Notice and waits until
 * staticdata.allstudentlist is filled, so the class and staff pickers have data. The tests type a
 * title and message and tick recipient checkboxes with the AlertTest helpers. They then check
 * either the item stored on the stub server or the refusals and cleared selections. Selections
 * live in staticdata lists such as alertsection and alertcategory, which the tests read directly.
 */
package com.valralix.slps;

import static com.valralix.slps.AlertTest.lastItem;
import static com.valralix.slps.AlertTest.level4;
import static com.valralix.slps.AlertTest.openMenu;
import static com.valralix.slps.AlertTest.text;
import static com.valralix.slps.AlertTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valralix.slps.activity.AddNewSMS;
import com.valralix.slps.activity.AlertSelectFile;
import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.util.staticdata;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

public class SmsTest extends AppTestCase {

    static AddNewSMS openSms() {
        HomeScreen home = signIn("principal");
        AddNewSMS sms = (AddNewSMS) openMenu(home, "SMS Notice", AddNewSMS.class);
        waitFor(() -> !staticdata.allstudentlist.isEmpty());
        return sms;
    }

    @Test
    public void sendsANoticeToClassesWithStudentsAndToStaff() throws Exception {
        AddNewSMS sms = openSms();
        type(sms, R.id.txttitle, "Café day");
        type(sms, R.id.txtmessage, "Crêpes at 10:00, bring €2");
        tick(sms, R.id.chksclass);
        // Ticking the class box selects all four classes at once.
        assertEquals("Selected (4)", text(sms, R.id.tv_studentclass));
        tick(sms, R.id.chkrole);
        tick(sms, R.id.chkstaff);
        // Staff are filled in asynchronously after the role and staff boxes are ticked, hence the
        // wait for three.
        waitFor(() -> text(sms, R.id.tv_staff).equals("Selected (3)"));
        // The item count is taken before sending so exactly one new stored item can be checked.
        int before = StubServer.list("items").length();
        sms.findViewById(R.id.btn_send).performClick();
        waitFor(sms::isFinishing);
        assertEquals(before + 1, StubServer.list("items").length());
        JSONObject item = lastItem();
        // Accented text arrives intact.
        assertEquals("Café day", item.getString("Title"));
        assertEquals("Crêpes at 10:00, bring €2", item.getString("Description"));
        // A notice sent from this screen is stored with SendSMS set to true.
        assertTrue(item.getBoolean("SendSMS"));
        // Grade 10 (cl4) has no students, so it is left out.
        assertEquals(List.of("cl1", "cl2", "cl3", "101", "102", "201"), level4(item));
    }

    @Test
    public void emptyTitleOrMessageIsRefused() {
        AddNewSMS sms = openSms();
        sms.findViewById(R.id.btn_send).performClick();
        // The title is checked before the message, so an empty form reports the title first.
        assertEquals("Enter notice Title", ShadowToast.getTextOfLatestToast());
        type(sms, R.id.txttitle, "Fees due");
        sms.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter notice Message", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());
    }

    @Test
    public void sectionsSelectAndClearWithTheirClassesAndCategoriesClearWhenUnticked() {
        AddNewSMS sms = openSms();
        tick(sms, R.id.chksclass);
        tick(sms, R.id.chksection);
        waitFor(() -> text(sms, R.id.tv_section).equals("Selected (4)"));
        assertEquals(4, staticdata.alertsection.size());
        // Unticking the class box clears its sections too, emptying both the static list and the
        // section label.
        tick(sms, R.id.chksclass);
        assertTrue(staticdata.alertsection.isEmpty());
        assertEquals("", text(sms, R.id.tv_section));

        tick(sms, R.id.chkappcategory);
        waitFor(() -> staticdata.alertcategory.size() == 2);
        // Unticking the category box clears the two categories it had selected.
        tick(sms, R.id.chkappcategory);
        assertTrue(staticdata.alertcategory.isEmpty());
    }

    @Test
    public void anUnreadableAttachmentStopsTheSend() throws Exception {
        AddNewSMS sms = openSms();
        // The shared helper from AlertTest runs the missing-attachment case against this screen,
        // with AlertSelectFile as the file picker.
        AlertTest.sendWithAMissingAttachment(sms, controller, AlertSelectFile.class);
    }
}
