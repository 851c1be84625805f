package heweather;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the HeWeather v6 weather API (a web service that can't be had here). On 127.0.0.1
 * it answers GET {base}weather?location=&amp;lang=&amp;key= in the API's JSON shape from its own data file,
 * weather.json beside it: a location is found by its name, with or without a trailing 市, and
 * "auto_ip" stands for the place that file names; any other location gets the API's "unknown
 * location" status and no weather. Language and key are not checked (the data is in Chinese).
 * A run points the app at it with
 * {@code System.setProperty(HttpRequestManager.BASE_URL_PROPERTY, WeatherApiServer.start().getBaseUrl())}.
 */
public class WeatherApiServer {

    private final HttpServer mServer;
    private final JsonObject mData;

    private WeatherApiServer(HttpServer server, JsonObject data) {
        mServer = server;
        mData = data;
    }

    public static WeatherApiServer start() throws IOException {
        JsonObject data;
        try (Reader reader = new InputStreamReader(WeatherApiServer.class.getResourceAsStream("weather.json"),
                StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        WeatherApiServer api = new WeatherApiServer(server, data);
        server.createContext("/s6/weather", api::answer);
        server.start();
        return api;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/s6/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String location = parameter(exchange.getRequestURI().getRawQuery(), "location");
        if ("auto_ip".equals(location)) {
            location = mData.get("auto_ip").getAsString();
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("status", "unknown location");
        for (JsonElement element : mData.getAsJsonArray("locations")) {
            String name = element.getAsJsonObject().getAsJsonObject("basic").get("location").getAsString();
            if (name.equals(location) || (name + "市").equals(location)) {
                entry = element.getAsJsonObject().deepCopy();
                entry.addProperty("status", "ok");
                break;
            }
        }
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject body = new JsonObject();
        body.add("HeWeather6", list);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String parameter(String query, String name) throws IOException {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
