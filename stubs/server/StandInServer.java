/*
 * Stand-in for the app's API server and for the places/ETA service that KuwaitFinderService calls, used by
 * the tests and by local runs. It runs as its own JVM (not inside Robolectric), HTTPS on 127.0.0.1, with
 * in-memory state seeded from stubs/server/seed.json (its links follow the port in use); every answer is computed
 * from the request and that state, in the envelope the SDK reads: status "200" (a number for the promo code, whose
 * model reads an int), message, success, data, and error null, or a non-null error object with its message
 * (HTTP 401 with it when the bearer token is unknown, e.g. after customer/logout).
 *
 * Start (from the project root, Java 17, no class path needed):
 *   java stubs/server/StandInServer.java [port]      (default 8443)
 *   java stubs/server/StandInServer.java --keys      (only makes the certificate files, then exits)
 * Certificate: made with keytool on first start into target/stand-in/ (password "standin"): server.p12 (key,
 * CN=localhost, SAN dns:localhost,ip:127.0.0.1), server.pem (for curl --cacert) and truststore.p12 (the test JVM's
 * javax.net.ssl.trustStore).
 * Routes: /api/v1/<endpoint string> for every api_* endpoint path of src/main/res/values/api.xml (read at start),
 * path parameters as extra segments; /api/v1/admin/{autosearch,geocoder,place,eta} (places service);
 * /app_dev/public/api/bookingcreate (developer tool); /files/<name> (files beside this one, e.g. brochure.pdf);
 * /img/<any> (a 1x1 PNG); /terms-and-conditions/<lang> (an HTML page with the terms_text string of the app's
 * strings.xml for that language, English when it has none).
 * Test surface (tests only): GET /__state returns the stored customers, bookings and spins;
 * POST /__state/booking {"_id":..., fields...} merges fields into a stored booking, as the backend and the driver
 * app would (status, driver, vehicle...); status "dropedOff" adds the fare computed from the route.
 */
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.net.ssl.*;

public class StandInServer {
    static final String DIR = "target/stand-in", PASS = "standin";
    static final List<String> ACTIVE = List.of("pending", "serviceAssigned", "accepted", "arrived", "pickedUp");
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    static final Map<String, String> routes = new HashMap<>(), tokens = new HashMap<>();
    static final Map<String, Object> spins = new LinkedHashMap<>();
    static final List<Map<String, Object>> customers = new ArrayList<>(), bookings = new ArrayList<>();
    static final Random rnd = new Random();
    static Map<String, Object> seed, cfg;
    static String IMG;

    /** An answer with a non-null "error" (HTTP 200), or HTTP 401/404 with the same envelope. */
    static class Fail extends RuntimeException {
        final int http;
        Fail(String m) { this(200, m); }
        Fail(int http, String m) { super(m); this.http = http; }
    }

