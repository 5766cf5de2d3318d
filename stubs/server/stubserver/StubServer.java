/*
 * Stand-in for the school's servers that the app calls (every host in stubs/hosts), for tests and
 * trials on this machine. Not the real services: one small HTTPS server on 127.0.0.1:443 (and
 * plain HTTP on :80) whose answers are computed from stubs/server/data.json and from what the app
 * sent. Start by hand: see README.md.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final String STORE_PASSWORD = "changeit";
    static final String[] HOSTS = {"services.schoolportal.example", "api.schoolportal.example",
            "services.campus-alerts.example", "services.schoolnotice.example", "services.schoolline.example",
            "services.portal.example", "services.menuapp.example", "api.menuapp.example", "services.example",
            "api.example", "maps.googleapis.com"};

    public static JSONObject data;
    static File dir;
    static int nextId = 1000;
    static final Map<String, JSONObject> TOKENS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "."));
        System.out.println("Stand-in server listening on 127.0.0.1:443 and :80");
    }

    /**
     * Starts the server once per JVM; root is the project's folder. The key store is made with
     * keytool under target/server when it is missing.
     */
    public static synchronized void start(File root) throws Exception {
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        dir = new File(root, "stubs/server");
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        File store = new File(root, "target/server/truststore.p12");
        if (!store.exists()) {
            store.getParentFile().mkdirs();
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : HOSTS) {
                san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
            }
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=services.schoolportal.example", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        // JDK TLS on purpose: under Robolectric another provider comes first.
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::handle);
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", StubServer::handle);
        http.start();
        System.setProperty("stubserver.started", "true");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.startsWith("/files/")) {
                File f = new File(dir, path.substring("/files/".length()));
                byte[] bytes = Files.readAllBytes(f.toPath());
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
                return;
            }
            if (path.startsWith("/pages/")) {
                String page = data.getJSONObject("pages").optString(path.substring("/pages/".length()), null);
                if (page == null) {
                    send(ex, 404, error("No such page"));
                } else {
                    byte[] bytes = ("<html><body><h1>" + page + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    ex.sendResponseHeaders(200, bytes.length);
                    ex.getResponseBody().write(bytes);
                    ex.close();
                }
                return;
            }
            String route = path.endsWith("/index.php") ? first(q, "abr") : path;
            synchronized (StubServer.class) {
                answer(ex, route, q, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error(String.valueOf(e)));
        }
    }

    static void answer(HttpExchange ex, String route, Map<String, List<String>> q, String body) throws Exception {
        String m = ex.getRequestMethod();
        if (route.endsWith("/token") && m.equals("POST")) {
            Map<String, List<String>> form = query(body);
            JSONObject user = find(data.getJSONArray("users"), "userName", first(form, "username"));
            if (!"password".equals(first(form, "grant_type")) || user == null
                    || !user.getString("password").equals(first(form, "password"))) {
                send(ex, 400, error("The user name or password is incorrect."));
                return;
            }
            JSONObject out = publicUser(user);
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, user);
            out.put("access_token", token);
            out.put("token_type", "bearer");
            out.put("schoolName", data.getJSONObject("school").getString("Name"));
            send(ex, 200, out.toString());
        } else if (route.endsWith("/School/GetSchool")) {
            JSONObject school = data.getJSONObject("school");
            send(ex, school.getString("Id").equals(first(q, "schoolId")) ? 200 : 404,
                    school.getString("Id").equals(first(q, "schoolId")) ? school.toString() : error("No such school"));
        } else if (route.endsWith("/School/Settings/GetSchoolSettings")) {
            send(ex, 200, filter(data.getJSONArray("settings"), "SchoolId", first(q, "schoolId")).toString());
        } else if (route.equals("api/v1/skap_app_version")) {
            send(ex, 200, new JSONArray().put(data.getJSONObject("appVersion")).toString());
        } else if (route.endsWith("/UserDevice/Add") && m.equals("POST")) {
            JSONObject device = new JSONObject(body);
            if (device.optString("UserId").isEmpty() || device.optString("DeviceId").isEmpty()) {
                send(ex, 400, error("UserId and DeviceId are required."));
                return;
            }
            send(ex, 200, quote(store("devices", device)));
        } else if (route.endsWith("/Dashboard/GetUserDashboard")) {
            JSONObject user = find(list("users"), "userId", first(q, "userId"));
            send(ex, user == null ? 404 : 200, user == null ? error("No such user") : dashboard(user).toString());
        } else if (route.endsWith("/SchoolMenu/GetSchoolMenus")) {
            send(ex, 200, data.getJSONArray("menus").toString());
        } else if (route.equals("api/v1/skap_school_menu_favourite")) {
            send(ex, 200, filter(list("favourites"), "user_id", first(q, "user_id")).toString());
        } else if (route.equals("api/v1/skap_school_menu_favourite/add")) {
            JSONObject fav = new JSONObject().put("user_id", first(q, "user_id"))
                    .put("menu_id", first(q, "menu_id")).put("placement_id", first(q, "placement_id"));
            String id = store("favourites", fav);
            fav.put("id", id);
            send(ex, 200, quote(id));
        } else if (route.equals("api/v1/skap_school_menu_favourite/remove")) {
            send(ex, 200, String.valueOf(remove("favourites", "id", first(q, "id"))));
        } else if (route.endsWith("/User/UpdateProfile") && m.equals("POST")) {
            JSONObject user = userOf(ex);
            JSONObject profile = new JSONObject(body);
            if (user == null || !user.getString("userId").equals(profile.optString("UserId"))) {
                send(ex, 401, error("Authorization has been denied for this request."));
            } else if (profile.optString("FullName").trim().isEmpty()) {
                send(ex, 400, error("FullName is required."));
            } else {
                for (String key : new String[]{"FullName", "Email", "Phone"}) {
                    user.put(key, profile.optString(key));
                }
                send(ex, 200, "true");
            }
        } else if (route.endsWith("/Items/GetRecentItems")) {
            JSONArray items = filter(list("items"), "SchoolId", first(q, "schoolId"));
            JSONArray out = new JSONArray();
            for (int i = items.length() - 1; i >= 0; i--) {
                out.put(withDates(items.getJSONObject(i)));
            }
            send(ex, 200, out.toString());
        } else if (route.endsWith("/Items/GetItem")) {
            JSONObject item = find(list("items"), "Id", first(q, "id"));
            send(ex, item == null ? 404 : 200, item == null ? error("No such item") : withDates(item).toString());
        } else if (route.endsWith("/CategoryAssign/GetLevel1")) {
            JSONArray out = new JSONArray();
            for (JSONObject c : items(filter(list("categories"), "SchoolId", first(q, "schoolId")))) {
                out.put(level(c, "ID", "Name").put("IsSelected", false));
            }
            send(ex, 200, out.toString());
        } else if (route.endsWith("/CategoryAssign/GetLevel2")) {
            JSONArray out = new JSONArray();
            for (JSONObject c : classesOf(q)) {
                out.put(level(c, "Id", "ClassName").put("IsSelected", true));
            }
            send(ex, 200, out.toString());
        } else if (route.endsWith("/CategoryAssign/GetLevel3")) {
            JSONArray out = new JSONArray();
            for (JSONObject section : sectionsOf(q)) {
                String className = find(list("classes"), "Id", section.getString("ClassId")).getString("ClassName");
                out.put(new JSONObject().put("ID", section.getString("Id")).put("Name", className + " - " + section.getString("Name")));
            }
            send(ex, 200, out.toString());
        } else if (route.endsWith("/CategoryAssign/GetLevel4")) {
            List<String> sections = new ArrayList<>();
            for (JSONObject section : sectionsOf(q)) {
                sections.add(section.getString("Id"));
            }
            JSONArray out = new JSONArray();
            for (JSONObject st : items(list("students"))) {
                if ((!q.containsKey("level3") || q.get("level3").contains(st.getString("SectionId")))
                        && sections.contains(st.getString("SectionId"))) {
                    out.put(level(st, "Id", "FullName"));
                }
            }
            send(ex, 200, out.toString());
        } else if (route.endsWith("/School/GetSchoolUsersOnly")) {
            JSONArray out = new JSONArray();
            for (JSONObject user : items(filter(list("users"), "schoolId", first(q, "schoolId")))) {
                out.put(new JSONObject().put("userId", user.getString("userId")).put("Name", user.getString("FullName"))
                        .put("RoleId", user.getString("RoleId")));
            }
            send(ex, 200, out.toString());
        } else if (route.endsWith("/SchoolStudent/GetSchoolStudents")) {
            send(ex, 200, filter(list("students"), "SchoolId", first(q, "schoolId")).toString());
        } else if (route.endsWith("/SchoolStudent/GetStudentsByParentId")) {
            send(ex, 200, filter(list("students"), "ParentUserId", first(q, "parentUserId")).toString());
        } else if (route.endsWith("/Role/GetAllRoles")) {
            send(ex, 200, list("roles").toString());
        } else if (route.endsWith("/Classes/GetAllClasses")) {
            send(ex, 200, list("classes").toString());
        } else if (route.endsWith("/Items/AddWithFilter") && m.equals("POST")) {
            JSONObject item = new JSONObject(body);
            JSONObject creator = find(list("users"), "userId", item.optString("CreatedBy"));
            if (creator == null) {
                send(ex, 400, error("CreatedBy is not a user of any school."));
            } else if (item.optString("Title").trim().isEmpty() || item.optString("Description").trim().isEmpty()) {
                send(ex, 400, error("Title and Description are required."));
            } else {
                item.put("SchoolId", creator.getString("schoolId"));
                item.put("PushNotified", Boolean.parseBoolean(first(q, "PushNotified")));
                send(ex, 200, quote(store("items", item)));
            }
        } else if (route.equals("api/v1/period")) {
            send(ex, 200, filter(list("periods"), "school_id", first(q, "school_id")).toString());
        } else if (route.equals("api/v1/subject")) {
            send(ex, 200, filter(list("subjects"), "school_id", first(q, "school_id")).toString());
        } else if (route.equals("api/v1/assessment")) {
            send(ex, 200, filter(list("assessments"), "school_id", first(q, "school_id")).toString());
        } else if (route.equals("api/v1/attendance/parent_report") && m.equals("POST")) {
            Map<String, List<String>> form = query(body);
            JSONObject report = attendanceReport(first(form, "student_id"), first(form, "from"), first(form, "to"));
            send(ex, 200, report == null ? "[]" : report.toString());
        } else if (route.equals("api/v1/reportcard/parent_report") && m.equals("POST")) {
            send(ex, 200, filter(list("marks"), "student_id", first(query(body), "student_id")).toString());
        } else if (route.endsWith("/document/GetMenuDocuments")) {
            JSONArray out = new JSONArray();
            for (JSONObject d : items(filter(list("documents"), "MenuId", first(q, "menuId")))) {
                JSONObject doc = new JSONObject(d.toString());
                doc.remove("Attachment");
                out.put(doc);
            }
            send(ex, 200, out.toString());
        } else if (route.contains("/document/File/")) {
            JSONObject doc = find(list("documents"), "Id", route.substring(route.lastIndexOf('/') + 1));
            if (doc == null) {
                send(ex, 404, error("No such document"));
            } else {
                byte[] bytes = java.util.Base64.getDecoder().decode(doc.getString("Attachment"));
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            }
        } else if (route.endsWith("/document/Add") && m.equals("POST")) {
            JSONObject user = userOf(ex);
            JSONObject doc = new JSONObject(body);
            if (user == null) {
                send(ex, 401, error("Authorization has been denied for this request."));
            } else if (doc.optString("FileDescription").trim().isEmpty() || doc.optString("FileName").trim().isEmpty()
                    || doc.optString("MenuId").isEmpty()) {
                send(ex, 400, error("MenuId, FileName and FileDescription are required."));
            } else {
                doc.put("CreatedBy", user.getString("userId"));
                doc.put("IsActive", "true");
                String id = store("documents", doc);
                doc.put("URL", "https://services.example/SchoolLineService/api/document/File/" + id);
                send(ex, 200, quote(id));
            }
        } else if (route.contains("/document/Delete/") && m.equals("DELETE")) {
            if (userOf(ex) == null) {
                send(ex, 401, error("Authorization has been denied for this request."));
            } else if (remove("documents", "Id", route.substring(route.lastIndexOf('/') + 1))) {
                send(ex, 200, "true");
            } else {
                send(ex, 404, error("No such document"));
            }
        } else if (route.endsWith("/Gallery/GetMenuGallaries")) {
            send(ex, 200, filter(list("galleries"), "MenuId", first(q, "menuId")).toString());
        } else if (route.endsWith("/Gallery/GetGalleryImages")) {
            send(ex, 200, filter(list("galleryImages"), "GalleryId", first(q, "galleryId")).toString());
        } else if (route.endsWith("/Planner/School/GetSchoolPlanners")) {
            send(ex, 200, filter(list("planners"), "SchoolId", first(q, "schoolId")).toString());
        } else if (route.endsWith("/GetSchoolEForms")) {
            send(ex, 200, filter(list("eforms"), "SchoolId", first(q, "schoolId")).toString());
        } else if (route.endsWith("/EForm/SubmitAbsentee") && m.equals("POST")) {
            JSONObject form = new JSONObject(body);
            if (userOf(ex) == null) {
                send(ex, 401, error("Authorization has been denied for this request."));
            } else if (form.optString("Reason").trim().isEmpty() || find(list("eforms"), "Id", form.optString("FormId")) == null) {
                send(ex, 400, error("A known FormId and a Reason are required."));
            } else {
                send(ex, 200, quote(store("absences", form)));
            }
        } else if (route.endsWith("/VehicleRoute/GetSchoolRoutes")) {
            send(ex, 200, filter(list("routes"), "SchoolId", first(q, "schoolId")).toString());
        } else if (route.endsWith("/VehicleRoute/GetRoute")) {
            JSONObject r = find(list("routes"), "ID", first(q, "id"));
            send(ex, r == null ? 404 : 200, r == null ? error("No such route") : r.toString());
        } else if (route.endsWith("/VehicleRoute/GetRouteTrip")) {
            JSONObject r = find(list("routes"), "ID", first(q, "routeId"));
            if (r == null) {
                send(ex, 404, error("No such route"));
                return;
            }
            JSONObject trip = find(list("trips"), "RouteId", r.getString("ID"));
            send(ex, 200, quote(trip != null ? trip.getString("Id")
                    : store("trips", new JSONObject().put("RouteId", r.getString("ID")).put("Positions", new JSONArray()))));
        } else if (route.endsWith("/VehicleRoute/GetLocation")) {
            JSONObject trip = find(list("trips"), "Id", first(q, "tripId"));
            send(ex, trip == null ? 404 : 200, trip == null ? error("No such trip") : advance(trip).toString());
        } else if (route.endsWith("/maps/api/directions/json")) {
            // Origin and destination must each be a "lat,lng" pair. Anything else fails parsing
            // and gets a 500, including a place name or address that the Directions API accepts.
            // Travel mode, waypoints and every other parameter are ignored.
            String[] from = first(q, "origin").split(","), to = first(q, "destination").split(",");
            double[] a = {Double.parseDouble(from[0]), Double.parseDouble(from[1])};
            double[] b = {Double.parseDouble(to[0]), Double.parseDouble(to[1])};
            // The leg's distance is the great-circle length in metres between the two points, not
            // the distance along roads that the Directions API reports.
            JSONObject leg = new JSONObject().put("distance", new JSONObject().put("value", Math.round(metres(a, b))));
            // The route is one straight segment from origin to destination, in the public
            // encoded-polyline format. The Directions API instead returns a path that follows
            // roads, with a steps list per leg that this answer leaves out.
            JSONObject r = new JSONObject().put("overview_polyline", new JSONObject().put("points", encode(a, b)))
                    .put("legs", new JSONArray().put(leg));
            // The status here is "OK" whenever parsing succeeds, whereas the Directions API can
            // also answer ZERO_RESULTS, NOT_FOUND and other statuses.
            send(ex, 200, new JSONObject().put("routes", new JSONArray().put(r)).put("status", "OK").toString());
        } else {
            send(ex, 404, error("No such endpoint: " + route));
        }
    }

    // ---- helpers ----

    /** The list named name in the server's data, as it stands now. */
    public static synchronized JSONArray list(String name) {
        return data.has(name) ? data.optJSONArray(name) : new JSONArray();
    }

    /** The user's fields without the password. */
    static JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject out = new JSONObject(user.toString());
        out.remove("password");
        return out;
    }

    /**
     * Totals of a student's attendance between from and to (yyyy-MM-dd, both included) with the
     * absent (status 0) and late (status 2) periods; null when there is no record in the range.
     */
    static JSONObject attendanceReport(String student, String from, String to) throws JSONException {
        int held = 0, present = 0, absent = 0, late = 0;
        JSONArray items = new JSONArray();
        for (JSONObject a : items(filter(list("attendance"), "student_id", student))) {
            String day = a.getString("for_date");
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                continue;
            }
            held++;
            switch (a.getString("status")) {
                case "1": present++; break;
                case "0": absent++; items.put(a); break;
                default: late++; items.put(a); break;
            }
        }
        return held == 0 ? null : new JSONObject().put("total_periods_held", held).put("total_present", present)
                .put("total_absent", absent).put("total_late", late).put("absent_late_items", items);
    }

    /**
     * Dashboard rows for a user: a parent gets each child's attendance and marks percentages;
     * staff get the school's, then counts of students and staff, alerts and documents.
     */
    static JSONArray dashboard(JSONObject user) throws JSONException {
        JSONArray rows = new JSONArray();
        List<JSONObject> students = items(filter(list("students"), "SchoolId", user.getString("schoolId")));
        if (user.getString("RoleId").equals("3")) {
            for (JSONObject child : items(filter(list("students"), "ParentUserId", user.getString("userId")))) {
                List<JSONObject> one = List.of(child);
                rows.put(progressRow(child.getString("StudentFirstName") + "'s attendance", attendancePercent(one),
                        child.getString("StudentFirstName") + "'s marks", marksPercent(one)));
            }
            return rows;
        }
        rows.put(progressRow("Attendance", attendancePercent(students), "Marks", marksPercent(students)));
        int staff = 0;
        for (JSONObject u : items(filter(list("users"), "schoolId", user.getString("schoolId")))) {
            staff += u.getString("RoleId").equals("3") ? 0 : 1;
        }
        rows.put(new JSONObject().put("IsProgress", false).put("Label1", "Students").put("Label1Value", String.valueOf(students.size()))
                .put("Label2", "Staff").put("Label2Value", String.valueOf(staff)));
        rows.put(new JSONObject().put("IsProgress", false)
                .put("Label1", "Items posted").put("Label1Value", String.valueOf(filter(list("items"), "SchoolId", user.getString("schoolId")).length()))
                .put("Label2", "Documents").put("Label2Value", String.valueOf(list("documents").length())));
        return rows;
    }

    static JSONObject progressRow(String title1, double value1, String title2, double value2) throws JSONException {
        return new JSONObject().put("IsProgress", true).put("Title1", title1).put("Value1", String.format(java.util.Locale.ROOT, "%.1f", value1))
                .put("ShowPercentage1", true).put("Title2", title2).put("Value2", String.format(java.util.Locale.ROOT, "%.1f", value2))
                .put("ShowPercentage2", true);
    }

    /** Share of the students' recorded periods marked present or late, in percent (0 with none). */
    static double attendancePercent(List<JSONObject> students) throws JSONException {
        int held = 0, attended = 0;
        for (JSONObject student : students) {
            for (JSONObject a : items(filter(list("attendance"), "student_id", student.getString("Id")))) {
                held++;
                attended += a.getString("status").equals("0") ? 0 : 1;
            }
        }
        return held == 0 ? 0 : 100.0 * attended / held;
    }

    /** The students' marks obtained over the marks possible, in percent (0 with none). */
    static double marksPercent(List<JSONObject> students) throws JSONException {
        double got = 0, max = 0;
        for (JSONObject student : students) {
            for (JSONObject mark : items(filter(list("marks"), "student_id", student.getString("Id")))) {
                got += mark.getDouble("marks_obtained");
                max += mark.getDouble("max_marks");
            }
        }
        return max == 0 ? 0 : 100.0 * got / max;
    }

    /**
     * Records the trip driver's next position and answers every position so far. The driver
     * starts a little before the first stop and moves a tenth of a leg per poll along the stops,
     * reporting every 30 seconds from the first pick-up time; the first poll records three.
     */
    static JSONArray advance(JSONObject trip) throws JSONException {
        JSONArray stops = find(list("routes"), "ID", trip.getString("RouteId")).getJSONArray("RouteStops");
        List<double[]> path = new ArrayList<>();
        JSONObject first = stops.getJSONObject(0);
        path.add(new double[]{first.getDouble("Latitude") - 0.005, first.getDouble("Longitude") - 0.005});
        for (JSONObject stop : items(stops)) {
            path.add(new double[]{stop.getDouble("Latitude"), stop.getDouble("Longitude")});
        }
        JSONArray positions = trip.getJSONArray("Positions");
        // The driver reports every 30 seconds from the first stop's pick-up time today.
        java.time.LocalDateTime start = java.time.LocalDate.now().atTime(java.time.LocalTime.parse(first.getString("PickTime")));
        do {
            String at = start.plusSeconds(30L * positions.length()).format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            int step = positions.length();
            int leg = Math.min(step / 10, path.size() - 2);
            double t = Math.min(1.0, (step - leg * 10) / 10.0);
            double[] a = path.get(leg), b = path.get(leg + 1);
            positions.put(new JSONObject().put("Id", String.valueOf(nextId++)).put("IdentifiedAt", at)
                    .put("Latitude", a[0] + (b[0] - a[0]) * t).put("Longitude", a[1] + (b[1] - a[1]) * t)
                    .put("TripId", trip.getString("Id")));
        } while (positions.length() < 3);
        return positions;
    }

    /** Great-circle distance in metres between two lat/lng points. */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The encoded polyline (precision 1e5) through the given lat/lng points. */
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long[] last = {0, 0};
        for (double[] point : points) {
            for (int i = 0; i < 2; i++) {
                long value = Math.round(point[i] * 1e5);
                long v = value - last[i];
                last[i] = value;
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
        }
        return out.toString();
    }

    /** A selection row {ID, Name} made from two fields of an entry. */
    static JSONObject level(JSONObject entry, String id, String name) throws JSONException {
        return new JSONObject().put("ID", entry.getString(id)).put("Name", entry.getString(name));
    }

    /** The school's classes in the categories named by the level1 parameters (all without any). */
    static List<JSONObject> classesOf(Map<String, List<String>> q) throws JSONException {
        List<String> categories = new ArrayList<>();
        for (JSONObject c : items(list("categories"))) {
            if (!q.containsKey("level1") || q.get("level1").contains(c.getString("Name"))) {
                categories.add(c.getString("ID"));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : items(filter(list("classes"), "SchoolId", first(q, "schoolId")))) {
            if (categories.contains(c.getString("CategoryId"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** The sections of the classes named by level2 (all without any) within the level1 categories. */
    static List<JSONObject> sectionsOf(Map<String, List<String>> q) throws JSONException {
        List<String> classes = new ArrayList<>();
        for (JSONObject c : classesOf(q)) {
            if (!q.containsKey("level2") || q.get("level2").contains(c.getString("Id"))) {
                classes.add(c.getString("Id"));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : items(list("sections"))) {
            if (classes.contains(s.getString("ClassId"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** The user whose token the request's Authorization header carries, or null. */
    static JSONObject userOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth == null ? null : TOKENS.get(auth.substring(auth.indexOf(' ') + 1));
    }

    /** A copy of an item with top-level StartDate and EndDate: its schedule's, else its PublishDate. */
    static JSONObject withDates(JSONObject item) throws JSONException {
        JSONObject out = new JSONObject(item.toString());
        JSONObject schedule = item.optJSONObject("ScheduleDetail");
        out.put("StartDate", schedule != null ? schedule.getString("StartDate") : item.getString("PublishDate"));
        out.put("EndDate", schedule != null ? schedule.getString("EndDate") : item.getString("PublishDate"));
        return out;
    }

    /** Removes the entries of list whose key holds value; true when one was there. */
    public static synchronized boolean remove(String list, String key, String value) {
        JSONArray arr = list(list);
        boolean found = false;
        for (int i = arr.length() - 1; i >= 0; i--) {
            if (arr.optJSONObject(i).optString(key).equals(value)) {
                arr.remove(i);
                found = true;
            }
        }
        return found;
    }

    /** Adds item to the list named list with a new Id, and returns that id. */
    public static synchronized String store(String list, JSONObject item) throws JSONException {
        String id = String.valueOf(nextId++);
        item.put("Id", id);
        if (!data.has(list)) {
            data.put(list, new JSONArray());
        }
        data.getJSONArray(list).put(item);
        return id;
    }

    /** The objects of a JSON array, to loop over. */
    static List<JSONObject> items(JSONArray arr) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            out.add(arr.optJSONObject(i));
        }
        return out;
    }

    public static JSONObject find(JSONArray arr, String key, String value) {
        for (JSONObject item : items(arr)) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    static JSONArray filter(JSONArray arr, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < arr.length(); i++) {
            if (arr.getJSONObject(i).optString(key).equals(value)) {
                out.put(arr.getJSONObject(i));
            }
        }
        return out;
    }

    static String quote(String s) {
        return JSONObject.quote(s);
    }

    static String error(String message) {
        try {
            return new JSONObject().put("Message", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String first(Map<String, List<String>> q, String key) {
        List<String> values = q.get(key);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
