/*
 * Stand-in for the role center, the game's server that GServerSDK syncs roles with: a small HTTP
 * server on 127.0.0.1 that tests and the example start in-process. It keeps, for each game_id and
 * user_id, a version and the roles keyed by server_id and role_id, and answers list, up and del
 * with JSON {status, msg, version, roles}.
 */
package rolecenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class RoleCenterServer {
    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<String, Account>();

    private static class Account {
        long version;
        final Map<String, JsonObject> roles = new LinkedHashMap<String, JsonObject>();
    }

    /**
     * Listens on 127.0.0.1 at the given port (0 picks a free one) under /mobileRole/.
     */
    public RoleCenterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mobileRole/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The stored role, or null.
     */
    public synchronized JsonObject getRole(String gameId, String userId, String serverId, String roleId) {
        Account account = accounts.get(gameId + "/" + userId);
        return account == null ? null : account.roles.get(serverId + "/" + roleId);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(form);
        String key = params.get("game_id") + "/" + params.get("user_id");
        Account account = accounts.get(key);
        if (account == null) {
            account = new Account();
            accounts.put(key, account);
        }
        JsonObject reply;
        if (path.endsWith("/list")) {
            if (account.roles.isEmpty()) {
                reply = reply(0, "no roles", account, false);
            } else if (String.valueOf(account.version).equals(params.get("version"))) {
                reply = reply(2, "up to date", account, false);
            } else {
                reply = reply(1, "ok", account, true);
            }
        } else if (path.endsWith("/up")) {
            String data = new String(Base64.getDecoder().decode(params.get("data")), StandardCharsets.UTF_8);
            for (JsonElement element : JsonParser.parseString(data).getAsJsonArray()) {
                JsonObject role = element.getAsJsonObject();
                account.roles.put(role.get("server_id").getAsString() + "/" + role.get("role_id").getAsString(), role);
            }
            account.version++;
            reply = reply(1, "ok", account, true);
        } else if (path.endsWith("/del")) {
            if (account.roles.isEmpty()) {
                reply = reply(0, "no roles", account, false);
            } else if (account.roles.remove(params.get("server_id") + "/" + params.get("role_id")) == null) {
                reply = reply(3, "no such role", account, false);
            } else {
                account.version++;
                reply = reply(1, "ok", account, true);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (encoding != null && encoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(body);
            gzip.close();
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JsonObject reply(int status, String msg, Account account, boolean withRoles) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        reply.addProperty("version", account.version);
        JsonArray roles = new JsonArray();
        if (withRoles) {
            for (JsonObject role : account.roles.values()) {
                roles.add(role);
            }
        }
        reply.add("roles", roles);
        return reply;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
