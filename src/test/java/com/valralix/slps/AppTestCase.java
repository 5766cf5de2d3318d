package com.valralix.slps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.activity.LoginActivity;
import com.valralix.slps.util.staticdata;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server once per test JVM and drives the app from its launcher.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(new File(System.getProperty("user.dir")));
    }

    @Before
    public void resetProcessState() {
        // The app keeps its state in statics, which outlive a Robolectric test.
        staticdata.sliderItems = null;
        staticdata.skoolMenusarr = null;
        staticdata.selectskoolMenu = null;
        staticdata.FavItems = new ArrayList<>();
        staticdata.callreferesh = false;
        staticdata.allstudentlist = new ArrayList<>();
    }

    /** Idles the main looper until the condition holds (answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Moves the clock on as real time passes, so animations and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles the main looper for this long, so replies that come meanwhile land. */
    public static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Draws the screen once, which is what moves sliding views such as the drawer along. */
    public static boolean drawFrame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        return true;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The controller of the Home screen signIn opened. */
    public static ActivityController<? extends Activity> homeController;

    /** Signs in from the launcher and returns the Home screen it opened, with its menus loaded. */
    public static HomeScreen signIn(String user) {
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), user);
    }

    /** Signs in on this sign-in form and returns the Home screen it opened, with its menus loaded. */
    public static HomeScreen signIn(LoginActivity login, String user) {
        submit(login, user);
        HomeScreen home = (HomeScreen) start(login, HomeScreen.class);
        homeController = controller;
        waitFor(() -> staticdata.skoolMenusarr != null && ((ListView) home.findViewById(R.id.drawer_list)).getAdapter() != null);
        // The stand-in offers a newer version, so Home prompts for an update; "Later" closes it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btncancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btncancel).performClick();
        return home;
    }

    /** Fills in and sends the sign-in form, then waits until it starts Home. */
    public static void submit(LoginActivity login, String user) {
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, "maple123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** The controller of the activity start launched last. */
    public static ActivityController<? extends Activity> controller;

    /** Launches the activity that from started last, checking its class. */
    public static Activity start(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        controller = Robolectric.buildActivity(expected, intent).setup();
        return controller.get();
    }

    /** Taps row position of a list the way a user would. */
    public static void clickRow(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
