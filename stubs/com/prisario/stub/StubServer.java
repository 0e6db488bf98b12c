/*
 * Stand-in for the lyric service and the two image-search services the app names (their hosts
 * cannot be reached here): a loopback HTTP server that answers the same requests from the files in
 * one folder, and serves those files.
 * - GET api/lyric/<title>/<artist>: {"count":n,"result":[{"song":..,"artist":..,"lrc":<url>}]} for
 *   every "<title>.lrc" or "<artist> - <title>.lrc" in the folder.
 * - GET search?...&q=<words> (Google) and search/index?...&word=<words> (Baidu): the images (.jpg,
 *   .jpeg, .png) whose name, or each " - " part of it, occurs in the words, as <img src="<url>">
 *   tags and as "objURL" entries.
 * - GET files/<name>: the file itself.
 * pointPathConfig() sets PathConfig's three addresses to this server.
 */
package com.prisario.stub;

import com.prisario.music.util.PathConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Locale;

public final class StubServer {
    private final File folder;
    private final HttpServer server;

    /** Starts serving the folder on the loopback address; port 0 takes a free port. */
    public StubServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + args[0] + " at " + server.getBaseUrl());
    }

    /** "http://127.0.0.1:<port>/" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void pointPathConfig() {
        PathConfig.lrcServiceUrl = getBaseUrl() + "api/lyric/";
        PathConfig.googleImageUrl = getBaseUrl() + "search";
        PathConfig.baiduImageUrl = getBaseUrl() + "search/index";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (path.startsWith("/api/lyric/")) {
            String[] parts = path.substring(11).split("/");
            body = lyrics(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "").getBytes("UTF-8");
            type = "application/json; charset=utf-8";
        } else if (path.equals("/search")) {
            body = images(param(query, "q"), "<img src=\"%s\">", "<html><body>", "</body></html>").getBytes("UTF-8");
        } else if (path.equals("/search/index")) {
            body = images(param(query, "word"), "{ \"objURL\":\"%s\"},", "{\"data\":[", "{}]}").getBytes("UTF-8");
        } else if (path.startsWith("/files/")) {
            File file = find(decode(path.substring(7)));
            if (file != null) {
                body = Files.readAllBytes(file.toPath());
                type = "application/octet-stream";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private String lyrics(String title, String artist) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        int count = 0;
        for (File file : files()) {
            String name = file.getName();
            if (name.toLowerCase(Locale.US).endsWith(".lrc")) {
                String base = name.substring(0, name.length() - 4);
                if (base.equalsIgnoreCase(title) || base.equalsIgnoreCase(artist + " - " + title)) {
                    result.append(count++ == 0 ? "" : ",").append("{\"song\":").append(quote(title))
                            .append(",\"artist\":").append(quote(artist))
                            .append(",\"lrc\":").append(quote(fileUrl(name))).append('}');
                }
            }
        }
        return "{\"count\":" + count + ",\"result\":[" + result + "]}";
    }

    private String images(String words, String item, String head, String tail) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder(head);
        words = words.toLowerCase(Locale.US);
        for (File file : files()) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String extension = dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.US);
            if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png")) {
                boolean matches = true;
                for (String part : name.substring(0, dot).toLowerCase(Locale.US).split(" - ")) {
                    matches &= words.contains(part);
                }
                if (matches) {
                    result.append(String.format(item, fileUrl(name)));
                }
            }
        }
        return result.append(tail).toString();
    }

    private File[] files() {
        File[] files = folder.listFiles();
        return files == null ? new File[0] : files;
    }

    private File find(String name) {
        for (File file : files()) {
            if (file.isFile() && file.getName().equals(name)) {
                return file;
            }
        }
        return null;
    }

    private String fileUrl(String name) throws UnsupportedEncodingException {
        return getBaseUrl() + "files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private static String param(String query, String key) throws UnsupportedEncodingException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return decode(pair.substring(key.length() + 1));
                }
            }
        }
        return "";
    }

    private static String decode(String value) throws UnsupportedEncodingException {
        return URLDecoder.decode(value, "UTF-8");
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
