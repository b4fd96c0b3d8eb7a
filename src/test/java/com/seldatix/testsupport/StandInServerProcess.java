package com.seldatix.testsupport;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in API server (stubs/server/StandInServer.java) once per test JVM as its own process, and
 * reads and writes its test surface (/__state). The test JVM trusts its certificate through the trust store
 * that the pom's surefire argLine names (target/stand-in/truststore.p12).
 */
public final class StandInServerProcess {
    public static final int PORT = 8443;
    public static final String BASE_URL = "https://localhost:" + PORT;

    private StandInServerProcess() {
    }

    /** Starts the server unless something already answers on the port; it is stopped when the JVM exits. */
    public static synchronized void start() {
        if (answers()) return;
        File log = new File("target/stand-in/server.log");
        log.getParentFile().mkdirs();
        try {
            final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/StandInServer.java", String.valueOf(PORT))
                    .directory(new File(System.getProperty("user.dir")))
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(log))
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 600 && !answers(); i++) {
                if (!process.isAlive()) break;
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("could not start the stand-in server", e);
        }
        if (!answers()) throw new IllegalStateException("the stand-in server did not start; see " + log);
    }

    /** The stored customers, bookings and spins. */
    public static JSONObject state() {
        try {
            return new JSONObject(request("GET", "/__state", null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Merges fields (with "_id") into a stored booking, as the backend and the driver app would; returns it. */
    public static JSONObject updateBooking(JSONObject fields) {
        try {
            return new JSONObject(request("POST", "/__state/booking", fields.toString())).getJSONObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String request(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", PORT), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
