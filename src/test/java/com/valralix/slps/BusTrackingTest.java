package com.valralix.slps;

import static com.valralix.slps.AlertTest.openMenu;
import static com.valralix.slps.AlertTest.text;
import static com.valralix.slps.ParentReportsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valralix.slps.activity.HomeScreen;
import com.valralix.slps.activity.MenuWSItem;
import com.valralix.slps.activity.Trakingbus;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import stubserver.StubServer;

public class BusTrackingTest extends AppTestCase {

    /**
     * Trakingbus polls again as soon as a poll is drawn, for as long as its screen is open. The
     * main looper is no longer idled here, so the chain halts; this lets a poll still in flight
     * land in this test rather than in the next one's shared state.
     */
    @After
    public void letTheLastPollLand() throws InterruptedException {
        Thread.sleep(500);
    }

    /** Opens the bus route at position in the Bus Routes menu and returns its map. */
    static GoogleMap openRoute(int position, Trakingbus[] screen) {
        return openRoute(busRoutes(), position, screen);
    }

    static MenuWSItem busRoutes() {
        HomeScreen home = signIn("parent");
        MenuWSItem items = (MenuWSItem) openMenu(home, "Bus Routes", MenuWSItem.class);
        ListView list = items.findViewById(R.id.list_item);
        waitFor(() -> idle(items) && list.getAdapter() != null);
        return items;
    }

    static GoogleMap openRoute(MenuWSItem items, int position, Trakingbus[] screen) {
        clickRow(items.findViewById(R.id.list_item), position);
        waitFor(() -> shadowOf(items).peekNextStartedActivity() != null);
        screen[0] = (Trakingbus) start(items, Trakingbus.class);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen[0].getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    static Marker driver(GoogleMap map) {
        for (Marker m : map.getMarkers()) {
            if ("cur".equals(m.getTag())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void routeShowsStopsRoadAndAMovingDriver() {
        Trakingbus[] screen = new Trakingbus[1];
        GoogleMap map = openRoute(0, screen);
        Trakingbus bus = screen[0];
        waitFor(() -> driver(map) != null);
        assertEquals("Joe Marsh", text(bus, R.id.tvname));
        assertEquals("Route A - North", text(bus, R.id.tvdorppickname));
        assertEquals("BUS-12", text(bus, R.id.tvid));
        assertEquals("Maple Grove Academy", text(bus, R.id.tvschoolname));
        assertEquals(R.drawable.ic_greenmarker, map.getMarkers().get(0).getIcon().resourceId);
        assertEquals(R.drawable.ic_bluemarker, map.getMarkers().get(1).getIcon().resourceId);
        assertEquals(R.drawable.ic_redmarker, map.getMarkers().get(2).getIcon().resourceId);
        assertEquals(new LatLng(40.75, -73.99), map.getMarkers().get(0).getPosition());
        // Road lines between stops 0-1 and 1-2 end at the stops.
        assertTrue(map.getPolylines().get(1).getPoints().contains(new LatLng(40.768, -73.981)));

        LatLng first = driver(map).getPosition();
        waitFor(() -> !driver(map).getPosition().equals(first) && staticdata.locationitemsarr.size() > 4);
        assertNotEquals(first, driver(map).getPosition());
        // From the second poll on, the time shown is a later report of the driver's, not the opening time.
        waitFor(() -> shownReport(bus) >= 3);
    }

    /** Which of the trip's reports "Last Updated On" shows, or -1 for none. */
    static int shownReport(Trakingbus bus) {
        String shown = text(bus, R.id.tvlastupdate).replace("Last Updated On ", "").replace(' ', 'T');
        synchronized (StubServer.class) {
            JSONArray positions = StubServer.find(StubServer.list("trips"), "Id", bus.getIntent().getStringExtra("tripid"))
                    .optJSONArray("Positions");
            for (int i = positions.length() - 1; i >= 0; i--) {
                if (positions.optJSONObject(i).optString("IdentifiedAt").equals(shown)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Test
    public void aTwoStopRouteTracksToo() {
        Trakingbus[] screen = new Trakingbus[1];
        GoogleMap map = openRoute(1, screen);
        waitFor(() -> driver(map) != null);
        assertEquals(2, map.getMarkers().size() - 1);
        assertEquals("Route B - Short", text(screen[0], R.id.tvdorppickname));
    }

    @Test
    public void aSecondRouteAfterBackTracksItsOwnDriver() {
        Trakingbus[] screen = new Trakingbus[1];
        MenuWSItem items = busRoutes();
        GoogleMap first = openRoute(items, 0, screen);
        waitFor(() -> driver(first) != null);
        screen[0].onBackPressed();
        controller.pause().stop().destroy();
        GoogleMap second = openRoute(items, 1, screen);
        waitFor(() -> driver(second) != null && shownReport(screen[0]) >= 0);
        assertEquals("Route B - Short", text(screen[0], R.id.tvdorppickname));
        // The closed screen polls no more: route A's trip stops while B's moves on.
        int routeA = positions("r1");
        int routeB = positions("r2");
        waitFor(() -> positions("r2") >= routeB + 2);
        assertEquals(routeA, positions("r1"));
    }

    static int positions(String route) {
        synchronized (StubServer.class) {
            return StubServer.find(StubServer.list("trips"), "RouteId", route).optJSONArray("Positions").length();
        }
    }

    @Test
    public void mapTypeButtonsSwitchTheMap() {
        Trakingbus[] screen = new Trakingbus[1];
        GoogleMap map = openRoute(0, screen);
        screen[0].findViewById(R.id.btnsatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        screen[0].findViewById(R.id.btnhybrid).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        screen[0].findViewById(R.id.btnstandard).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        waitFor(() -> driver(map) != null);
    }

    @Test
    public void trackingGoesOnAfterAFailedLocationFetch() throws Exception {
        JSONObject firstStop = StubServer.find(StubServer.list("routes"), "ID", "r1").getJSONArray("RouteStops").getJSONObject(0);
        String pickTime = firstStop.getString("PickTime");
        // Without the first stop's time the server cannot answer the driver's positions.
        firstStop.remove("PickTime");
        Trakingbus[] screen = new Trakingbus[1];
        GoogleMap map = openRoute(0, screen);
        try {
            waitFor(() -> map.getPolylines().size() >= 2);
            // Once the road is drawn, location fetches start and fail for a while.
            waitMillis(1000);
        } finally {
            // The screen asks the server all along, so the time goes back under the server's lock.
            synchronized (StubServer.class) {
                firstStop.put("PickTime", pickTime);
            }
        }
        waitFor(() -> driver(map) != null);
    }

    @Test
    public void aPausedScreenPollsNoMoreUntilItResumes() {
        Trakingbus[] screen = new Trakingbus[1];
        GoogleMap map = openRoute(0, screen);
        waitFor(() -> driver(map) != null);
        controller.pause();
        // The fetch in flight when the screen paused lands first.
        waitMillis(500);
        int paused = positions("r1");
        waitMillis(1000);
        assertEquals(paused, positions("r1"));
        controller.resume();
        waitFor(() -> positions("r1") >= paused + 2);
    }
}
