/*
 * Runs the project's HttpClient against a local JDK HttpServer that is started before each test
 * and stopped after it. The server echoes the body with status 200 only for POST /echo and answers
 * 500 with a small JSON body otherwise. A freshly released port gives a URL with no server behind
 * it, so the tests cover the single-URL call and the failover call over a URL list.
 */
package com.dalleria.omnione.core.util.http;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class HttpClientTest {
    private HttpServer server;
    private String base;

    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the OS pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only a POST to /echo succeeds, so /fail or a GET gets the 500 answer.
            boolean ok = exchange.getRequestURI().getPath().equals("/echo") && "POST".equals(exchange.getRequestMethod());
            byte[] answer = (ok ? "echo:" + body : "{\"code\":500}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 500, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        // Stops at once, with no wait for open exchanges.
        server.stop(0);
    }

    /**
     * Binds a free port and closes it on return, giving a URL with no server behind it.
     */
    private static String deadUrl() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    @Test
    void postsBodyAndReportsErrorAnswerAndIoFailure() throws Exception {
        HttpClient client = new HttpClient();
        assertEquals("echo:{\"a\":1}", client.send(base + "/echo", "{\"a\":1}"));

        // A non-2xx answer surfaces as HttpException carrying the status and the raw response
        // body.
        HttpException answer = assertThrows(HttpException.class, () -> client.send(base + "/fail", "{}"));
        assertEquals(500, answer.getHttpErrorCode());
        assertEquals("{\"code\":500}", answer.getErrorMsg());

        String dead = deadUrl();
        // A connection failure is also an HttpException, with the IOException kept as its cause.
        HttpException io = assertThrows(HttpException.class, () -> client.send(dead + "/echo", "{}"));
        assertInstanceOf(IOException.class, io.getCause());
    }

    @Test
    void failoverSkipsUnreachableServerButStopsAtErrorAnswer() throws Exception {
        HttpClient client = new HttpClient();
        String dead = deadUrl();
        // With the unreachable server first, the client moves on and returns the second server's
        // answer.
        assertEquals("echo:x", client.send(Arrays.asList(dead, base), "/echo", "x"));

        // The 500 from the first server is what gets thrown, so an error answer is reported rather
        // than covered by the next URL.
        HttpException e = assertThrows(HttpException.class,
                () -> client.send(Arrays.asList(base, dead), "/fail", "x"));
        assertEquals(500, e.getHttpErrorCode());
    }
}
