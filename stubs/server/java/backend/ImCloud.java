/*
 * Everything runs in memory, with one class-wide lock guarding the token maps, every user's Box,
 * the file list and the shared message counter. Because groupMembers is called outside that lock,
 * a group's membership can change between the check and delivery. handle reads the token from the
 * JSON body or from the query, turns it into a user, and hands the request to sync, send or
 * conversation. store writes one copy of a message into a single Box and opens the conversation on
 * first use, so send writes a SEND copy for the sender and a RECEIVE copy for each other member.
 * For a private chat, the recipient's copy is filed under the sender's id, and a message to
 * oneself is stored only once. A client can pass the token check only after tokenFor has issued a
 * token for that user.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in for the IM cloud (RongCloud's server side): IM tokens by user, delivery of messages
 * between users and groups, and the notices the backend sends. Lives with the backend replacement;
 * the io.rong.* replacement in stubs/rong talks to it over HTTP under /im/.
 *
 * <p>State is kept in memory for the life of the process: per user, the message history (each
 * stored copy has its own id; ids grow over all users, so they also order a user's history), the
 * conversations (created by any message, removed on request, with their pin flag), the muted
 * conversations and how far the user's device has received. Conversation types are the names of
 * io.rong.imlib.model.Conversation.ConversationType (PRIVATE, GROUP, SYSTEM...); group ids are the
 * ids the app chats in ("g_" + Groups_ID). Content is the JSON that the content class's encode()
 * gives, e.g. "RC:TxtMsg" {"content":"..","extra":".."}, "RC:GrpNtf"
 * {"operatorUserId","operation","data","message","extra"}, "RC:InfoNtf" {"message","extra"}.
 *
 * <p>Routes (JSON in and out): POST /im/connect {token} -> {userId, delivered} or 401;
 * GET /im/sync?token=&after=n -> {messages:[..id > n], and when n = 0 also conversations, muted};
 * POST /im/send {token,type,targetId,objectName,content} -> {id, sentTime} or 403 {code:22406} when
 * the sender is not in the group; POST /im/conversation {token,op: read|clear|remove|top|notify,
 * type,targetId,value}; POST /im/upload?token= (raw bytes) -> {url}; GET /im/file/{id}.
 */
public final class ImCloud {

    /** Members of a group, as the backend knows them (the backend sets this hook). */
    public static volatile Function<String, List<String>> groupMembers = groupId -> Collections.emptyList();

    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> USERS_BY_TOKEN = new HashMap<>();
    private static final Map<String, Box> BOXES = new HashMap<>();
    private static final List<byte[]> FILES = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int lastId;

    private ImCloud() {
    }

    private static final class Box {
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, JsonObject> conversations = new LinkedHashMap<>();
        final Set<String> muted = new LinkedHashSet<>();
        long delivered;
    }

    /** The IM token for this user (the backend hands it out at login); a new login may renew it. */
    public static synchronized String tokenFor(String userId) {
        String token = TOKENS.get(userId);
        if (token == null) {
            byte[] b = new byte[18];
            RANDOM.nextBytes(b);
            StringBuilder s = new StringBuilder();
            for (byte x : b) {
                s.append(String.format("%02x", x));
            }
            token = s.toString();
            TOKENS.put(userId, token);
            USERS_BY_TOKEN.put(token, userId);
        }
        return token;
    }

    /** Delivers one message to one user, in the conversation (conversationType, targetId) of the recipient. */
    public static void notifyUser(String toUserId, String conversationType, String targetId, String fromUserId,
            String objectName, String contentJson) {
        synchronized (ImCloud.class) {
            store(toUserId, type(conversationType), targetId, fromUserId, "RECEIVE", objectName, contentJson,
                    System.currentTimeMillis());
        }
    }

    /** Delivers one message to every member of a group (conversation GROUP, targetId = groupId). */
    public static void notifyGroup(String groupId, String fromUserId, String objectName, String contentJson) {
        List<String> members = groupMembers.apply(groupId);
        synchronized (ImCloud.class) {
            long now = System.currentTimeMillis();
            for (String member : members) {
                store(member, "GROUP", groupId, fromUserId, "RECEIVE", objectName, contentJson, now);
            }
        }
    }

    /** Mounts the /im/ handlers on the backend's server. */
    public static void mount(HttpServer server) {
        server.createContext("/im/", ImCloud::handle);
    }

    // ------------------------------------------------------------------------------------------

    private static String type(String t) {
        switch (t) {
            case "1":
                return "PRIVATE";
            case "3":
                return "GROUP";
            case "6":
                return "SYSTEM";
            default:
                return t.toUpperCase(java.util.Locale.ROOT);
        }
    }

    private static Box box(String userId) {
        return BOXES.computeIfAbsent(userId, k -> new Box());
    }

