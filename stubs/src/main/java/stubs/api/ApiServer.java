// Stands in for the live-streaming platform's HTTP API and WebSocket: accounts, mail codes, tokens, rooms, stream URLs, app version, files.
package stubs.api;

import com.google.gson.*;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.*;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.*;
import okio.Buffer;

import static java.nio.charset.StandardCharsets.*;

public final class ApiServer extends Dispatcher {
    public static final int OK = 0, FAIL = 1, TOKEN_INVALID = 10000;
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    /** One room/noticeNetstream call: room is the salt (box IMEI), status "1" start, "0" stop. */
    public record Notice(String room, String pushUrl, String status, String email) {}

    private static final class Account {
        final int uid;
        final String email;
        final long created = System.currentTimeMillis() / 1000;
        volatile String password, nickname, srt = "", rtmp = "";

        Account(int uid, String email, String password, String nickname) { this.uid = uid; this.email = email; this.password = password; this.nickname = nickname; }
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
    private final Map<String, String> mailbox = new ConcurrentHashMap<>(), codes = new ConcurrentHashMap<>();
    private final List<Notice> notices = new CopyOnWriteArrayList<>();
    private final Map<String, Map<WebSocket, String>> rooms = new ConcurrentHashMap<>();
    private final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();
    private volatile String latestVersion = "1.1.1", latestRemarks = "", rtmpHost = "127.0.0.1";
    private volatile int rtmpPort = 1935;

    private ApiServer() {}

    public static ApiServer start(int port) throws IOException {
        QUIET.setLevel(Level.WARNING);
        ApiServer s = new ApiServer();
        s.server.setDispatcher(s);
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getPort() + "/"; }
    public String wsUrl() { return "ws://127.0.0.1:" + server.getPort(); }
    public int port() { return server.getPort(); }

    public void stop() throws IOException {
        dropWebSockets();
        server.shutdown();
    }

    public int addAccount(String email, String password, String nickname) {
        Account a = new Account(ids.incrementAndGet(), email.trim(), password, nickname);
        if (accounts.putIfAbsent(key(email), a) != null) throw new IllegalArgumentException("exists: " + email);
        return a.uid;
    }

    public String lastMailCode(String email) { return mailbox.get(key(email)); }

    /** The version name version/app offers ("x.y.z"; the app is 1.1.1) and its release notes. */
    public void setLatestVersion(String version, String remarks) { latestVersion = version; latestRemarks = remarks; }
    public void setRtmpServer(String host, int port) { rtmpHost = host; rtmpPort = port; }
    public List<Notice> notices() { return List.copyOf(notices); }

    /** [srt, rtmp] stored by room/setPushNetStreamOutUrlByMe8. */
    public List<String> streamOutUrls(String email) {
        Account a = accounts.get(key(email));
        return a == null ? null : List.of(a.srt, a.rtmp);
    }

    /** Email of the account a token is logged in as, or null. */
    public String tokenOwner(String token) {
        Account a = tokens.get(token);
        return a == null ? null : a.email;
    }

    /** Emails of the accounts whose WebSockets joined the room (Room.joinRoom salt). */
    public List<String> roomMembers(String room) { return new ArrayList<>(rooms.getOrDefault(room, Map.of()).values()); }
    public int openWebSockets() { return sockets.size(); }

