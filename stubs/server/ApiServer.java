// Stand-in for the app's PHP server, which can't be had here: the 10 calls of MyApiService at the
// same paths, form fields in and JSON out. Users, orders, addresses and comments are kept in memory;
// the regions and the tariffs are read from stubs/server/data.json. register.php stands in for the
// SMS gateway too: it prints the phone and its code to the log.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ApiServer {
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Integer> userIds = new HashMap<>();
    public final Map<Integer, String> tokens = new HashMap<>();
    /** The last code "sent" by SMS to each phone. */
    public final Map<String, String> sentCodes = new HashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    private final Map<Integer, List<JsonObject>> addresses = new HashMap<>();
    public final List<JsonObject> comments = new ArrayList<>();
    private int nextOrderId = 1;

    public ApiServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        handle("register", form -> {
            sentCodes.put(form.get("phone"), form.get("code"));
            System.out.println("SMS to " + form.get("phone") + ": " + form.get("code"));
            return status("success");
        });
        handle("insertUser", form -> {
            Integer id = userIds.get(form.get("phone"));
            if (id == null) {
                id = userIds.size() + 1;
                userIds.put(form.get("phone"), id);
            }
            tokens.put(id, form.get("token"));
            JsonObject answer = status("success");
            answer.addProperty("user_id", id);
            return answer;
        });
        handle("getRegion", form -> {
            JsonObject answer = status("success");
            answer.add("regions", data.get("regions"));
            return answer;
        });
        handle("statusInfo", form -> {
            if (!tokens.containsKey(number(form, "user_id"))) {
                JsonObject answer = status("error");
                answer.addProperty("message", "Фойдаланувчи топилмади");
                return answer;
            }
            JsonObject answer = status("success");
            answer.add("tariffs", data.get("tariffs"));
            return answer;
        });
        handle("insertOrder", form -> {
            int userId = number(form, "user_id");
            JsonObject order = new JsonObject();
            order.addProperty("id", nextOrderId++);
            order.addProperty("user_id", userId);
            order.addProperty("phone", form.get("phone"));
            order.addProperty("address", form.get("address"));
            order.addProperty("region_id", number(form, "region_id"));
            order.addProperty("tarif_id", number(form, "tarif_id"));
            order.addProperty("latitude", Double.parseDouble(form.get("latitude")));
            order.addProperty("longitude", Double.parseDouble(form.get("longitude")));
            order.addProperty("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("status", 0);
            order.addProperty("summa", 0);
            order.addProperty("distance", 0);
            orders.add(0, order);

            List<JsonObject> recent = addresses.computeIfAbsent(userId, k -> new ArrayList<>());
            recent.removeIf(a -> a.get("manzil").getAsString().equals(form.get("address")));
            JsonObject address = new JsonObject();
            address.addProperty("manzil", form.get("address"));
            address.addProperty("hudud", regionName(number(form, "region_id")));
            address.addProperty("region_id", number(form, "region_id"));
            address.add("latitude", order.get("latitude"));
            address.add("longitude", order.get("longitude"));
            recent.add(0, address);
            return status("success");
        });
        handle("orderStatus", form -> {
            JsonArray jurnal = new JsonArray();
            for (JsonObject order : orders)
                if (order.get("user_id").getAsInt() == number(form, "user_id"))
                    jurnal.add(order);
            JsonObject answer = status("success");
            answer.add("jurnal", jurnal);
            return answer;
        });
        handle("getUserAddress", form -> {
            JsonArray list = new JsonArray();
            for (JsonObject address : addresses.getOrDefault(number(form, "user_id"), new ArrayList<JsonObject>()))
                list.add(address);
            JsonObject answer = status("success");
            answer.add("userAddresses", list);
            return answer;
        });
        handle("cancelOrder", form -> {
            JsonObject order = order(number(form, "id"));
            if (order == null)
                return status("error");
            order.addProperty("status", 3);
            return status("success");
        });
        handle("deleteOrder", form -> status(orders.remove(order(number(form, "order_id"))) ? "success" : "error"));
        handle("insertComment", form -> {
            JsonObject comment = new JsonObject();
            comment.addProperty("user_id", number(form, "user_id"));
            comment.addProperty("message", form.get("message"));
            comments.add(comment);
            return status("success");
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(String name, Function<Map<String, String>, JsonObject> handler) {
        http.createContext("/zamin_new/client/" + name + ".php", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            JsonObject answer;
            synchronized (this) {
                answer = handler.apply(form);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int number(Map<String, String> form, String name) {
        return Integer.parseInt(form.get(name));
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private JsonObject order(int id) {
        for (JsonObject order : orders)
            if (order.get("id").getAsInt() == id)
                return order;
        return null;
    }

    private String regionName(int regionId) {
        for (JsonElement region : data.getAsJsonArray("regions"))
            if (region.getAsJsonObject().get("region_id").getAsInt() == regionId)
                return region.getAsJsonObject().get("name").getAsString();
        return "";
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in at " + server.url() + " (API.BASE_URL points the app at it)");
    }
}
