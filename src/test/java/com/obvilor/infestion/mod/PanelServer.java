/*
 * Serves one fixed panel page with the JDK's HttpServer at the host and port of page_url. The port
 * is bound in the constructor, so a test must close this server before another one can bind the
 * same port.
 */
package com.obvilor.infestion.mod;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The test's own panel server on this machine, at page_url: it serves this app's page (key_url)
 * with the given panel JSON after #DOC#, and a PNG for the custom ad.
 */
final class PanelServer implements AutoCloseable {
    private final HttpServer server;

    PanelServer(String panelJson) throws IOException {
        URI page = URI.create(RuntimeEnvironment.getApplication().getString(R.string.page_url));
        server = HttpServer.create(new InetSocketAddress(page.getHost(), page.getPort()), 0);
        String key = RuntimeEnvironment.getApplication().getString(R.string.key_url);
        serve(page.getPath() + key, "text/html", ("<html><body>#DOC#" + panelJson + "</body></html>").getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    void serve(String path, String type, byte[] body) {
        // Can be called after start(). A path that is already registered makes createContext throw
        // IllegalArgumentException.
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            // The length is fixed from the body. For an empty body, HttpServer treats 0 as
            // chunked, so the client still receives no bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    static String url(String path) {
        return RuntimeEnvironment.getApplication().getString(R.string.page_url) + path;
    }

    @Override
    public void close() {
        // stop(0) closes at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
