/*
 * Stand-in for the ringtone browser's backend (BuildConfig.SERVER_URL, the API that
 * Methods.getAPIRequest / JsonUtils.okhttpPost / LoadSongs talk to, and BuildConfig.ADS_SERVER,
 * the ads config that SplashActivity fetches), which can't be had. A small working server on
 * 127.0.0.1 only, over the catalogue and MP3 files of stubs/data/backend/; counts live in memory.
 *
 *   GET  adsUrl()                 the ads config, ads.json: {"Ads":[{AdMob entry},{Facebook entry}]}
 *   POST baseUrl() (form body)    method_name = all_songs (newest first), most_viewed (by views),
 *                                 top_downloads (by downloads), song_search (titles containing
 *                                 search_text, any case; newest first); page = 1, 2, ... of
 *                                 PAGE_SIZE items, past the end an empty list. Reply
 *                                 {"banostudio":[{id, radio_id, title, category_name, url_fm,
 *                                 total_views, total_download}, ...]}.
 *                                 method_name = song_view / song_download with id: raises that
 *                                 ringtone's count; reply {"banostudio":[{"success":"1","msg":...}]}
 *   GET  /audio/<id>.mp3          the ringtone's audio (url_fm)
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final int PAGE_SIZE = 10;
    private static final File DATA_DIR = new File("stubs/data/backend");

    private static class Ringtone {
        String id, title, categoryName, file, date;
        long views, downloads;
    }

    private final HttpServer server;
    private final List<Ringtone> ringtones = new ArrayList<>();
    private final Map<String, Ringtone> byId = new HashMap<>();
    private final byte[] adsConfig;

    private BackendServer(int port) throws IOException, JSONException {
        JSONArray rows = new JSONObject(read(new File(DATA_DIR, "catalogue.json"))).getJSONArray("ringtones");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Ringtone r = new Ringtone();
            r.id = row.getString("id");
            r.title = row.getString("title");
            r.categoryName = row.getString("category_name");
            r.file = row.getString("file");
            r.date = row.getString("date");
            r.views = row.getLong("views");
            r.downloads = row.getLong("downloads");
            ringtones.add(r);
            byId.put(r.id, r);
        }
        // Checked to be JSON with its two entries before it is served.
        String ads = read(new File(DATA_DIR, "ads.json"));
        new JSONObject(ads).getJSONArray("Ads").getJSONObject(1);
        adsConfig = ads.getBytes(StandardCharsets.UTF_8);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread t = new Thread(runnable, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/api/", this::handleApi);
        server.createContext("/ads.json", this::handleAds);
        server.createContext("/audio/", this::handleAudio);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String baseUrl() {
        return root() + "api/";
    }

    public String adsUrl() {
        return root() + "ads.json";
    }

    public void stop() {
        server.stop(0);
    }

    private void handleAds(HttpExchange exchange) throws IOException {
        send(exchange, 200, "application/json", adsConfig);
    }

    private void handleAudio(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/audio/".length());
        Ringtone r = name.endsWith(".mp3") ? byId.get(name.substring(0, name.length() - 4)) : null;
        if (r == null) {
            send(exchange, 404, "text/plain", "no such audio".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "audio/mpeg", Files.readAllBytes(new File(DATA_DIR, "audio/" + r.file).toPath()));
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body;
        try {
            body = new JSONObject().put("banostudio", answer(form)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json", body);
    }

    private synchronized JSONArray answer(Map<String, String> form) throws JSONException {
        String method = form.getOrDefault("method_name", "");
        switch (method) {
            case "all_songs":
                return page(sorted(ringtones, newestFirst()), form);
            case "most_viewed":
                return page(sorted(ringtones, Comparator.comparingLong((Ringtone r) -> r.views).reversed()), form);
            case "top_downloads":
                return page(sorted(ringtones, Comparator.comparingLong((Ringtone r) -> r.downloads).reversed()), form);
            case "song_search": {
                String text = form.getOrDefault("search_text", "").toLowerCase(Locale.ROOT);
                List<Ringtone> found = new ArrayList<>();
                for (Ringtone r : ringtones) {
                    if (r.title.toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(r);
                    }
                }
                return page(sorted(found, newestFirst()), form);
            }
            case "song_view":
            case "song_download": {
                Ringtone r = byId.get(form.get("id"));
                if (r == null) {
                    return status("0", "no ringtone with id " + form.get("id"));
                }
                if (method.equals("song_view")) {
                    r.views++;
                } else {
                    r.downloads++;
                }
                return status("1", method + " counted");
            }
            default:
                return status("0", "unknown method_name " + method);
        }
    }

    private static Comparator<Ringtone> newestFirst() {
        return Comparator.comparing((Ringtone r) -> r.date).reversed();
    }

    private static List<Ringtone> sorted(List<Ringtone> list, Comparator<Ringtone> order) {
        List<Ringtone> copy = new ArrayList<>(list);
        // Ties keep a fixed order, so pages never overlap.
        copy.sort(order.thenComparing(r -> Integer.parseInt(r.id)));
        return copy;
    }

    private JSONArray page(List<Ringtone> list, Map<String, String> form) throws JSONException {
        int page;
        try {
            page = Integer.parseInt(form.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JSONArray items = new JSONArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = Math.max(from, 0); page >= 1 && i < Math.min(from + PAGE_SIZE, list.size()); i++) {
            Ringtone r = list.get(i);
            JSONObject item = new JSONObject();
            item.put("id", r.id);
            item.put("radio_id", r.id);
            item.put("category_name", r.categoryName);
            item.put("title", r.title);
            item.put("url_fm", root() + "audio/" + r.id + ".mp3");
            item.put("total_views", String.valueOf(r.views));
            item.put("total_download", String.valueOf(r.downloads));
            items.put(item);
        }
        return items;
    }

    private static JSONArray status(String success, String msg) throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("success", success);
        entry.put("msg", msg);
        return new JSONArray().put(entry);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
