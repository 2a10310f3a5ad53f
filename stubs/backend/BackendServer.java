/*
 * Stand-in for the app's backend server, which can't be had here: a small plain-JDK HTTP server
 * that keeps accounts while it runs and answers the addresses the app asks for with pages built
 * from its own small course data and the request. The app reaches it through the JVM's
 * http.proxyHost / http.proxyPort settings (useAsProxy), so the app's own addresses stay as they
 * are. Links carry the path segments that the app splits them at.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {

    static final String BASE = "http://www.learning-portal.example/radix/dth/index.php/";
    static final String NOTIF_BASE = "http://www.learnportal.example/radix/dth/notif/";

    /** Course, subjects of each course, chapters of each subject. */
    static final String[] COURSES = {"Physics", "Chemistry"};
    static final String[][] SUBJECTS = {{"Mechanics", "Optics"}, {"Organic Chemistry", "Inorganic Chemistry"}};
    static final String[] CHAPTERS = {"Introduction", "Problems"};

    static final class Account {
        final String uid, email, password, name, phone;
        String deviceId;

        Account(String uid, String email, String password, String name, String phone, String deviceId) {
            this.uid = uid;
            this.email = email;
            this.password = password;
            this.name = name;
            this.phone = phone;
            this.deviceId = deviceId;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(100);

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // the demo account that the app's fast login signs in with
        accounts.put("demo@app-backend.example",
                new Account("1", "demo@app-backend.example", "YOUR_DEMO_PASSWORD", "Demo", "0000000000", "12345"));
    }

    /** Starts the server on the port, or on a free one when the port is 0. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy at this server, so the app's addresses reach it. */
    public BackendServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        exchange.getRequestBody().readAllBytes();
        String body;
        try {
            body = answer(path);
        } catch (RuntimeException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "Not Found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The page for a request path, or null when there is none. */
    String answer(String path) {
        if (path.startsWith("/radix/dth/notif/")) {
            String file = segments(path.substring("/radix/dth/notif/".length()))[1];
            return file.endsWith(".pdf") ? file : "file:///radix/dth/uploads/notif/" + file;
        }
        int at = path.indexOf("index.php/");
        if (at < 0) {
            return null;
        }
        String[] s = segments(path.substring(at + "index.php/".length()));
        String area = s[0];
        String action = s[1];
        if (area.equals("mobileapp") && action.equals("send_pswrd")) {
            return page("Password Sent", "<p>Your password was sent to " + decode(s[2]) + "</p>");
        }
        if (area.equals("discussoffline")) {
            return forum(action, s);
        }
        if (area.equals("feeds") && action.equals("subjectFeeds")) {
            return page("Subject Feed", "<p>New lectures were added to Mechanics.</p>");
        }
        if (area.equals("demo") && action.equals("frame")) {
            return test(s[2], s[3], s[4]);
        }
        if (!area.equals("manew")) {
            return null;
        }
        switch (action) {
            case "signin":
                return signIn(s);
            case "unregister":
                for (Account account : accounts.values()) {
                    if (account.deviceId.equals(decode(s[2]))) {
                        account.deviceId = "";
                    }
                }
                return "Unregistered";
            case "gotoHome":
                return home(account(s[2]));
            case "productList":
                return products(s[2]);
            case "lectureList": {
                int course = Integer.parseInt(s[3]);
                StringBuilder links = new StringBuilder();
                for (int i = 0; i < SUBJECTS[course].length; i++) {
                    links.append(link(BASE + "manew/chapterList_M/" + s[2] + "/" + course + "-" + i + "/3/"
                            + encode(SUBJECTS[course][i]), SUBJECTS[course][i]));
                }
                return page(COURSES[course], links.toString());
            }
            case "chapterList_M": {
                StringBuilder links = new StringBuilder();
                for (int i = 0; i < CHAPTERS.length; i++) {
                    String title = subject(s[3]) + " " + CHAPTERS[i];
                    links.append(link(BASE + "manew/get_lec_details_M/" + s[2] + "/" + s[3] + "-" + i
                            + "/" + s[3] + "/0/3/0/0/0/0/" + encode(title), title));
                }
                return page(subject(s[3]), links.toString());
            }
            case "get_lec_details_M": {
                String title = decode(s[11]);
                return page(title, link("http://www.lectures.example/radix/dth/index.php/lecture/view_test/"
                                + encode(title) + "/" + s[3] + "/0/0/0/0/3", "Lecture: " + title)
                        + link("http://www.lectures.example/radix/dth/index.php/lecture/video/" + s[2]
                                + "/stream-" + s[3] + "/0/0/" + s[3] + "/vod/3", "Video: " + title));
            }
            case "get_mNotifs":
                return page("Notifications", "<p>Exam timetable is out.</p>"
                        + link(NOTIF_BASE + s[2] + "/circular.htm", "Circular")
                        + link(NOTIF_BASE + s[2] + "/timetable.pdf", "Timetable"));
            case "profile": {
                Account account = account(s[2]);
                return page("My Profile", "<p>" + account.name + "</p><p>" + account.email + "</p><p>"
                        + account.phone + "</p>");
            }
            case "view_test":
                return page("Tests", link(BASE + "demo/frame/index/" + s[2] + "/t1", "Unit Test 1"));
            case "view_book":
                return "PDFViewerFileName=" + decode(s[3]) + ".pdf\n<p>Opening the book</p>";
            case "read_doc": {
                String part = s.length > 6 ? s[6] : "1";
                return page(decode(s[5]) + " part " + part, "<img src=\"uploads/ebooks/figure" + part + ".png\"/>"
                        + link(BASE + "manew/read_doc/" + s[2] + "/" + s[3] + "/3/" + s[5] + "/2", "Next part"));
            }
            default:
                return null;
        }
    }

    private String signIn(String[] s) {
        String email = decode(s[2]);
        String password = decode(s[3]);
        String deviceId = decode(s[4]);
        Account account = accounts.get(email);
        String defaultPage = "1";
        if (s.length > 7) {
            if (account == null) {
                account = new Account(String.valueOf(nextUid.getAndIncrement()), email, password, decode(s[6]),
                        decode(s[7]), deviceId);
                accounts.put(email, account);
                defaultPage = "0";
            } else if (!account.password.equals(password)) {
                return error("This Email is Already Registered");
            }
        } else if (account == null) {
            return error("No Account Found for this Email");
        } else if (!account.password.equals(password)) {
            return error("Incorrect Password");
        }
        account.deviceId = deviceId;
        return "UidForMobileApp=" + account.uid + "&DefaultPage=" + defaultPage + "\n"
                + (defaultPage.equals("0") ? products(account.uid) : home(account));
    }

    private String home(Account account) {
        String uid = account.uid;
        StringBuilder links = new StringBuilder();
        for (int i = 0; i < COURSES.length; i++) {
            links.append(link(BASE + "manew/lectureList/" + uid + "/" + i + "/3/" + encode(COURSES[i]), COURSES[i]));
        }
        links.append(link(BASE + "manew/view_test/" + uid + "/3", "Tests"));
        links.append(link(BASE + "manew/view_book/" + encode("Physics Notes") + "/b1", "Physics Notes (PDF)"));
        links.append(link(BASE + "manew/read_doc/" + uid + "/d1/3/" + encode("Chemistry Notes"), "Chemistry Notes"));
        links.append(link(BASE + "discussoffline/mTopics/" + uid + "/0/3/" + encode("Physics Forum"), "Forum"));
        links.append(link(BASE + "feeds/subjectFeeds/" + uid + "/3", "Subject Feed"));
        links.append(link(BASE + "manew/get_mNotifs/" + uid + "/3", "Notifications"));
        links.append(link(BASE + "manew/profile/" + uid, "Profile"));
        return page("My Courses", "<p>Welcome " + account.name + "</p>" + links);
    }

    private String products(String uid) {
        StringBuilder links = new StringBuilder();
        for (int i = 0; i < COURSES.length; i++) {
            links.append(link(BASE + "manew/lectureList/" + uid + "/" + i + "/3/" + encode(COURSES[i]), COURSES[i]));
        }
        return page("Add Course", links.toString());
    }

    private String forum(String action, String[] s) {
        String uid = s[2];
        switch (action) {
            case "mTopics":
                return page(decode(s[5]), link(BASE + "discussoffline/mComments/" + uid + "/t1/0/0/0/"
                                + encode("Doubts in Motion"), "Doubts in Motion")
                        + link(BASE + "discussoffline/mTopics_pvt/" + uid + "/p1/3/" + encode("Ask a Teacher"),
                        "Ask a Teacher")
                        + link(BASE + "discussoffline/mTopics/" + uid + "/" + s[3] + "/3/" + s[5] + "/2", "Older topics"));
            case "mComments":
                return page(decode(s[7]), "<p>Use the equations of motion.</p>");
            case "mTopics_pvt":
                return page(decode(s[5]), "<p>Your private questions.</p>");
            default:
                return null;
        }
    }

    private String test(String step, String uid, String testId) {
        switch (step) {
            case "index":
                return page("Attempt Test", "<p>Q1. What is the unit of force?</p>"
                        + link(BASE + "demo/frame/getReport/" + uid + "/" + testId, "Submit"));
            case "getReport":
                return page("Test Analysis", "<p>Score: 1/1</p>"
                        + link(BASE + "demo/frame/revision/" + uid + "/" + testId, "Solutions"));
            case "revision":
                return page("Solutions", "<p>Q1. Newton</p>");
            default:
                return null;
        }
    }

    private Account account(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        throw new IllegalArgumentException("no account " + uid);
    }

    private static String subject(String id) {
        String[] parts = id.split("-");
        return SUBJECTS[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])];
    }

    private static String error(String message) {
        return "{\"status\":\"False\",\"QUIZErrorMessage\":\"" + message + "\"}";
    }

    private static String page(String title, String content) {
        return "<html><head><title>" + title + "</title></head><body><h2>" + title + "</h2>" + content
                + "</body></html>";
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href + "\">" + text + "</a></p>";
    }

    private static String[] segments(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