    public void dropWebSockets() {
        for (WebSocket ws : sockets) {
            ws.close(1001, "dropped");
            gone(ws);
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest req) {
        String path = req.getRequestUrl().encodedPath().substring(1);
        if ("websocket".equalsIgnoreCase(req.getHeader("Upgrade"))) return new MockResponse().withWebSocketUpgrade(new Socket());
        if (path.startsWith("files/")) return file(path.substring(6), "HEAD".equals(req.getMethod()));
        JsonObject out = new JsonObject();
        try {
            JsonObject in;
            try {
                in = JsonParser.parseString(req.getBody().readUtf8()).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(FAIL, "Bad request");
            }
            if (!sign(in).equals(str(in, "sign"))) throw new Fail(FAIL, "Sign error");
            Object data = handle(path, in);
            out.addProperty("errcode", OK);
            out.addProperty("errmsg", "ok");
            out.add("data", data == null ? new JsonObject() : gson.toJsonTree(data));
        } catch (Fail f) {
            out.addProperty("errcode", f.code);
            out.addProperty("errmsg", f.getMessage());
            out.add("data", new JsonObject());
        }
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(out.toString());
    }

    private Object handle(String path, JsonObject in) {
        switch (path) {
            case "auth/sendMailCode" -> {
                String mail = need(in, "mail"), code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(key(mail), code);
                mailbox.put(key(mail), code);
                return null;
            }
            case "auth/register" -> {
                String email = login(in), pw = need(in, "passwd");
                if (accounts.containsKey(key(email))) throw new Fail(FAIL, "Email already registered");
                useCode(email, in);
                String nick = str(in, "nickname");
                addAccount(email, pw, nick.isEmpty() ? email : nick);
                return null;
            }
            case "auth/forgetPasswd" -> {
                String email = login(in), pw = need(in, "passwd");
                Account a = accounts.get(key(email));
                if (a == null) throw new Fail(FAIL, "Account not found");
                useCode(email, in);
                a.password = pw;
                return null;
            }
            case "auth/loginByPasswd" -> {
                Account a = accounts.get(key(login(in)));
                if (a == null || !a.password.equals(str(in, "passwd"))) throw new Fail(FAIL, "Wrong email or password");
                String token = hex(16);
                tokens.put(token, a);
                return user(a, token);
            }
            case "auth/loginByToken" -> {
                Account a = tokens.get(str(in, "token"));
                if (a == null) throw new Fail(FAIL, "Invalid token");
                return user(a, str(in, "token"));
            }
            case "auth/logout" -> { tokens.remove(str(in, "token")); return null; }
            case "member/info" -> { return user(me(in), str(in, "token")); }
            case "version/app" -> {
                return Map.of("version", latestVersion, "path", url() + "files/app-" + latestVersion + ".apk",
                        "remarks", latestRemarks, "created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            }
            case "room/getPushNetStreamUrl" -> {
                Account a = me(in);
                String u = "rtmp://" + rtmpHost + ":" + rtmpPort + "/live/" + room(a) + "_" + hex(4);
                return Map.of("push_url", u, "pull_url", u);
            }
            case "room/getPushNetStreamOutUrl" -> {
                Account a = me(in);
                String d = a.srt.isEmpty() && a.rtmp.isEmpty() ? "" : a.srt + "," + a.rtmp;
                return Map.of("uid", a.uid, "netstream_data", d, "netstream_out_max_count", 2, "created_at", a.created);
            }
            case "room/setPushNetStreamOutUrlByMe8" -> {
                Account a = me(in);
                String srt = str(in, "srt"), rtmp = str(in, "rtmp");
                if (srt.isEmpty() && rtmp.isEmpty()) throw new Fail(FAIL, "Url is empty");
                if (!srt.isEmpty()) a.srt = srt;
                if (!rtmp.isEmpty()) a.rtmp = rtmp;
                return null;
            }
            case "room/noticeNetstream" -> {
                Account a = me(in);
                notices.add(new Notice(need(in, "salt"), str(in, "push_url"), need(in, "status"), a.email));
                return null;
            }
            default -> throw new Fail(FAIL, "Unknown api");
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static int room(Account a) { return 80000 + a.uid; }

    private Map<String, Object> user(Account a, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("uid", a.uid);
        m.put("room_id", room(a));
        m.put("username", a.email);
        m.put("nickname", a.nickname);
        m.put("headimgurl", url() + "files/avatar/" + a.uid + ".png");
        m.put("created_at", a.created);
        return m;
    }

    private Account me(JsonObject in) {
        Account a = tokens.get(str(in, "token"));
        if (a == null) throw new Fail(TOKEN_INVALID, "Login expired, please log in again");
        return a;
    }

    private void useCode(String email, JsonObject in) {
        if (!need(in, "code").equals(codes.get(key(email)))) throw new Fail(FAIL, "Wrong verification code");
        codes.remove(key(email));
    }

    /** The account name arrives as username or as mobile (the email in both). */
    private static String login(JsonObject in) {
        String u = str(in, "username");
        return u.isEmpty() ? need(in, "mobile") : u;
    }

    private static String key(String email) { return email.trim().toLowerCase(Locale.ROOT); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static String need(JsonObject o, String k) {
        String s = str(o, k);
        if (s.isEmpty()) throw new Fail(FAIL, "Missing " + k);
        return s;
    }

    /** The app's request signature: sorted non-empty non-array fields, key appended, URL-encoded, MD5. */
    static String sign(JsonObject in) {
        StringBuilder sb = new StringBuilder();
        for (String k : new TreeSet<>(in.keySet())) {
            JsonElement v = in.get(k);
            if (k.equals("sign") || v.isJsonArray()) continue;
            String s = v.isJsonNull() ? "null" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            if (!s.isEmpty()) sb.append(k).append('=').append(s).append('&');
        }
        String q = URLEncoder.encode(sb.append("key=").append(SIGN_KEY).toString().replace(" ", "__@__"), UTF_8)
                .replace("__%40__", "%20");
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(q.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse file(String name, boolean head) {
        byte[] body;
        String type;
        try {
            if (name.matches("app-[\\w.]+\\.apk")) {
                body = apk(name.substring(4, name.length() - 4));
                type = "application/vnd.android.package-archive";
            } else if (name.matches("avatar/\\d+\\.png")
                    && accounts.values().stream().anyMatch(a -> name.equals("avatar/" + a.uid + ".png"))) {
                body = avatar(Integer.parseInt(name.replaceAll("\\D", "")));
                type = "image/png";
            } else {
                return new MockResponse().setResponseCode(404);
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        MockResponse r = new MockResponse().setHeader("Content-Type", type);
        return head ? r.setHeader("Content-Length", body.length) : r.setBody(new Buffer().write(body));
    }

    /** An APK-shaped zip for the version, with a payload so a download shows progress. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // The manifest is plain text and classes.dex holds random bytes, unlike a real APK's
            // binary manifest and dex. Android can't install this file; it only gives the download
            // its size.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest versionName=\"" + version + "\"/>").getBytes(UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] payload = new byte[256 * 1024];
            new Random(version.hashCode()).nextBytes(payload);
            zip.write(payload);
        }
        return out.toByteArray();
    }

    /** 96x96 PNG: a light head-and-shoulders figure on a colour picked by the uid. */
    private static byte[] avatar(int uid) throws IOException {
        int n = 96, bg = new int[]{0x4F7CFF, 0x2EAD6B, 0xE0853A, 0xA05CD6, 0xD9475B, 0x2A9FB5}[uid % 6];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < n; y++) {
            raw.write(0);
            for (int x = 0; x < n; x++) {
                int dx = x - 48, hy = y - 36, by = y - 100;
                boolean fig = dx * dx + hy * hy < 324 || dx * dx + by * by * 2 < 1600;
                int c = fig ? 0xF2F2F2 : bg;
                raw.write(c >> 16); raw.write(c >> 8); raw.write(c);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(9))) { raw.writeTo(d); }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private void gone(WebSocket ws) {
        sockets.remove(ws);
        rooms.values().forEach(m -> m.remove(ws));
    }

    /** The WebSocket side: open events, Server.ping, Room.joinRoom / Room.leaveRoom of the local stream room. */
    private final class Socket extends WebSocketListener {
        final int fd = ids.incrementAndGet();

        @Override
        public void onOpen(WebSocket ws, Response response) {
            sockets.add(ws);
            send(ws, "WebSocket.onOpen", OK, "ok", Map.of("fd", fd));
            send(ws, "Message.onOpen", OK, "ok", Map.of("fd", fd));
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            JsonObject m, d;
            try {
                m = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                send(ws, "", FAIL, "Bad message", null);
                return;
            }
            String event = str(m, "event");
            d = m.get("data") instanceof JsonObject o ? o : new JsonObject();
            switch (event) {
                case "Server.ping" -> send(ws, event, OK, "pong", Map.of("fd", fd));
                case "Room.joinRoom", "Room.leaveRoom" -> {
                    Account a = tokens.get(str(d, "token"));
                    String room = str(d, "salt");
                    if (a == null) send(ws, event, TOKEN_INVALID, "Invalid token", null);
                    else if (room.isEmpty()) send(ws, event, FAIL, "Missing salt", null);
                    else {
                        Map<WebSocket, String> members = rooms.computeIfAbsent(room, k -> new ConcurrentHashMap<>());
                        if (event.equals("Room.joinRoom")) members.put(ws, a.email);
                        else members.remove(ws);
                        send(ws, event, OK, "ok", Map.of("salt", room, "members", members.size()));
                    }
                }
                default -> send(ws, event, FAIL, "Unknown event", null);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            gone(ws);
        }

        @Override public void onClosed(WebSocket ws, int code, String reason) { gone(ws); }
        @Override public void onFailure(WebSocket ws, Throwable t, Response response) { gone(ws); }

        private void send(WebSocket ws, String event, int code, String msg, Object data) {
            JsonObject o = new JsonObject();
            o.addProperty("errcode", code);
            o.addProperty("event", event);
            o.add("data", data == null ? new JsonObject() : gson.toJsonTree(data));
            o.addProperty("errmsg", msg);
            ws.send(o.toString());
        }
    }
}
