/*
 * Stand-in for the ais.mn app server (https://ais.mn/app/... and the files it links to), for this
 * project's runs and tests, where the real server can't be reached. It does that server's work on
 * the data files in the folder named by the System property "stub.data" (default "stubs/data",
 * relative to the working directory), read again on every request, and serves HTTPS on
 * 127.0.0.1:443 with the key store named by "stub.keystore" and "stub.storepass". Settings point
 * the app at it: jdk.net.hosts.file maps ais.mn to 127.0.0.1 and javax.net.ssl.trustStore trusts
 * its self-signed certificate.
 *
 * Every /app/ reply is a JSON array:
 *   /app/aip?data=aip|sup|aic|amdt       aip.json, sup.json, aic.json, amdt.json as they are
 *   /app/notam?data=a|c                  the NOTAMs of that series from notam.json
 *   /app/weather?data=metar|taf          metar.json, taf.json
 *   /app/weather?taf=CODE                the TAFs of that aerodrome
 *   /app/weather?cloud=ID                the cloud layers read from that METAR's metar_full
 *   /app/weather?metar=CODE              one row for that aerodrome's weather, from its METAR
 *   /app/flight?type=T&date=yyyy-MM-dd   that day's flights of that type grouped by direction
 *   /app/flight?type=T&date=D&data=CODE  the flights of that direction
 * A query it doesn't know gets 400. Any other path is that file of the data folder, or 404.
 */
