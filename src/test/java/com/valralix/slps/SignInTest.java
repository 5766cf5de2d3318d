/*
 * Covers sign-in through LoginActivity into HomeScreen: what sign-in stores in Shared, and how the
 * drawer and home menus are built from stub server data. It also checks the logo-or-title header,
 * the update prompt and device registration. The refusal paths for empty fields and a wrong
 * password are tested too. Sign-in fills staticdata lists that HomeScreen renders, so tests read
 * both the adapters and those lists. The last test removes the settings record so the drawer load
 * fails. It restores the record in finally before a second HomeScreen starts and must fill the
 * drawer.
 */
package com.valralix.slps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.activity.LoginActivity;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.util.staticdata;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class SignInTest extends AppTestCase {

    @Test
    public void signInOpensHomeWithLogoDrawerMenusUpdatePromptAndDevice() throws Exception {
        // The device count is taken first because registration happens asynchronously; the test
        // later waits for the list to grow past it.
        int devicesBefore = StubServer.list("devices").length();
        HomeScreen home = signIn("principal");

        assertEquals("101", Shared.getString("userId"));
        assertEquals("bearer", Shared.getString("token_type"));
        assertEquals("Maple Grove Academy", Shared.getString("loginschoolname"));
        assertTrue(Shared.getBoolean("status"));
        assertTrue(Shared.getString("gcmToken").length() >= 15);

        ListView drawer = home.findViewById(R.id.drawer_list);
        // Profile, Home, the dial and the two link settings (the blank one is skipped), then the 7 fixed entries.
        assertEquals(12, drawer.getAdapter().getCount());
        // The dial setting sits third, after Profile and Home, with menu type 1; the link setting
        // after it has type 2.
        assertEquals("Call School Office", staticdata.sliderItems.get(2).getSettingName());
        assertEquals("1", staticdata.sliderItems.get(2).getMenutype());
        assertEquals("2", staticdata.sliderItems.get(3).getMenutype());
        // Logout is the last of the 12 entries, at index 11.
        assertEquals("Logout", staticdata.sliderItems.get(11).getSettingName());

        ListView menus = home.findViewById(R.id.lv_homemenu);
        assertEquals(13, menus.getAdapter().getCount());

        ImageView logo = home.findViewById(R.id.applogo);
        waitFor(() -> logo.getDrawable() != null);
        // Once a logo is shown, the text title is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, ((TextView) home.findViewById(R.id.tvtitle)).getVisibility());

        // The latest dialog after sign-in is the update prompt, whose message names version 3.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.tvmsg)).getText().toString().contains("version 3"));

        waitFor(() -> StubServer.list("devices").length() > devicesBefore);
        JSONArray devices = StubServer.list("devices");
        // The newest device record must carry the stored gcmToken as its DeviceId.
        assertEquals(Shared.getString("gcmToken"), devices.getJSONObject(devices.length() - 1).getString("DeviceId"));
    }

    @Test
    public void schoolWithoutALogoShowsTheTitleHome() throws Exception {
        // An empty Logo must make home fall back to a visible Home title and no drawable. The
        // original value is put back in finally because the school record is shared stub data.
        JSONObject school = StubServer.data.getJSONObject("school");
        String logo = school.getString("Logo");
        school.put("Logo", "");
        try {
            HomeScreen home = signIn("principal");
            TextView title = home.findViewById(R.id.tvtitle);
            waitFor(() -> title.getVisibility() == View.VISIBLE && title.getText().toString().equals("Home"));
            assertNull(((ImageView) home.findViewById(R.id.applogo)).getDrawable());
        } finally {
            school.put("Logo", logo);
        }
    }

    @Test
    public void drawerOpensAndClosesFromTheMenuIcon() {
        HomeScreen home = signIn("principal");
        DrawerLayout drawer = home.findViewById(R.id.drawerlayout);
        home.findViewById(R.id.img_more_back).performClick();
        // Each poll calls drawFrame before checking, so the drawer's open and close animations can
        // run over several frames.
        waitFor(() -> drawFrame(home) && drawer.isDrawerOpen(Gravity.LEFT));
        home.findViewById(R.id.img_more_back).performClick();
        waitFor(() -> drawFrame(home) && !drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void emptyFieldsAreRefusedAndNothingIsSent() {
        // setup takes the activity through create, start and resume, so its views and click
        // listeners exist before the clicks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter user name", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, "principal");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        // Validation stops before any request: no activity starts and access_token stays empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", Shared.getString("access_token"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "principal");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast must carry the server's error message word for word.
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!Shared.getBoolean("status"));
    }

    @Test
    public void signedInUserGoesStraightToHome() {
        // With status already true, LoginActivity starts the next screen and finishes itself
        // during setup, before any input.
        Shared.setBoolean("status", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aFailedDrawerLoadIsFetchedAgainByTheNextHome() throws Exception {
        // Removing settings makes the drawer load fail, so sliderItems stays null while
        // skoolMenusarr still loads. The dialog's cancel button is pressed to dismiss it.
        Object settings = StubServer.data.remove("settings");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            submit(login, "principal");
            start(login, HomeScreen.class);
            waitFor(() -> staticdata.sliderItems == null && staticdata.skoolMenusarr != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btncancel) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btncancel).performClick();
        } finally {
            StubServer.data.put("settings", settings);
        }
        // Signed in already, the launcher opens Home straight away.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HomeScreen home = (HomeScreen) start(again, HomeScreen.class);
        ListView drawer = home.findViewById(R.id.drawer_list);
        waitFor(() -> drawer.getAdapter() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btncancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btncancel).performClick();
        // A count above two shows the retried load filled the drawer this time.
        assertTrue(drawer.getAdapter().getCount() > 2);
    }
}
