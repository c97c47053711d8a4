/*
 * Stand-in for the Tunnl config server, on 127.0.0.1: GET /opphb?app=APP answers the config in
 * stubs/tunnl-config.json for the one app it knows, and 404 for any other.
 */
package com.tunnl.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TunnlServer {

    private final HttpServer server;

    public TunnlServer(final String knownApp) throws IOException {
        final byte[] config = Files.readAllBytes(Paths.get("stubs", "tunnl-config.json"));
        final byte[] unknown = "{\"error\":\"unknown app\"}".getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/opphb", exchange -> {
            boolean known = ("app=" + knownApp).equals(exchange.getRequestURI().getQuery());
            byte[] body = known ? config : unknown;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * The URL to give HeaderLiftRequest in the system property "spilsdk.tunnlUrl".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/opphb";
    }

    public void stop() {
        server.stop(0);
    }
}