    private static JsonObject store(String owner, String type, String targetId, String senderId, String direction,
            String objectName, String content, long time) {
        Box box = box(owner);
        JsonObject m = new JsonObject();
        m.addProperty("id", ++lastId);
        m.addProperty("type", type);
        m.addProperty("targetId", targetId);
        m.addProperty("senderId", senderId);
        m.addProperty("direction", direction);
        m.addProperty("objectName", objectName);
        m.addProperty("content", content);
        m.addProperty("sentTime", time);
        m.addProperty("read", false);
        box.messages.add(m);
        String key = type + ":" + targetId;
        if (!box.conversations.containsKey(key)) {
            JsonObject c = new JsonObject();
            c.addProperty("type", type);
            c.addProperty("targetId", targetId);
            c.addProperty("top", false);
            box.conversations.put(key, c);
        }
        return m;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/im/file/")) {
                byte[] data;
                synchronized (ImCloud.class) {
                    int i = Integer.parseInt(path.substring("/im/file/".length()));
                    data = i >= 0 && i < FILES.size() ? FILES.get(i) : null;
                }
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            if (path.equals("/im/upload")) {
                String user = user(query.get("token"));
                if (user == null) {
                    reply(ex, 401, error(31004));
                    return;
                }
                int i;
                synchronized (ImCloud.class) {
                    FILES.add(raw);
                    i = FILES.size() - 1;
                }
                JsonObject r = new JsonObject();
                r.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/im/file/" + i);
                reply(ex, 200, r);
                return;
            }
            JsonObject in = raw.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            String token = in.has("token") ? in.get("token").getAsString() : query.get("token");
            String user = user(token);
            if (user == null) {
                reply(ex, 401, error(31004));
                return;
            }
            switch (path) {
                case "/im/connect":
                    synchronized (ImCloud.class) {
                        JsonObject r = new JsonObject();
                        r.addProperty("userId", user);
                        r.addProperty("delivered", box(user).delivered);
                        reply(ex, 200, r);
                    }
                    return;
                case "/im/sync":
                    reply(ex, 200, sync(user, Long.parseLong(query.getOrDefault("after", "0"))));
                    return;
                case "/im/send":
                    send(ex, user, in);
                    return;
                case "/im/conversation":
                    conversation(user, in);
                    reply(ex, 200, new JsonObject());
                    return;
                default:
                    reply(ex, 404, error(-1));
            }
        } catch (RuntimeException e) {
            reply(ex, 400, error(-1));
        }
    }

    private static JsonObject sync(String user, long after) {
        synchronized (ImCloud.class) {
            Box box = box(user);
            box.delivered = Math.max(box.delivered, after);
            JsonObject r = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject m : box.messages) {
                if (m.get("id").getAsLong() > after) {
                    list.add(m.deepCopy());
                }
            }
            r.add("messages", list);
            if (after == 0) {
                JsonArray convs = new JsonArray();
                box.conversations.values().forEach(c -> convs.add(c.deepCopy()));
                r.add("conversations", convs);
                JsonArray muted = new JsonArray();
                box.muted.forEach(muted::add);
                r.add("muted", muted);
            }
            return r;
        }
    }

    private static void send(HttpExchange ex, String user, JsonObject in) throws IOException {
        String type = type(in.get("type").getAsString());
        String targetId = in.get("targetId").getAsString();
        String objectName = in.get("objectName").getAsString();
        String content = in.get("content").getAsString();
        List<String> members = "GROUP".equals(type) ? groupMembers.apply(targetId) : null;
        if (members != null && !members.contains(user)) {
            reply(ex, 403, error(22406));
            return;
        }
        JsonObject own;
        synchronized (ImCloud.class) {
            long now = System.currentTimeMillis();
            own = store(user, type, targetId, user, "SEND", objectName, content, now);
            if (members != null) {
                for (String member : members) {
                    if (!member.equals(user)) {
                        store(member, type, targetId, user, "RECEIVE", objectName, content, now);
                    }
                }
            } else if (!targetId.equals(user)) {
                store(targetId, type, user, user, "RECEIVE", objectName, content, now);
            }
        }
        JsonObject r = new JsonObject();
        r.add("id", own.get("id"));
        r.add("sentTime", own.get("sentTime"));
        reply(ex, 200, r);
    }

    private static void conversation(String user, JsonObject in) {
        String type = type(in.get("type").getAsString());
        String targetId = in.get("targetId").getAsString();
        String key = type + ":" + targetId;
        JsonElement value = in.get("value");
        synchronized (ImCloud.class) {
            Box box = box(user);
            switch (in.get("op").getAsString()) {
                case "read":
                    for (JsonObject m : box.messages) {
                        if (type.equals(m.get("type").getAsString()) && targetId.equals(m.get("targetId").getAsString())) {
                            m.addProperty("read", true);
                        }
                    }
                    break;
                case "clear":
                    box.messages.removeIf(m -> type.equals(m.get("type").getAsString())
                            && targetId.equals(m.get("targetId").getAsString()));
                    break;
                case "remove":
                    box.conversations.remove(key);
                    break;
                case "top":
                    JsonObject c = box.conversations.get(key);
                    if (c == null) {
                        c = new JsonObject();
                        c.addProperty("type", type);
                        c.addProperty("targetId", targetId);
                        box.conversations.put(key, c);
                    }
                    c.addProperty("top", value.getAsBoolean());
                    break;
                case "notify":
                    if (value.getAsBoolean()) {
                        box.muted.remove(key);
                    } else {
                        box.muted.add(key);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("op");
            }
        }
    }

    private static synchronized String user(String token) {
        return token == null ? null : USERS_BY_TOKEN.get(token);
    }

    private static JsonObject error(int code) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        return e;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