package mn.ais.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AisStubServer {
    /** JVM-wide mark: Robolectric may load this class in more than one class loader. */
    private static final String STARTED = "mn.ais.stub.started";
    /** Flights are listed from Ulaanbaatar's view: a flight's direction is its other end. */
    private static final String HOME = "ZMCK";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("y-M-d");
    private static final Pattern CLOUD = Pattern.compile("\\b(FEW|SCT|BKN|OVC)(\\d{3})(CB|TCU)?\\b");
    private static final Pattern WIND = Pattern.compile("\\b(?:\\d{3}|VRB)(\\d{2})(?:G\\d{2})?MPS\\b");
    private static final Pattern TEMPERATURE = Pattern.compile(" (M?\\d{2})/(?:M?\\d{2})? ");
    private static final Map<String, String[]> CLOUD_NAMES = Map.of(
            "FEW", new String[] {"Few", "Цөөн үүлтэй"},
            "SCT", new String[] {"Scattered", "Сийрэг үүлтэй"},
            "BKN", new String[] {"Broken", "Тасархай үүлтэй"},
            "OVC", new String[] {"Overcast", "Бүрхэг"});
    private static final Map<String, String[]> STATUS_NAMES = Map.of(
            "clear", new String[] {"Clear", "Цэлмэг"},
            "cloud", new String[] {"Cloudy", "Үүлэрхэг"},
            "rain", new String[] {"Rain", "Бороотой"},
            "snow", new String[] {"Snow", "Цастай"},
            "fog", new String[] {"Fog", "Манантай"},
            "smoke", new String[] {"Smoke", "Утаатай"},
            "wind", new String[] {"Windy", "Салхитай"});

    private AisStubServer() {
    }

    /**
     * Starts the server once per JVM. While another process holds port 443 (a test run of another
     * checkout on this machine) it waits for the port, up to half an hour.
     */
    public static synchronized void startOnce() {
        for (int waited = 0; ; waited++) {
            // System properties are one object for the whole JVM, whatever loaded this class.
            synchronized (System.getProperties()) {
                if (System.getProperty(STARTED) != null) {
                    return;
                }
                try {
                    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                    server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                    server.createContext("/", AisStubServer::handle);
                    server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                        Thread thread = new Thread(runnable, "ais-stub");
                        thread.setDaemon(true);
                        return thread;
                    }));
                    server.start();
                    System.setProperty(STARTED, "true");
                    return;
                } catch (BindException e) {
                    if (waited == 1800) {
                        throw new IllegalStateException("ais.mn stand-in: port 443 stays busy", e);
                    } else if (waited == 0) {
                        System.err.println("ais.mn stand-in: port 443 busy, waiting for it");
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("ais.mn stand-in could not start", e);
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        String store = System.getProperty("stub.keystore");
        char[] password = System.getProperty("stub.storepass", "").toCharArray();
        if (store == null) {
            throw new IllegalStateException("set stub.keystore (made by scripts/stub-certificate.sh)");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Path data = Paths.get(System.getProperty("stub.data", "stubs/data")).toAbsolutePath().normalize();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/app/")) {
                JSONArray reply = app(data, path.substring("/app/".length()),
                        query(exchange.getRequestURI().getRawQuery()));
                if (reply == null) {
                    send(exchange, 400, "text/plain", "unknown query".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8",
                            reply.toString().getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Path file = data.resolve(path.substring(1)).normalize();
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                send(exchange, 200, contentType(file.toString()), Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply of an /app/ endpoint, or null for a query it doesn't know. */
    private static JSONArray app(Path data, String endpoint, Map<String, String> q) throws Exception {
        switch (endpoint) {
            case "aip":
                String list = q.getOrDefault("data", "");
                return list.matches("aip|sup|aic|amdt") ? read(data, list) : null;
            case "notam":
                String series = q.getOrDefault("data", "");
                return series.matches("[aAcC]") ? select(read(data, "notam"), "series", series) : null;
            case "weather":
                if (q.containsKey("data")) {
                    String kind = q.get("data");
                    return kind.matches("metar|taf") ? read(data, kind) : null;
                } else if (q.containsKey("taf")) {
                    return select(read(data, "taf"), "aerodrome", q.get("taf"));
                } else if (q.containsKey("cloud")) {
                    return clouds(select(read(data, "metar"), "id", q.get("cloud")));
                } else if (q.containsKey("metar")) {
                    return weather(select(read(data, "metar"), "aerodrome", q.get("metar")));
                }
                return null;
            case "flight":
                if (!q.containsKey("type") || !q.getOrDefault("date", "").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                    return null;
                }
                // A flight's "day" is its date counted from today: 0 today, 1 tomorrow.
                long day = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(q.get("date"), DATE));
                JSONArray flights = new JSONArray();
                for (JSONObject flight : objects(select(read(data, "flight"), "type", q.get("type")))) {
                    if (flight.getLong("day") == day
                            && (!q.containsKey("data") || direction(flight)[0].equals(q.get("data")))) {
                        flight.remove("day");
                        flight.remove("type");
                        flights.put(flight);
                    }
                }
                return q.containsKey("data") ? flights : directions(flights);
            default:
                return null;
        }
    }

    /** The flights grouped by direction: code, names, count, companies and their logos. */
    private static JSONArray directions(JSONArray flights) throws JSONException {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject flight : objects(flights)) {
            String[] direction = direction(flight);
            JSONObject row = rows.get(direction[0]);
            if (row == null) {
                row = new JSONObject().put("direction_code", direction[0])
                        .put("direction", direction[0] + " / " + direction[1])
                        .put("direction_mn", direction[0] + " / " + direction[2])
                        .put("counter", "0").put("company", "").put("company_logo", "");
                rows.put(direction[0], row);
            }
            row.put("counter", String.valueOf(Integer.parseInt(row.getString("counter")) + 1));
            add(row, "company", ", ", flight.getString("company"));
            add(row, "company_logo", " ", flight.getString("company_logo"));
        }
        return new JSONArray(rows.values());
    }

    /** Adds a value to a separated list of distinct values. */
    private static void add(JSONObject row, String key, String separator, String value) throws JSONException {
        String values = row.getString(key);
        if (!(separator + values + separator).contains(separator + value + separator)) {
            row.put(key, values.isEmpty() ? value : values + separator + value);
        }
    }

    /** Code, English and Mongolian name of the flight's other end: dep_ad is "PEK/Beijing Capital". */
    private static String[] direction(JSONObject flight) throws JSONException {
        String end = flight.getString("arr_ad_code").equals(HOME) ? "dep_ad" : "arr_ad";
        String[] en = flight.getString(end).split("/");
        return new String[] {en[0].trim(), en[1].trim(), flight.getString(end + "_mn").split("/")[1].trim()};
    }

    /** The cloud layers of the METAR: "BKN025" gives BKN, "Broken 2500 ft". */
    private static JSONArray clouds(JSONArray metars) throws JSONException {
        JSONArray layers = new JSONArray();
        for (JSONObject metar : objects(metars)) {
            Matcher m = CLOUD.matcher(metar.getString("metar_full"));
            while (m.find()) {
                String[] names = CLOUD_NAMES.get(m.group(1));
                String feet = Integer.parseInt(m.group(2)) * 100 + "";
                String type = m.group(3) == null ? "" : " " + m.group(3);
                layers.put(new JSONObject().put("cloud_code", m.group(1))
                        .put("cloud_converted", names[0] + " " + feet + " ft" + type)
                        .put("cloud_converted_mn", names[1] + " " + feet + " фут" + type));
            }
        }
        return layers;
    }

    /** One row for the aerodrome: status from its METAR's icon, wind and temperature from its text. */
    private static JSONArray weather(JSONArray metars) throws JSONException {
        JSONArray rows = new JSONArray();
        if (metars.length() > 0) {
            JSONObject metar = metars.getJSONObject(0);
            String[] status = STATUS_NAMES.getOrDefault(metar.getString("status_icon").toLowerCase(),
                    new String[] {"---", "---"});
            Matcher wind = WIND.matcher(metar.getString("metar_full"));
            Matcher temperature = TEMPERATURE.matcher(metar.getString("metar_full"));
            String speed = wind.find() ? String.valueOf(Integer.parseInt(wind.group(1))) : null;
            rows.put(new JSONObject().put("status", status[0]).put("status_mn", status[1])
                    .put("wind_speed", speed == null ? "---" : speed + " m/s")
                    .put("wind_speed_mn", speed == null ? "---" : speed + " м/с")
                    .put("temperature", temperature.find()
                            ? Integer.parseInt(temperature.group(1).replace('M', '-')) + "°C" : "---"));
        }
        return rows;
    }

    /** The rows whose key equals the value, ignoring case. */
    private static JSONArray select(JSONArray rows, String key, String value) throws JSONException {
        JSONArray selected = new JSONArray();
        for (JSONObject row : objects(rows)) {
            if (row.getString(key).equalsIgnoreCase(value)) {
                selected.put(row);
            }
        }
        return selected;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONArray read(Path data, String name) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(data.resolve(name + ".json")), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".pdf")) {
            return "application/pdf";
        } else if (name.endsWith(".kml")) {
            return "application/vnd.google-earth.kml+xml";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
