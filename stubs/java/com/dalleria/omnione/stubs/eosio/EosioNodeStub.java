/*
 * Stand-in for an EOSIO node (nodeos chain API subset), for tests and local runs of the server SDK.
 * Serves on 127.0.0.1, POST with a JSON body (get_info also GET):
 *   /v1/chain/get_info, /v1/chain/push_transaction, /v1/chain/get_table_rows, /v1/chain/get_table_by_scope;
 * anything else is answered 404 with an EOSIO error body. It decodes packed_trx, checks the signatures
 * against the keys of the declared authorizations and records each action; it answers from the state
 * it holds (EosioChain), nothing is canned.
 *
 * In-process: EosioNodeStub.start(port) (0 = a free port), getUrl(), chain(), stop().
 * As a program:
 *   java -cp <classes and dependencies> com.dalleria.omnione.stubs.eosio.EosioNodeStub \
 *        [port] [name@permission=PUBLIC_KEY ...] [--rows=<rows.json>]
 * The port is the first argument, else the system property eosio.port, else 8888.
 * A rows file is a JSON array of {"code","scope","table","primary_key","secondary_keys":{"2":"..."},"row":{...}}.
 * Each accepted action is printed as one line on stdout.
 */
package com.dalleria.omnione.stubs.eosio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EosioNodeStub {
    private final HttpServer server;
    private final EosioChain chain;

    private EosioNodeStub(HttpServer server, EosioChain chain) {
        this.server = server;
        this.chain = chain;
    }

    /** Starts a node with an empty chain on 127.0.0.1; port 0 takes a free port. */
    public static EosioNodeStub start(int port) throws IOException {
        EosioChain chain = new EosioChain();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        EosioNodeStub node = new EosioNodeStub(server, chain);
        server.createContext("/", node::handle);
        server.start();
        return node;
    }

    /** @return the base URL, e.g. http://127.0.0.1:8888 */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public EosioChain chain() {
        return chain;
    }

    public void addAccount(String account, String permission, String publicKeyText) {
        chain.addAccount(account, permission, publicKeyText);
    }

    public void putRow(String code, String scope, String table, long primaryKey, Map<Integer, String> secondaryKeys,
            JsonObject row) {
        chain.putRow(code, scope, table, primaryKey, secondaryKeys, row);
    }

    public void removeRow(String code, String scope, String table, long primaryKey) {
        chain.removeRow(code, scope, table, primaryKey);
    }

    public List<EosioChain.ActionRecord> actions() {
        return chain.actions();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            boolean post = "POST".equals(method);
            if ("/v1/chain/get_info".equals(path) && (post || "GET".equals(method))) {
                reply(ex, 200, chain.getInfo());
                return;
            }
            if (!post || !(path.equals("/v1/chain/push_transaction") || path.equals("/v1/chain/get_table_rows")
                    || path.equals("/v1/chain/get_table_by_scope"))) {
                reply(ex, 404, error(404, "Not Found", 0, "exception", "unspecified", "Unknown Endpoint"));
                return;
            }
            JsonObject body;
            try {
                body = JsonParser.parseString(text.isEmpty() ? "{}" : text).getAsJsonObject();
            } catch (RuntimeException e) {
                reply(ex, 400, error(400, "Bad Request", 4, "parse_error_exception", "Parse Error",
                        "request body is not a JSON object"));
                return;
            }
            switch (path) {
                case "/v1/chain/push_transaction":
                    reply(ex, 202, chain.pushTransaction(body));
                    break;
                case "/v1/chain/get_table_rows":
                    reply(ex, 200, chain.getTableRows(body));
                    break;
                default:
                    reply(ex, 200, chain.getTableByScope(body));
            }
        } catch (EosioChain.ChainError e) {
            reply(ex, 500, error(500, "Internal Service Error", e.code, e.name, e.what, e.getMessage()));
        } catch (RuntimeException e) {
            reply(ex, 500, error(500, "Internal Service Error", 3010000, "chain_type_exception", "chain type exception",
                    String.valueOf(e.getMessage())));
        }
    }

    private static JsonObject error(int httpCode, String message, int code, String name, String what, String detail) {
        JsonObject d = new JsonObject();
        d.addProperty("message", detail);
        d.addProperty("file", "");
        d.addProperty("line_number", 0);
        d.addProperty("method", "");
        JsonArray details = new JsonArray();
        details.add(d);
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("name", name);
        err.addProperty("what", what);
        err.add("details", details);
        JsonObject body = new JsonObject();
        body.addProperty("code", httpCode);
        body.addProperty("message", message);
        body.add("error", err);
        return body;
    }

    private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("eosio.port", "8888"));
        int first = 0;
        if (args.length > 0 && args[0].matches("[0-9]+")) {
            port = Integer.parseInt(args[0]);
            first = 1;
        }
        EosioNodeStub node = start(port);
        node.chain.setPrintActions(true);
        for (int i = first; i < args.length; i++) {
            String arg = args[i];
            if (arg.startsWith("--rows=")) {
                String rowsText = new String(Files.readAllBytes(Paths.get(arg.substring("--rows=".length()))),
                        StandardCharsets.UTF_8);
                for (JsonElement e : JsonParser.parseString(rowsText).getAsJsonArray()) {
                    JsonObject r = e.getAsJsonObject();
                    Map<Integer, String> secondary = new HashMap<>();
                    if (r.has("secondary_keys")) {
                        for (Map.Entry<String, JsonElement> k : r.getAsJsonObject("secondary_keys").entrySet()) {
                            secondary.put(Integer.parseInt(k.getKey()), k.getValue().getAsString());
                        }
                    }
                    node.putRow(r.get("code").getAsString(), r.get("scope").getAsString(), r.get("table").getAsString(),
                            r.get("primary_key").getAsLong(), secondary, r.getAsJsonObject("row"));
                }
            } else {
                int at = arg.indexOf('@');
                int eq = arg.indexOf('=');
                if (at < 1 || eq < at) {
                    throw new IllegalArgumentException("account argument must be name@permission=PUBLIC_KEY: " + arg);
                }
                node.addAccount(arg.substring(0, at), arg.substring(at + 1, eq), arg.substring(eq + 1));
            }
        }
        System.out.println("EOSIO node stand-in listening on " + node.getUrl());
    }
}
