// Stand-in for the Minecraft profile and session servers, used only by runs and tests here.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProfileServer {
    private record Player(String name, String id, String texture) {}

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final List<Player> players = new ArrayList<>();

    private ProfileServer() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ProfileServer.class.getResourceAsStream("profiles.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (!line.startsWith("#") && f.length == 3) players.add(new Player(f[0], f[1].toLowerCase(Locale.ROOT), f[2]));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/users/profiles/minecraft/", ex -> answer(ex, find(ex, "/users/profiles/minecraft/", true), false));
        server.createContext("/session/minecraft/profile/", ex -> answer(ex, find(ex, "/session/minecraft/profile/", false), true));
        server.setExecutor(executor);
        server.start();
    }

    public static ProfileServer start() throws IOException { return new ProfileServer(); }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private Player find(HttpExchange ex, String prefix, boolean byName) {
        String key = ex.getRequestURI().getPath().substring(prefix.length());
        for (Player p : players) if (byName ? p.name.equalsIgnoreCase(key) : p.id.equalsIgnoreCase(key)) return p;
        return null;
    }

    private void answer(HttpExchange ex, Player p, boolean full) throws IOException {
        try {
            if (p == null || !"GET".equals(ex.getRequestMethod())) { ex.sendResponseHeaders(404, -1); return; }
            JsonObject body = new JsonObject();
            body.addProperty("id", p.id);
            body.addProperty("name", p.name);
            if (full) {
                JsonObject skin = new JsonObject(), textures = new JsonObject(), tex = new JsonObject();
                skin.addProperty("url", "http://textures.minecraft.net/texture/" + p.texture);
                textures.add("SKIN", skin);
                // The textures payload has no timestamp field, which the real session server
                // includes.
                tex.addProperty("profileId", p.id);
                tex.addProperty("profileName", p.name);
                tex.add("textures", textures);
                String value = Base64.getEncoder().encodeToString(tex.toString().getBytes(StandardCharsets.UTF_8));
                JsonObject prop = new JsonObject();
                prop.addProperty("name", "textures");
                prop.addProperty("value", value);
                // The signature is a plain SHA-256 digest, not an RSA signature under Mojang's
                // key, so any signature check fails. It is also sent without the unsigned=false
                // query that the real session server requires.
                prop.addProperty("signature", Base64.getEncoder().encodeToString(sha256(value)));
                JsonArray props = new JsonArray();
                props.add(prop);
                body.add("properties", props);
            }
            byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } finally {
            ex.close();
        }
    }

    private static byte[] sha256(String s) {
        try { return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)); }
        catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }
}