    public static void main(String[] a) throws Exception {
        keys();
        if (a.length > 0 && a[0].equals("--keys")) return;
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8443;
        // the seed's own links (images, files) name the default port: they follow the port in use
        seed = M(Json.parse(Files.readString(Path.of("stubs/server/seed.json")).replace("localhost:8443", "localhost:" + port)));
        IMG = "https://localhost:" + port + "/img/";
        cfg = M(seed.get("config"));
        for (Object o : L(seed.get("customers"))) customers.add(M(o));
        Matcher m = Pattern.compile("<string name=\"api_(\\w+)\"[^>]*>([^<:]*)</string>")
                .matcher(Files.readString(Path.of("src/main/res/values/api.xml")));
        while (m.find()) routes.put("/api/v1/" + m.group(2), m.group(1));
        for (String s : List.of("autosearch", "geocoder", "place", "eta")) routes.put("/api/v1/admin/" + s, s);
        routes.put("/app_dev/public/api/bookingcreate", "testing_booking_create");
        routes.put("/__state", "state");
        routes.put("/__state/booking", "state_booking");

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "/server.p12")) { ks.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stand-in server on https://localhost:" + port);
    }

    /** Makes the key pair, its PEM certificate and a trust store with keytool unless they exist. */
    static void keys() throws Exception {
        if (new File(DIR, "truststore.p12").exists()) return;
        new File(DIR).mkdirs();
        String k = DIR + "/server.p12", pem = DIR + "/server.pem";
        for (String cmd : new String[]{
                "-genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost"
                        + " -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore " + k,
                "-exportcert -rfc -alias standin -keystore " + k + " -file " + pem,
                "-importcert -noprompt -alias standin -storetype PKCS12 -keystore " + DIR + "/truststore.p12 -file " + pem}) {
            List<String> c = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
            c.addAll(List.of(cmd.split(" ")));
            c.addAll(List.of("-storepass", PASS));
            if (new ProcessBuilder(c).inheritIO().start().waitFor() != 0) throw new IOException("keytool failed: " + cmd);
        }
    }

    static void handle(HttpExchange x) {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int http = 200;
        byte[] out;
        try {
            if (path.startsWith("/img/")) {
                out = PNG;
                type = "image/png";
            } else if (path.startsWith("/files/")) {
                Path f = Path.of("stubs/server", path.substring(7));
                if (path.indexOf('/', 7) >= 0 || !Files.isRegularFile(f)) throw new Fail(404, "No such file");
                out = Files.readAllBytes(f);
                type = path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
            } else if (path.matches("/terms-and-conditions/[a-z]{2}")) {
                out = terms(path.substring(22)).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, Object> in = body.isBlank() ? new LinkedHashMap<>() : M(Json.parse(body));
                Object reply;
                synchronized (StandInServer.class) { reply = route(x, path, in); }
                out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            http = e instanceof Fail ? ((Fail) e).http : 500;
            String msg = e instanceof Fail ? e.getMessage() : "Server error: " + e, code = String.valueOf(http == 200 ? 400 : http);
            out = Json.write(map("status", code, "message", msg, "success", false, "data", null,
                    "error", map("message", msg, "code", code, "type", http == 401 ? "unauthorized" : "invalid_request")))
                    .getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(x.getRequestMethod() + " " + path + " -> " + http);
        try {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(http, out.length);
            x.getResponseBody().write(out);
        } catch (IOException ignored) {
        } finally {
            x.close();
        }
    }

    /** The terms page: the app's own title and terms text, from res/values-<lang> or else res/values. */
    static String terms(String lang) throws IOException {
        Path f = Path.of("src/main/res/values-" + lang + "/strings.xml");
        String xml = Files.readString(Files.exists(f) ? f : Path.of("src/main/res/values/strings.xml"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body dir=\"auto\"><h3>"
                + string(xml, "terms_and_conditions") + "</h3><p>" + string(xml, "terms_text") + "</p></body></html>";
    }

    static String string(String xml, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">(.*?)</string>", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("\\'", "'").replace("\\\"", "\"") : "";
    }

    static Object route(HttpExchange x, String path, Map<String, Object> in) {
        String name = null, arg = "";
        for (String p = path; !p.isEmpty(); p = p.substring(0, Math.max(0, p.lastIndexOf('/')))) {
            if ((name = routes.get(p)) != null) {
                arg = URLDecoder.decode(path.substring(p.length()).replaceFirst("^/", ""), StandardCharsets.UTF_8);
                break;
            }
        }
        if (name == null) throw new Fail(404, "No such endpoint: " + path);
        expire();
        if (name.equals("state")) return map("customers", customers, "bookings", bookings, "spins", spins);
        if (name.equals("state_booking")) {
            Map<String, Object> b = find(bookings, "_id", str(in, "_id"));
            if (b == null) throw new Fail(404, "Booking not found.");
            b.putAll(in);
            b.put("updated_at", now());
            if ("dropedOff".equals(in.get("status")) && !b.containsKey("transaction")) b.put("transaction", fare(b));
            return ok(b, "Booking updated");
        }
        if (name.equals("customer_auth")) return auth(in);
        if (name.equals("testing_booking_create")) return ok(book(map("_id", str(in, "userId")), in, "taxi", Double.NaN, false), "Booking created");
        // the places service (admin/*) is another vendor's: it takes no customer token
        Map<String, Object> c = routes.containsKey("/api/v1/admin/" + name) ? null : me(x);
        switch (name) {
            case "resend_otp":
                same(c, in);
                c.put("otp", otp());
                c.put("otp_created_at", now());
                return ok(map("token", bearer(x), "otp", c.get("otp")), "A new OTP has been sent.");
            case "verify_otp":
                same(c, in);
                if (!str(c, "otp").equals(str(in, "otp"))) throw new Fail("The OTP you entered is incorrect.");
                c.put("is_otp_verified", true);
                c.put("device_token", str(in, "device_token"));
                c.put("device_id", x.getRequestHeaders().getFirst("device-id"));
                c.put("lang", x.getRequestHeaders().getFirst("accept-language"));
                return ok(template(c), "OTP verified");
            case "customer":
                return ok(template(c), "");
            case "customer_update":
                return ok(template(update(c, in)), "Profile updated");
            case "logout":
                tokens.remove(bearer(x));
                return ok(null, "You have been logged out.");
            case "get_countries":
                return ok(map("countrieslist", seed.get("countries")), "");
            case "zone_list": {
                List<Object> z = new ArrayList<>();
                for (Object o : L(seed.get("zones")))
                    z.add(map("_id", M(o).get("_id"), "name", M(o).get("name"), "polyutils", encode(L(M(o).get("polygon")))));
                return ok(map("zonelist", z), "");
            }
            case "book_ride":
                return ok(book(c, in, "taxi", Double.NaN, true), "Your booking has been created.");
            case "ride_history":
                return ok(page(mine(c, false), arg, "bookingHistoryList"), "");
            case "fds_history":
                return ok(page(mine(c, true), arg, "bookingHistoryList"), "");
            case "customer_booking":
                return ok(own(c, arg), "");
            case "cancel_booking_request": {
                Map<String, Object> b = own(c, str(in, "booking_id"));
                if ("cancelled".equals(b.get("status")) && in.containsKey("reason"))
                    M(b.get("cancellation")).put("cancellation_reason", str(in, "reason"));
                else cancel(b, str(in, "reason"));
                return ok(null, in.containsKey("reason") ? "Thank you for telling us why." : "Your booking request has been cancelled.");
            }
            case "cancel_booking": {
                Map<String, Object> b = own(c, str(in, "booking_id"));
                cancel(b, str(in, "reason"));
                b.put("travelled_path_till_pickup", str(in, "travelled_path_till_pickup"));
                return ok(null, "Your ride has been cancelled.");
            }
            case "update_destination": {
                Map<String, Object> b = own(c, str(in, "booking_id"));
                if (!ACTIVE.contains(str(b, "status"))) throw new Fail("This ride has already ended.");
                Map<String, Object> d = place(in, "", "dropoff_region");
                b.put("destination", d);
                b.put("estimated_total_amount", fmt(price(dist(M(b.get("origin")), d))));
                b.put("updated_at", now());
                return ok(b, "Destination updated.");
            }
            case "rate_driver": {
                Map<String, Object> b = own(c, str(in, "booking_id"));
                if (!"dropedOff".equals(b.get("status"))) throw new Fail("You can rate the driver when the ride has ended.");
                if (b.containsKey("rating")) throw new Fail("You have already rated this ride.");
                b.put("rating", str(in, "rate"));
                return ok(b, "Thank you for your rating.");
            }
            case "ride_estimate": {
                double m = in.containsKey("estimate_distance_in_meter") ? num(in.get("estimate_distance_in_meter"))
                        : dist(place(in, "origin_", null), place(in, "destination_", null));
                double s = in.containsKey("estimate_time_in_sec") ? num(in.get("estimate_time_in_sec")) : m / num(cfg.get("speed_mps"));
                double bc = num(cfg.get("booking_charges")), km = num(cfg.get("per_km"));
                return ok(map("ride_type", "taxi", "display_name", "Taxi", "currency", cfg.get("currency"),
                        "booking_charges", fmt(bc), "charge_per_kilometer", fmt(km),
                        "estimated_distance_in_meter", String.valueOf(Math.round(m)),
                        "estimated_distance_in_kilometer", String.format(Locale.ROOT, "%.2f", m / 1000),
                        "estimated_total_charge_in_kilometer", fmt(km * m / 1000), "is_peak_hour", "false",
                        "peak_hour_percentage", "0", "estimated_total_amount", fmt(price(m, s))), "");
            }
            case "promocode": {
                double amount = num(in.get("amount")), after = promo(str(in, "promocode"), amount);
                Map<String, Object> r = ok(map("estimatePriceAfterPromoCode", fmt(after)),
                        "Promo code applied: you save " + fmt(amount - after) + " " + cfg.get("currency") + ".");
                r.put("status", 200);
                return r;
            }
            case "areapackage":
                return ok(page(L(seed.get("packages")), "", "packageList"), "");
            case "book_fds": {
                Map<String, Object> pk = find(L(seed.get("packages")), "id", str(in, "package_id"));
                if (pk == null) throw new Fail("Please choose a package.");
                if (str(in, "scheduled_at").isBlank()) throw new Fail("Please choose a date and time.");
                for (Map<String, Object> o : mine(c, true))
                    if (str(in, "scheduled_at").equals(o.get("scheduled_at")) && ACTIVE.contains(str(o, "status")))
                        throw new Fail("You already have a tour booked for " + str(in, "scheduled_at") + ".");
                Map<String, Object> b = book(c, in, "fds", num(pk.get("price")), true);
                b.put("packagedata", pk);
                b.put("scheduled_at", str(in, "scheduled_at"));
                return ok(b, "Your tour has been booked.");
            }
            case "service":
                return ok(map("road_service", seed.get("road_services")), "");
            case "book_service": {
                double q = in.containsKey("quantity") ? Math.max(1, num(in.get("quantity"))) : 1;
                Map<String, Object> b = book(c, in, "road_service", num(in.get("price")) * q, true);
                b.put("service", map("type_id", str(in, "type_id"), "name", str(in, "name"), "url", str(in, "url"),
                        "quantity", str(in, "quantity"), "price", str(in, "price")));
                return ok(b, "Your road service request has been created.");
            }
            case "get_notification": {
                List<Object> all = new ArrayList<>(), read = readList(c);
                for (Object o : L(seed.get("notifications"))) {
                    Map<String, Object> n = new LinkedHashMap<>(M(o));
                    n.put("status", read.contains(n.get("_id")) ? "read" : "unread");
                    all.add(n);
                }
                Map<String, Object> p = page(all, arg, "notificationList");
                for (Object o : L(p.get("notificationList"))) if (!read.contains(M(o).get("_id"))) read.add(M(o).get("_id"));
                return ok(p, "");
            }
            case "get_offers":
                return ok(map("offerList", seed.get("offers")), "");
            case "news":
                return ok(page(L(seed.get("news")), arg, "newsList"), "");
            case "get_single_news": {
                Map<String, Object> n = find(L(seed.get("news")), "id", arg);
                if (n == null) throw new Fail("News not found.");
                return ok(n, "");
            }
            case "cust_referral_count": {
                int n = 0;
                String code = str(c, "referral_code");
                if (!code.isEmpty()) for (Map<String, Object> o : customers) if (code.equals(o.get("referred_by"))) n++;
                return ok(map("referralCounts", String.valueOf(n)), "");
            }
            case "spinner_value": {
                boolean ride = "booking".equalsIgnoreCase(str(in, "spinner_type"));
                String key = ride ? "booking:" + own(c, str(in, "booking_id")).get("_id") : "download:" + c.get("_id");
                if (spins.containsKey(key)) throw new Fail("You have already spun the wheel for this " + (ride ? "ride." : "download."));
                List<Object> sp = L(seed.get("spinner"));
                Map<String, Object> s = M(sp.get(rnd.nextInt(sp.size())));
                spins.put(key, s.get("value"));
                return ok(map("value", s.get("value"), "spin_message", "0".equals(s.get("value")) ? "Better luck next time!"
                        : "Congratulations! You won " + s.get("label") + "."), "");
            }
            case "spinner":
                c.put("spinner_amount", str(in, "spinner_amount"));
                return ok(map("otp", otp(), "youtube", cfg.get("youtube")), "Your prize has been saved.");
            case "book_spinner_value":
                return ok(map("flag", cfg.get("booking_spinner"), "spinner", seed.get("spinner")), "");
            case "autosearch": {
                List<Object> r = new ArrayList<>();
                String[] words = str(in, "keyword").toLowerCase(Locale.ROOT).trim().split("\\s+");
                for (Object o : L(seed.get("places"))) {
                    String ad = str(M(o), "address").toLowerCase(Locale.ROOT);
                    if (Arrays.stream(words).allMatch(ad::contains)) r.add(o);
                }
                return ok(map("map_type", "kuwait_finder", "map_data", r), "");
            }
            case "geocoder": {
                Map<String, Object> pin = place(in, "", null), near = null;
                for (Object o : L(seed.get("places"))) if (near == null || dist(pin, M(o)) < dist(pin, near)) near = M(o);
                String ad = (dist(pin, near) > 500 ? "Near " : "") + near.get("address");
                return ok(map("map_type", "kuwait_finder", "map_data",
                        map("id", near.get("id"), "address", ad, "latitude", pin.get("latitude"), "longitude", pin.get("longitude"))), "");
            }
            case "place": {
                Map<String, Object> p = find(L(seed.get("places")), "id", str(in, "id"));
                if (p == null) throw new Fail("Place not found.");
                return ok(map("map_type", "kuwait_finder", "map_data", p), "");
            }
            case "eta": {
                double m = dist(place(in, "origin_", null), place(in, "destination_", null));
                return ok(map("map_type", "google", "map_data", map("time", String.valueOf(Math.round(m / num(cfg.get("speed_mps")))),
                        "distance", String.valueOf(Math.round(m)))), "");
            }
            default:
                throw new Fail(404, "The stand-in server does not answer " + path);
        }
    }

    // ---- customers ----

    static Object auth(Map<String, Object> in) {
        String cc = digits(in.get("country_code")), ph = digits(in.get("phone_number"));
        if (ph.length() < 6) throw new Fail("Please enter a valid mobile number.");
        Map<String, Object> c = customer(cc, ph);
        if (c == null) {
            String id = "cust-" + (customers.size() + 1) + "-" + Integer.toHexString(rnd.nextInt(0x10000));
            c = map("_id", id, "country_code", cc, "phone_number", ph, "referral_code", id.substring(5).replace("-", "R").toUpperCase(),
                    "country_iso_code", str(in, "country_iso_code"), "country_name", str(in, "country_name"), "created_at", now());
            customers.add(c);
        }
        if (str(c, "otp").isEmpty()) {
            c.put("otp", otp());
            c.put("otp_created_at", now());
        }
        String t = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        tokens.put(t, str(c, "_id"));
        return ok(map("token", t, "otp", c.get("otp")), "An OTP has been sent to your mobile number.");
    }

    static Map<String, Object> me(HttpExchange x) {
        String id = tokens.get(bearer(x));
        if (id == null) throw new Fail(401, "Your session has ended. Please sign in again.");
        return find(customers, "_id", id);
    }

    static String bearer(HttpExchange x) {
        String a = x.getRequestHeaders().getFirst("Authorization");
        return a != null && a.startsWith("Bearer ") ? a.substring(7) : "";
    }

    static Map<String, Object> customer(String cc, String ph) {
        for (Map<String, Object> c : customers) if (cc.equals(c.get("country_code")) && ph.equals(c.get("phone_number"))) return c;
        return null;
    }

    static void same(Map<String, Object> c, Map<String, Object> in) {
        if (c != customer(digits(in.get("country_code")), digits(in.get("phone_number"))))
            throw new Fail("This mobile number does not match your sign-in.");
    }

    static Map<String, Object> update(Map<String, Object> c, Map<String, Object> in) {
        String ref = str(in, "referral_code").trim();
        if (!ref.isEmpty() && !ref.equalsIgnoreCase(str(c, "referred_by"))) {
            Map<String, Object> by = null;
            for (Map<String, Object> o : customers) if (o != c && ref.equalsIgnoreCase(str(o, "referral_code"))) by = o;
            if (by == null) throw new Fail("The referral code " + ref + " is not valid.");
            if (!str(c, "referred_by").isEmpty()) throw new Fail("You have already used a referral code.");
            c.put("referred_by", by.get("referral_code"));
        }
        for (String k : "first_name last_name email date_of_birth governorate location block street house".split(" "))
            if (in.containsKey(k)) c.put(k, str(in, k));
        if (in.containsKey("countryIso")) c.put("country_iso_code", str(in, "countryIso"));
        if (in.containsKey("countryTitle")) c.put("country_name", str(in, "countryTitle"));
        if (in.containsKey("isterms")) c.put("is_terms_accepted", Boolean.parseBoolean(str(in, "isterms")));
        c.put("updated_at", now());
        return c;
    }

    static Map<String, Object> template(Map<String, Object> c) {
        boolean dl = Boolean.TRUE.equals(cfg.get("download_spinner")) && !spins.containsKey("download:" + c.get("_id"));
        Map<String, Object> u = map("_id", c.get("_id"), "account_status", "active", "lang", str(c, "lang").isEmpty() ? "en" : str(c, "lang"),
                "created_at", str(c, "created_at"), "updated_at", str(c, "updated_at"), "show_spinner", dl, "spinner_amount", str(c, "spinner_amount"));
        for (String k : "email date_of_birth referral_code governorate location block street house".split(" ")) u.put(k, str(c, k));
        u.put("cancellation", map("reasons", seed.get("cancellation_reasons")));
        u.put("mobile_number", map("country_code", c.get("country_code"), "phone_number", c.get("phone_number"),
                "full_mobile_number", "+" + c.get("country_code") + c.get("phone_number")));
        u.put("user_action_status", map("is_terms_accepted", Boolean.TRUE.equals(c.get("is_terms_accepted")),
                "is_otp_verified", Boolean.TRUE.equals(c.get("is_otp_verified")), "is_email_verified", false,
                "is_user_name_exist", !str(c, "first_name").isEmpty(), "Is_referred", !str(c, "referred_by").isEmpty()));
        u.put("country", map("iso_code", str(c, "country_iso_code"), "title", str(c, "country_name")));
        u.put("otp", map("code", str(c, "otp"), "code_created_at", str(c, "otp_created_at")));
        u.put("full_name", map("first_name", str(c, "first_name"), "last_name", str(c, "last_name")));
        u.put("image", map("original", map("title", "avatar", "url", IMG + "avatar.png")));
        List<Object> recent = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Map<String, Object> b : mine(c, false)) {
            Map<String, Object> d = M(b.get("destination"));
            if (d != null && seen.add(str(d, "address")) && recent.size() < 5)
                recent.add(map("_id", b.get("_id"), "title", d.get("address"), "address", d.get("address"), "category", "recent",
                        "latitude", d.get("latitude"), "longitude", d.get("longitude"), "customer_id", c.get("_id")));
        }
        int unread = 0;
        for (Object o : L(seed.get("notifications"))) if (!readList(c).contains(M(o).get("_id"))) unread++;
        Map<String, Object> t = map("user", u, "recentPlaces", recent,
                "regionEncodedString", encode(L(seed.get("pickup_region"))),
                "regionDropOffEncodedString", encode(L(seed.get("dropoff_region"))),
                "referralAmount", cfg.get("referralAmount"), "notification_count", String.valueOf(unread),
                "download_spinner", dl, "download_spinner_data", seed.get("spinner"),
                "config", map("service_available", cfg.get("service_available"),
                        "road_services_media", cfg.get("road_services_media"), "full_day_services_media", cfg.get("full_day_services_media")));
        for (Map<String, Object> b : mine(c, false)) if (ACTIVE.contains(str(b, "status"))) { t.put("currentRide", b); break; }
        return t;
    }

    @SuppressWarnings("unchecked")
    static List<Object> readList(Map<String, Object> c) {
        return (List<Object>) c.computeIfAbsent("read_notifications", k -> new ArrayList<>());
    }

    static String otp() { return String.valueOf(1000 + rnd.nextInt(9000)); }

    // ---- bookings ----

    /** Stores a booking; amount NaN means "from the route" (when there is a destination). */
    static Map<String, Object> book(Map<String, Object> c, Map<String, Object> in, String type, double amount, boolean check) {
        Map<String, Object> o = place(in, "origin_", check ? "pickup_region" : null);
        Map<String, Object> b = map("_id", "bk-" + (1001 + bookings.size()), "customer_id", c.get("_id"), "ride_type", type,
                "bookingType", "booking", "status", "pending", "created_at", now(), "updated_at", now(), "origin", o,
                "customer", map("id", c.get("_id"), "first_name", str(c, "first_name"), "last_name", str(c, "last_name"),
                        "phone_number", str(c, "phone_number").isEmpty() ? "" : "+" + c.get("country_code") + c.get("phone_number")));
        if (in.containsKey("destination_latitude")) {
            Map<String, Object> d = place(in, "destination_", check ? "dropoff_region" : null);
            b.put("destination", d);
            if (Double.isNaN(amount)) amount = price(dist(o, d));
        }
        String code = str(in, "promocode").trim();
        if (!code.isEmpty()) {
            double after = promo(code, Double.isNaN(amount) ? 0 : amount);
            b.put("promocode", code);
            if (!Double.isNaN(amount)) amount = after;
        }
        if (!Double.isNaN(amount)) b.put("estimated_total_amount", fmt(amount));
        bookings.add(b);
        return b;
    }

    /**
     * As the backend: a ride request still pending 120 s after its creation is denied, counted in whole seconds
     * as the app's countdown counts them.
     */
    static void expire() {
        for (Map<String, Object> b : bookings)
            if ("pending".equals(b.get("status")) && !"fds".equals(b.get("ride_type"))
                    && Instant.parse(str(b, "created_at")).getEpochSecond() + 120 <= Instant.now().getEpochSecond()) {
                b.put("status", "denied");
                b.put("updated_at", now());
            }
    }

    static Map<String, Object> place(Map<String, Object> in, String prefix, String region) {
        if (in.get(prefix + "latitude") == null || in.get(prefix + "longitude") == null)
            throw new Fail("The " + (prefix.isEmpty() ? "location" : prefix.replace("_", " ").trim()) + " is missing.");
        Map<String, Object> p = map("_id", "", "address", str(in, prefix + "address"),
                "latitude", num(in.get(prefix + "latitude")), "longitude", num(in.get(prefix + "longitude")));
        if (region != null && !inside(L(seed.get(region)), num(p.get("latitude")), num(p.get("longitude"))))
            throw new Fail(region.startsWith("pickup") ? "Sorry, there is no service at this pickup location."
                    : "Sorry, there is no service at this destination.");
        return p;
    }

    /** The customer's bookings, newest first: tours (fds) or the others. */
    static List<Map<String, Object>> mine(Map<String, Object> c, boolean fds) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> b : bookings)
            if (Objects.equals(b.get("customer_id"), c.get("_id")) && fds == "fds".equals(b.get("ride_type"))) r.add(0, b);
        return r;
    }

    static Map<String, Object> own(Map<String, Object> c, String id) {
        Map<String, Object> b = find(bookings, "_id", id);
        if (b == null || !Objects.equals(b.get("customer_id"), c.get("_id"))) throw new Fail("Booking not found.");
        return b;
    }

    static void cancel(Map<String, Object> b, String reason) {
        if (!ACTIVE.contains(str(b, "status"))) throw new Fail("This booking has already ended.");
        b.put("status", "cancelled");
        b.put("updated_at", now());
        b.put("cancellation", map("cancelled_by", "customer", "cancelled_at", now(), "cancellation_reason", reason));
    }

    static double promo(String code, double amount) {
        Map<String, Object> p = null;
        for (Object o : L(seed.get("promocodes"))) if (str(M(o), "code").equalsIgnoreCase(code.trim())) p = M(o);
        if (p == null) throw new Fail("The promo code " + code + " is not valid.");
        double d = p.containsKey("flat") ? num(p.get("flat")) : amount * num(p.get("percent")) / 100;
        if (p.containsKey("max")) d = Math.min(d, num(p.get("max")));
        return amount - Math.min(d, amount);
    }

    static double price(double meters) { return price(meters, meters / num(cfg.get("speed_mps"))); }

    static double price(double meters, double secs) {
        return Math.max(num(cfg.get("minimum_fare")), num(cfg.get("booking_charges"))
                + num(cfg.get("per_km")) * meters / 1000 + num(cfg.get("per_min")) * secs / 60);
    }

    static Map<String, Object> fare(Map<String, Object> b) {
        Map<String, Object> o = M(b.get("origin")), d = b.get("destination") != null ? M(b.get("destination")) : o;
        double m = dist(o, d), s = m / num(cfg.get("speed_mps")), bc = num(cfg.get("booking_charges"));
        double ride = num(cfg.get("per_km")) * m / 1000 + num(cfg.get("per_min")) * s / 60, sub = price(m, s);
        double total = b.containsKey("promocode") ? promo(str(b, "promocode"), sub) : sub;
        return map("_id", "tr-" + b.get("_id"), "currency", cfg.get("currency"), "status", "completed",
                "fare_breakup", map("booking_charges", fee("Booking charges", bc), "ride_fare", fee("Ride fare", ride),
                        "minimum_fare", fee("Minimum fare", num(cfg.get("minimum_fare"))), "discount", fee("Discount", sub - total),
                        "total_bill", fee("Total", total)),
                "trip_info", map("amount", fmt(total), "distance", map("unit", "km", "value", String.format(Locale.ROOT, "%.2f", m / 1000)),
                        "trip_time", map("unit", "min", "value", String.valueOf(Math.round(s / 60)))));
    }

    static Map<String, Object> fee(String text, double v) { return map("display_text", text, "value", fmt(v)); }

    static Map<String, Object> page(List<?> all, String arg, String key) {
        int size = (int) num(cfg.get("page_size")), p = arg.isEmpty() ? 1 : Integer.parseInt(arg);
        int pages = Math.max(1, (all.size() + size - 1) / size);
        List<Object> sub = new ArrayList<>(all.subList(Math.min(all.size(), (p - 1) * size), Math.min(all.size(), p * size)));
        return map(key, sub, "nextPage", p < pages ? p + 1 : -1, "pages", pages);
    }

    // ---- geometry ----

    /** Road distance in metres: great-circle distance times the seed's road factor. */
    static double dist(Map<String, Object> a, Map<String, Object> b) {
        double la1 = Math.toRadians(num(a.get("latitude"))), la2 = Math.toRadians(num(b.get("latitude")));
        double dla = la2 - la1, dlo = Math.toRadians(num(b.get("longitude")) - num(a.get("longitude")));
        double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h)) * num(cfg.get("road_factor"));
    }

    static boolean inside(List<Object> poly, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            double yi = num(L(poly.get(i)).get(0)), xi = num(L(poly.get(i)).get(1));
            double yj = num(L(poly.get(j)).get(0)), xj = num(L(poly.get(j)).get(1));
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    /** Encoded polyline (the format PolyUtil.decode reads). */
    static String encode(List<Object> pts) {
        StringBuilder s = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (Object o : pts) {
            long lat = Math.round(num(L(o).get(0)) * 1e5), lng = Math.round(num(L(o).get(1)) * 1e5);
            for (long v : new long[]{lat - pLat, lng - pLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) s.append((char) ((0x20 | (v & 0x1f)) + 63));
                s.append((char) (v + 63));
            }
            pLat = lat;
            pLng = lng;
        }
        return s.toString();
    }

    // ---- small helpers ----

    static Map<String, Object> ok(Object data, String message) {
        return map("status", "200", "message", message, "success", true, "data", data, "error", null);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> find(List<?> list, String key, String value) {
        for (Object o : list) if (value.equals(str(M(o), key))) return M(o);
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> M(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> L(Object o) { return (List<Object>) o; }

    static String str(Map<String, Object> m, String k) {
        Object o = m.get(k);
        return o == null ? "" : o instanceof Double ? Json.write(o) : String.valueOf(o);
    }

    static double num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            throw new Fail("A number was expected instead of \"" + o + "\".");
        }
    }

    static String digits(Object o) { return o == null ? "" : String.valueOf(o).replaceAll("\\D", ""); }

    static String fmt(double d) { return String.format(Locale.ROOT, "%.3f", d); }

    static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    /** Minimal JSON: objects become LinkedHashMap, arrays ArrayList, numbers Double. */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Object parse(String s) { return new Json(s).value(); }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); ws(); } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            return Double.parseDouble(s.substring(st, i));
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
                if (c != '\\') continue;
                c = s.charAt(i++);
                if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
            }
            return b.toString();
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        static String write(Object o) {
            if (o == null) return "null";
            if (o instanceof Double) {
                double d = (Double) o;
                return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
            }
            if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
            StringBuilder b = new StringBuilder();
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                    b.append(b.length() == 0 ? "{" : ",").append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                return b.length() == 0 ? "{}" : b.append('}').toString();
            }
            if (o instanceof List) {
                for (Object v : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(write(v));
                return b.length() == 0 ? "[]" : b.append(']').toString();
            }
            b.append('"');
            for (char c : String.valueOf(o).toCharArray())
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            return b.append('"').toString();
        }
    }
}
