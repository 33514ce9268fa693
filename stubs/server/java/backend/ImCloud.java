package backend;

import com.sun.net.httpserver.HttpServer;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the IM cloud (RongCloud's server side): IM tokens by user, delivery of messages
 * between users and groups, and the notices the backend sends. Lives with the backend replacement;
 * the io.rong.* replacement in stubs/rong talks to it over HTTP under /im/.
 */
public final class ImCloud {

    /** Members of a group, as the backend knows them (the backend sets this hook). */
    public static volatile Function<String, List<String>> groupMembers = groupId -> Collections.emptyList();

    private ImCloud() {
    }

    /** The IM token for this user (the backend hands it out at login); a new login may renew it. */
    public static synchronized String tokenFor(String userId) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Delivers one message to one user, in the conversation (conversationType, targetId) of the recipient. */
    public static void notifyUser(String toUserId, String conversationType, String targetId, String fromUserId,
            String objectName, String contentJson) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Delivers one message to every member of a group (conversation GROUP, targetId = groupId). */
    public static void notifyGroup(String groupId, String fromUserId, String objectName, String contentJson) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Mounts the /im/ handlers on the backend's server. */
    public static void mount(HttpServer server) {
    }
}
