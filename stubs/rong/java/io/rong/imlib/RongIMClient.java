/*
 * Works as an in-memory chat client over HTTP. The real library keeps a persistent connection to
 * the RongCloud servers and an on-device message database; this stub talks to a plain HTTP server
 * named by the rong.server system property and polls /im/sync every 300 ms on a daemon thread
 * while a session lasts. Its store holds only the connected user's conversations and messages in
 * memory, rebuilt from the server's full history on each connect and written through to the server
 * on every local change. Replies and callbacks are posted to the main looper.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the RongCloud IM kit's RongIMClient (the IM library): the connection to the IM
 * cloud, sending, receiving and the local message store.
 *
 * <p>The cloud is the stand-in in backend.ImCloud, reached at System property "rong.server"
 * (default http://127.0.0.1:8080) under /im/. Network calls run on a background thread; results
 * and callbacks come on the main looper. While connected a poller asks /im/sync every 300 ms for
 * new messages. The local store (conversations and messages of the connected user) is a mirror of
 * the user's history on the cloud; it is only touched on the main thread, and every change made
 * here (read, clear, remove, pin, mute) is written through to the cloud.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final long POLL_MS = 300;

    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(GroupNotificationMessage.class);
        registerMessageType(InformationNotificationMessage.class);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    /**
     * Only these six codes exist here, and valueOf turns any other number, such as a code the
     * server sends back for a failed send, into UNKNOWN. The real enum lists many more codes.
     */
    public enum ErrorCode {
        UNKNOWN(-1),
        NOT_IN_GROUP(22406),
        RC_NET_UNAVAILABLE(30002),
        RC_CONN_USER_OR_PASSWD_ERROR(31004),
        RC_CONN_REDIRECTED(31006),
        RC_MSG_SEND_FAIL(30003);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode e : values()) {
                if (e.code == code) {
                    return e;
                }
            }
            return UNKNOWN;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback extends ResultCallback<Integer> {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        @Override
        public final void onError(ErrorCode errorCode) {
        }
    }

    public abstract static class SendImageMessageCallback extends SendMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);

        @Override
        public void onSuccess(Integer messageId) {
        }

        @Override
        public void onError(Integer messageId, ErrorCode errorCode) {
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-io");
        t.setDaemon(true);
        return t;
    });

    private Context context;
    private OnReceiveMessageListener receiveListener;
    private final List<Runnable> changeListeners = new ArrayList<>();

    // session: written on the main thread
    private volatile String token;
    private volatile String userId;
    private volatile Object session;
    private int tempId;

    // store (main thread only); key = type name + ":" + targetId
    private final LinkedHashMap<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Set<String> muted = new HashSet<>();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- message types

    public static void registerMessageType(Class<? extends MessageContent> cls) {
        String name = objectNameOf(cls);
        if (name == null) {
            throw new IllegalArgumentException(cls + " has no @MessageTag");
        }
        synchronized (TYPES) {
            TYPES.put(name, cls);
        }
    }

    public static String objectNameOf(Class<?> cls) {
        MessageTag tag = cls.getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    static int flagOf(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }

    /** Decodes content bytes through the class registered for objectName; null if none is. */
    public static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> cls;
        synchronized (TYPES) {
            cls = TYPES.get(objectName);
        }
        if (cls == null) {
            return null;
        }
        try {
            return cls.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot decode " + objectName, e);
            return null;
        }
    }

    // ---------------------------------------------------------------- kit hooks

    /** Called by RongIM.init: a new application starts with no session and an empty store. */
    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.changeListeners.clear();
        INSTANCE.logout();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    /** The kit's views and unread observers listen here for any change of the store. */
    public void addChangeListener(Runnable listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void changed() {
        for (Runnable r : new ArrayList<>(changeListeners)) {
            r.run();
        }
    }

    public String getCurrentUserId() {
        return userId;
    }

    // ---------------------------------------------------------------- connection

    public static void connect(final String token, final ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    /**
     * Any failure other than HTTP 401 reaches the callback as RC_NET_UNAVAILABLE, and no reconnect
     * is attempted. A newer connect or a logout replaces session, so the main-thread block for a
     * stale connect returns without touching the store or calling its callback.
     */
    private void doConnect(final String token, final ConnectCallback callback) {
        final Object mySession = new Object();
        session = mySession;
        io.execute(() -> {
            try {
                JSONObject body = new JSONObject().put("token", token);
                Reply r = http("POST", "/im/connect", body);
                if (r.status == 401) {
                    main.post(() -> {
                        if (callback != null) {
                            callback.onTokenIncorrect();
                        }
                    });
                    return;
                }
                if (r.status != 200) {
                    throw new IOException("connect: HTTP " + r.status);
                }
                final String uid = r.json.getString("userId");
                final long delivered = r.json.optLong("delivered");
                final JSONObject all = http("GET", "/im/sync?token=" + enc(token) + "&after=0", null).json;
                main.post(() -> {
                    if (session != mySession) {
                        return;
                    }
                    this.token = token;
                    this.userId = uid;
                    List<Message> fresh = load(all, delivered);
                    startPolling(mySession, token, maxId(all, delivered));
                    changed();
                    if (callback != null) {
                        callback.onSuccess(uid);
                    }
                    dispatch(fresh);
                });
            } catch (IOException | JSONException e) {
                Log.e(TAG, "connect failed", e);
                main.post(() -> {
                    if (callback != null) {
                        callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                    }
                });
            }
        });
    }

    /** Ends the session: stops polling and empties the local store. */
    public void logout() {
        // Empties the in-memory store, and nothing is kept for the next connect. The real library
        // keeps the user's history in its on-device database across a logout.
        session = null;
        token = null;
        userId = null;
        conversations.clear();
        messages.clear();
        muted.clear();
        changed();
    }

    private long maxId(JSONObject all, long floor) {
        long max = floor;
        JSONArray list = all.optJSONArray("messages");
        for (int i = 0; list != null && i < list.length(); i++) {
            max = Math.max(max, list.optJSONObject(i).optLong("id"));
        }
        return max;
    }

    /** Replaces the store with the full history; returns the messages not yet delivered. */
    private List<Message> load(JSONObject all, long delivered) {
        conversations.clear();
        messages.clear();
        muted.clear();
        List<Message> fresh = new ArrayList<>();
        JSONArray convs = all.optJSONArray("conversations");
        for (int i = 0; convs != null && i < convs.length(); i++) {
            JSONObject c = convs.optJSONObject(i);
            Conversation conv = new Conversation(Conversation.ConversationType.valueOf(c.optString("type")),
                    c.optString("targetId"));
            conv.setTop(c.optBoolean("top"));
            conversations.put(key(conv.getConversationType(), conv.getTargetId()), conv);
        }
        JSONArray mutedKeys = all.optJSONArray("muted");
        for (int i = 0; mutedKeys != null && i < mutedKeys.length(); i++) {
            muted.add(mutedKeys.optString(i));
        }
        JSONArray list = all.optJSONArray("messages");
        for (int i = 0; list != null && i < list.length(); i++) {
            Message m = parse(list.optJSONObject(i));
            if (m == null) {
                continue;
            }
            boolean isNew = m.getMessageId() > delivered && m.getMessageDirection() == Message.MessageDirection.RECEIVE;
            if (isNew) {
                fresh.add(m);
            } else if ((flagOf(m.getContent()) & MessageTag.ISPERSISTED) != 0) {
                String k = key(m.getConversationType(), m.getTargetId());
                list(k).add(m);
                Conversation conv = conversations.get(k);
                if (conv != null) {
                    conv.setLatestMessage(m);
                    conv.setSentTime(m.getSentTime());
                }
            }
        }
        return fresh;
    }

    private void startPolling(final Object mySession, final String token, final long start) {
        Thread poller = new Thread(() -> {
            long after = start;
            while (session == mySession) {
                try {
                    JSONObject r = http("GET", "/im/sync?token=" + enc(token) + "&after=" + after, null).json;
                    JSONArray list = r.optJSONArray("messages");
                    final List<Message> fresh = new ArrayList<>();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        after = Math.max(after, list.optJSONObject(i).optLong("id"));
                        Message m = parse(list.optJSONObject(i));
                        // own sends are already in the store
                        if (m != null && m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                            fresh.add(m);
                        }
                    }
                    if (!fresh.isEmpty()) {
                        main.post(() -> {
                            if (session == mySession) {
                                dispatch(fresh);
                            }
                        });
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    Log.w(TAG, "sync: " + e);
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "rong-poll");
        poller.setDaemon(true);
        poller.start();
    }

    /** Stores received messages and hands each to the receive listener (with the count left). */
    private void dispatch(List<Message> fresh) {
        for (Message m : fresh) {
            if ((flagOf(m.getContent()) & MessageTag.ISPERSISTED) != 0) {
                add(m);
            }
        }
        if (!fresh.isEmpty()) {
            changed();
        }
        for (int i = 0; i < fresh.size(); i++) {
            if (receiveListener != null) {
                receiveListener.onReceived(fresh.get(i), fresh.size() - 1 - i);
            }
        }
    }

    private Message parse(JSONObject j) {
        String objectName = j.optString("objectName");
        MessageContent content = decode(objectName, j.optString("content").getBytes(StandardCharsets.UTF_8));
        if (content == null) {
            return null;
        }
        Message m = Message.obtain(j.optString("targetId"),
                Conversation.ConversationType.valueOf(j.optString("type")), content);
        m.setObjectName(objectName);
        m.setMessageId(j.optInt("id"));
        m.setSenderUserId(j.optString("senderId"));
        m.setMessageDirection(Message.MessageDirection.valueOf(j.optString("direction")));
        m.setSentStatus(m.getMessageDirection() == Message.MessageDirection.SEND ? Message.SentStatus.SENT
                : Message.SentStatus.RECEIVED);
        m.setSentTime(j.optLong("sentTime"));
        m.setRead(j.optBoolean("read"));
        return m;
    }

    // ---------------------------------------------------------------- store

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    private List<Message> list(String key) {
        List<Message> l = messages.get(key);
        if (l == null) {
            l = new ArrayList<>();
            messages.put(key, l);
        }
        return l;
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId, boolean create) {
        String k = key(type, targetId);
        Conversation conv = conversations.get(k);
        if (conv == null && create) {
            conv = new Conversation(type, targetId);
            conversations.put(k, conv);
        }
        if (conv != null) {
            conv.setNotificationStatus(muted.contains(k) ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                    : Conversation.ConversationNotificationStatus.NOTIFY);
            conv.setUnreadMessageCount(unread(k));
        }
        return conv;
    }

    private void add(Message m) {
        String k = key(m.getConversationType(), m.getTargetId());
        list(k).add(m);
        Conversation conv = conversation(m.getConversationType(), m.getTargetId(), true);
        conv.setLatestMessage(m);
        conv.setSentTime(m.getSentTime());
    }

    private int unread(String key) {
        int n = 0;
        List<Message> l = messages.get(key);
        if (l != null) {
            for (Message m : l) {
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.isRead()
                        && (flagOf(m.getContent()) & 2) != 0) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Conversations of the given types (all when none given): pinned first, then newest first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        Set<Conversation.ConversationType> wanted = new HashSet<>();
        Collections.addAll(wanted, types);
        for (Conversation c : conversations.values()) {
            if (wanted.isEmpty() || wanted.contains(c.getConversationType())) {
                result.add(conversation(c.getConversationType(), c.getTargetId(), false));
            }
        }
        Collections.sort(result, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getSentTime(), a.getSentTime()));
        return result;
    }

    /** The stored messages of one conversation, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> l = messages.get(key(type, targetId));
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    public int getTotalUnreadCount(Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation c : getConversationList(types)) {
            n += c.getUnreadMessageCount();
        }
        return n;
    }

    /** Marks a conversation's received messages read, here and on the cloud. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        String k = key(type, targetId);
        if (unread(k) == 0) {
            return;
        }
        for (Message m : list(k)) {
            m.setRead(true);
        }
        changed();
        write("read", type, targetId, null);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> cb) {
        final Conversation conv = conversation(type, targetId, false);
        main.post(() -> cb.onSuccess(conv));
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        String k = key(type, targetId);
        messages.remove(k);
        Conversation conv = conversations.get(k);
        if (conv != null) {
            conv.setLatestMessage(null);
        }
        changed();
        write("clear", type, targetId, null);
        return true;
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean had = conversations.remove(key(type, targetId)) != null;
        changed();
        write("remove", type, targetId, null);
        return had;
    }

    public void clearConversations(ResultCallback cb, Conversation.ConversationType... types) {
        for (Conversation c : getConversationList(types)) {
            String k = key(c.getConversationType(), c.getTargetId());
            conversations.remove(k);
            messages.remove(k);
            write("clear", c.getConversationType(), c.getTargetId(), null);
            write("remove", c.getConversationType(), c.getTargetId(), null);
        }
        changed();
        if (cb != null) {
            main.post(() -> cb.onSuccess(true));
        }
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
            boolean needCreate, ResultCallback<Boolean> cb) {
        Conversation conv = conversation(type, targetId, needCreate);
        if (conv != null) {
            conv.setTop(isTop);
            changed();
            write("top", type, targetId, isTop);
        }
        final boolean done = conv != null;
        if (cb != null) {
            main.post(() -> cb.onSuccess(done));
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Conversation.ConversationNotificationStatus> cb) {
        final Conversation.ConversationNotificationStatus s = muted.contains(key(type, targetId))
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        main.post(() -> cb.onSuccess(s));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status, ResultCallback<Conversation.ConversationNotificationStatus> cb) {
        boolean mute = status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        if (mute) {
            muted.add(key(type, targetId));
        } else {
            muted.remove(key(type, targetId));
        }
        changed();
        write("notify", type, targetId, !mute);
        if (cb != null) {
            main.post(() -> cb.onSuccess(status));
        }
    }

    private void write(String op, Conversation.ConversationType type, String targetId, Boolean value) {
        final String t = token;
        if (t == null) {
            return;
        }
        io.execute(() -> {
            try {
                JSONObject body = new JSONObject().put("token", t).put("op", op).put("type", type.name())
                        .put("targetId", targetId);
                if (value != null) {
                    body.put("value", value);
                }
                http("POST", "/im/conversation", body);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "conversation " + op + ": " + e);
            }
        });
    }

    // ---------------------------------------------------------------- search

    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count,
            long beginTime, ResultCallback<List<Message>> cb) {
        final List<Message> found = new ArrayList<>();
        List<Message> l = getMessages(type, targetId);
        for (int i = l.size() - 1; i >= 0 && (count <= 0 || found.size() < count); i--) {
            Message m = l.get(i);
            if ((beginTime <= 0 || m.getSentTime() < beginTime) && matches(m, keyword, null)) {
                found.add(m);
            }
        }
        main.post(() -> cb.onSuccess(found));
    }

    public void searchConversations(String keyword, Conversation.ConversationType[] types, String[] objectNames,
            ResultCallback<List<SearchConversationResult>> cb) {
        final List<SearchConversationResult> found = new ArrayList<>();
        for (Conversation c : getConversationList(types)) {
            int n = 0;
            for (Message m : getMessages(c.getConversationType(), c.getTargetId())) {
                if (matches(m, keyword, objectNames)) {
                    n++;
                }
            }
            if (n > 0) {
                found.add(new SearchConversationResult(c, n));
            }
        }
        main.post(() -> cb.onSuccess(found));
    }

    private static boolean matches(Message m, String keyword, String[] objectNames) {
        if (objectNames != null) {
            boolean ok = false;
            for (String n : objectNames) {
                ok |= n.equals(m.getObjectName());
            }
            if (!ok) {
                return false;
            }
        }
        List<String> words = m.getContent().getSearchableWord();
        if (words == null || keyword == null) {
            return false;
        }
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (w != null && w.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- sending

    /**
     * Sends a message: it is stamped as the current user's, stored (when its tag says persisted)
     * and attached, then posted to the cloud, which delivers it to the other member or the
     * group's members. Callbacks come on the main looper.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
            final IRongCallback.ISendMessageCallback callback) {
        // pushData is ignored here and pushContent is only forwarded to the server, whereas the
        // real library carries both in the push notification for the receiver. Until the server
        // answers, the message holds a negative temporary id counted down per client (-1, -2,
        // ...). The server's id and time replace it on success. The real library gives the message
        // its local database id when the message is attached.
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(objectNameOf(message.getContent().getClass()));
        message.setMessageId(--tempId);
        if ((flagOf(message.getContent()) & MessageTag.ISPERSISTED) != 0) {
            add(message);
            changed();
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        final String t = token;
        final String content = new String(message.getContent().encode(), StandardCharsets.UTF_8);
        io.execute(() -> {
            ErrorCode error;
            try {
                if (t == null) {
                    throw new IOException("not connected");
                }
                JSONObject body = new JSONObject().put("token", t).put("type", message.getConversationType().name())
                        .put("targetId", message.getTargetId()).put("objectName", message.getObjectName())
                        .put("content", content).putOpt("pushContent", pushContent);
                Reply r = http("POST", "/im/send", body);
                if (r.status == 200) {
                    final int id = r.json.getInt("id");
                    final long time = r.json.getLong("sentTime");
                    main.post(() -> {
                        message.setMessageId(id);
                        message.setSentTime(time);
                        message.setSentStatus(Message.SentStatus.SENT);
                        changed();
                        if (callback != null) {
                            callback.onSuccess(message);
                        }
                    });
                    return;
                }
                error = ErrorCode.valueOf(r.json.optInt("code", -1));
            } catch (IOException | JSONException e) {
                error = ErrorCode.RC_NET_UNAVAILABLE;
            }
            final ErrorCode code = error;
            main.post(() -> {
                message.setSentStatus(Message.SentStatus.FAILED);
                changed();
                if (callback != null) {
                    callback.onError(message, code);
                }
            });
        });
    }

    /** Uploads a picture (file:, content: or http: uri) to the cloud, on the background thread. */
    public void uploadMedia(final Uri local, final ResultCallback<Uri> cb) {
        final String t = token;
        io.execute(() -> {
            try (InputStream in = local.toString().startsWith("http") // a picture already sent once (collected)
                    ? new URL(local.toString()).openStream()
                    : "file".equals(local.getScheme()) || local.getScheme() == null
                    ? new java.io.FileInputStream(local.getPath())
                    : context.getContentResolver().openInputStream(local)) {
                HttpURLConnection c = open("POST", "/im/upload?token=" + enc(t));
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    copy(in, out);
                }
                Reply r = read(c);
                if (r.status != 200) {
                    throw new IOException("upload: HTTP " + r.status);
                }
                final Uri remote = Uri.parse(r.json.getString("url"));
                main.post(() -> cb.onSuccess(remote));
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w(TAG, "upload: " + e);
                main.post(() -> cb.onError(ErrorCode.RC_MSG_SEND_FAIL));
            }
        });
    }

    // ---------------------------------------------------------------- http

    private static final class Reply {
        int status;
        JSONObject json;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpURLConnection open(String method, String path) throws IOException {
        String server = System.getProperty("rong.server", "http://127.0.0.1:8080");
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        return c;
    }

    private static Reply http(String method, String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection c = open(method, path);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return read(c);
    }

    private static Reply read(HttpURLConnection c) throws IOException, JSONException {
        Reply r = new Reply();
        r.status = c.getResponseCode();
        InputStream in = r.status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream s = in) {
                copy(s, buf);
            }
        }
        String text = buf.toString("UTF-8");
        r.json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        c.disconnect();
        return r;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
    }
}
