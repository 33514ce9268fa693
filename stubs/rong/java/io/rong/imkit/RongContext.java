package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the RongCloud IM kit's RongContext: the kit's application context, holding the
 * user, group and group-member caches filled through the app's providers and refresh*Cache calls.
 * A miss asks the provider once (the app's providers answer null and refresh the cache later);
 * every refresh redraws the kit's views, which listen here.
 */
public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<>();
    private final Set<String> asked = new HashSet<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private UserInfo currentUserInfo;
    private boolean changePosted;

    RongIM.UserInfoProvider userInfoProvider;
    RongIM.GroupInfoProvider groupInfoProvider;
    RongIM.GroupUserInfoProvider groupUserInfoProvider;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
        RongIMClient.getInstance().addChangeListener(instance::changed);
    }

    public static RongContext getInstance() {
        return instance;
    }

    public UserInfo getCurrentUserInfo() {
        if (currentUserInfo != null) {
            return currentUserInfo;
        }
        String id = RongIMClient.getInstance().getCurrentUserId();
        return id == null ? null : getUserInfoFromCache(id);
    }

    void setCurrentUserInfo(UserInfo info) {
        currentUserInfo = info;
        refresh(info);
    }

    public UserInfo getUserInfoFromCache(String userId) {
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null && asked.add("u:" + userId)) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                users.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfoFromCache(String groupId) {
        Group group = groups.get(groupId);
        if (group == null && groupInfoProvider != null && asked.add("g:" + groupId)) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null) {
                groups.put(groupId, group);
            }
        }
        return group;
    }

    /** A member's nickname in a group, from the cache or the group-user provider. */
    public GroupUserInfo getGroupUserInfoFromCache(String groupId, String userId) {
        String key = groupId + ":" + userId;
        GroupUserInfo info = groupUsers.get(key);
        if (info == null && groupUserInfoProvider != null && asked.add("m:" + key)) {
            info = groupUserInfoProvider.getGroupUserInfo(groupId, userId);
            if (info != null) {
                groupUsers.put(key, info);
            }
        }
        return info;
    }

    void refresh(UserInfo info) {
        if (info != null) {
            users.put(info.getUserId(), info);
            postChanged();
        }
    }

    void refresh(Group group) {
        if (group != null) {
            groups.put(group.getId(), group);
            postChanged();
        }
    }

    void refresh(GroupUserInfo info) {
        if (info != null) {
            groupUsers.put(info.getGroupId() + ":" + info.getUserId(), info);
            postChanged();
        }
    }

    /** A new provider may be asked again about what the last one was asked. */
    void forgetAsked(String prefix) {
        asked.removeIf(k -> k.startsWith(prefix));
    }

    void clear() {
        currentUserInfo = null;
        users.clear();
        groups.clear();
        groupUsers.clear();
        asked.clear();
    }

    /** The kit's views listen here for store and cache changes (on the main thread). */
    public void addChangeListener(Runnable listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(Runnable listener) {
        listeners.remove(listener);
    }

    private void changed() {
        for (Runnable r : new ArrayList<>(listeners)) {
            r.run();
        }
    }

    private void postChanged() {
        if (!changePosted) {
            changePosted = true;
            main.post(() -> {
                changePosted = false;
                changed();
            });
        }
    }
}
