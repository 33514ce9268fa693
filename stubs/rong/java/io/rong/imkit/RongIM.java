package io.rong.imkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the RongCloud IM kit's RongIM (the IM kit's entry point): set-up, connection,
 * sending with the app's send filter, the app's listeners and providers, unread observers,
 * conversation operations and opening the app's chat screens. The library work is done by
 * {@link RongIMClient}.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> PROVIDERS = new HashMap<>();

    private static Context context;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static ConversationClickListener conversationClickListener;
    private static int startedActivities;

    private OnSendMessageListener sendMessageListener;
    private IGroupMembersProvider groupMembersProvider;
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();
    private final RongIMClientWrapper clientWrapper = new RongIMClientWrapper();

    public enum SentMessageErrorCode {
        UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST, NOT_FOLLOWED
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode code);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- set-up

    /**
     * Reads the app key (meta-data RONG_CLOUD_APP_KEY) and sets the kit up afresh for this
     * application: no session, the default extension module, no listeners or actions yet.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        receiveListener = null;
        conversationListBehaviorListener = null;
        conversationClickListener = null;
        startedActivities = 0;
        INSTANCE.sendMessageListener = null;
        INSTANCE.groupMembersProvider = null;
        INSTANCE.unreadObservers.clear();
        RongMessageItemLongClickActionManager.getInstance().clear();
        String appKey;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            appKey = info.metaData == null ? null : info.metaData.getString("RONG_CLOUD_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            appKey = null;
        }
        if (appKey == null) {
            throw new IllegalArgumentException("meta-data RONG_CLOUD_APP_KEY is missing");
        }
        RongIMClient.init(context);
        RongContext.init(context);
        RongIMClient.setOnReceiveMessageListener(INSTANCE::onReceived);
        RongContext.getInstance().addChangeListener(INSTANCE::notifyUnreadObservers);
        RongExtensionManager.init(appKey);
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new InfoNotificationMsgItemProvider());
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityStarted(Activity a) {
                    startedActivities++;
                }

                public void onActivityStopped(Activity a) {
                    startedActivities--;
                }

                public void onActivityCreated(Activity a, Bundle b) {
                }

                public void onActivityResumed(Activity a) {
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                }
            });
        }
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userId) {
                for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                    module.onConnect(token);
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
        return INSTANCE;
    }

    /**
     * The isCacheUserInfo flag is ignored in this stub: answers always go into RongContext's
     * in-memory cache. In the RongCloud kit, the flag decides whether the kit caches the
     * provider's user info.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongContext.getInstance().userInfoProvider = provider;
        RongContext.getInstance().forgetAsked("u:");
    }

    /**
     * Here too the isCacheGroupInfo flag is ignored and group info is always cached in memory,
     * while the RongCloud kit uses the flag to decide whether to cache it.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongContext.getInstance().groupInfoProvider = provider;
        RongContext.getInstance().forgetAsked("g:");
    }

    /**
     * The isCacheGroupUserInfo flag is ignored in this stub and member info is always cached in
     * memory, unlike the RongCloud kit, which caches only when the flag is true.
     */
    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        RongContext.getInstance().groupUserInfoProvider = provider;
        RongContext.getInstance().forgetAsked("m:");
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Registers the provider that draws the content class named by its @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass() + " has no @ProviderTag");
        }
        PROVIDERS.put(tag.messageContent(), provider);
    }

    /** The provider for a content class (or its nearest registered superclass); null if none. */
    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentClass) {
        for (Class<?> c = contentClass; c != null; c = c.getSuperclass()) {
            IContainerItemProvider.MessageProvider<?> p = PROVIDERS.get(c);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    // ---------------------------------------------------------------- receiving

    private boolean onReceived(Message message, int left) {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onReceivedMessage(message);
        }
        if (startedActivities <= 0) {
            pushNotification(message);
        }
        return receiveListener != null && receiveListener.onReceived(message, left);
    }

    /** In the background, the app's push receiver gets MESSAGE_ARRIVED for a notifying conversation. */
    private void pushNotification(final Message message) {
        RongIMClient.getInstance().getConversationNotificationStatus(message.getConversationType(),
                message.getTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        if (status != Conversation.ConversationNotificationStatus.NOTIFY) {
                            return;
                        }
                        IContainerItemProvider.MessageProvider p = getMessageTemplate(message.getContent().getClass());
                        @SuppressWarnings("unchecked")
                        CharSequence text = p == null ? "" : p.getContentSummary(context, message.getContent());
                        PushNotificationMessage push = new PushNotificationMessage(
                                RongPushClient.ConversationType.valueOf(message.getConversationType().name()),
                                message.getTargetId(), message.getSenderUserId(), message.getObjectName(),
                                text == null ? "" : text.toString(), PushNotificationMessage.PushSourceType.LOCAL_MESSAGE);
                        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED)
                                .setPackage(context.getPackageName())
                                .putExtra("pushType", PushType.RONG.name()).putExtra("message", push));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    // ---------------------------------------------------------------- user and group info

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongContext.getInstance().setCurrentUserInfo(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().refresh(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongContext.getInstance().refresh(group);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        RongContext.getInstance().refresh(groupUserInfo);
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    public IGroupMembersProvider getGroupMembersProvider() {
        return groupMembersProvider;
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    // ---------------------------------------------------------------- sending

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** Runs the app's send filter (null cancels), then sends; the filter's onSent hears the result. */
    public void sendMessage(Message message, String pushContent, String pushData,
            final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (listener != null) {
                    listener.onSent(m, null);
                }
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    // Only NOT_IN_GROUP keeps its own code in this stub, and every other failure
                    // reaches onSent as UNKNOWN. The RongCloud kit also maps the discussion,
                    // chatroom, blacklist and follow errors to the matching SentMessageErrorCode
                    // values.
                    listener.onSent(m, errorCode == RongIMClient.ErrorCode.NOT_IN_GROUP
                            ? SentMessageErrorCode.NOT_IN_GROUP : SentMessageErrorCode.UNKNOWN);
                }
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }
        });
    }

    public RongIMClientWrapper getRongIMClient() {
        return clientWrapper;
    }

    // ---------------------------------------------------------------- conversations

    public void getConversation(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
            RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, false, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
            boolean needCreate, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, needCreate, callback);
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().clearMessages(type, targetId);
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().removeConversation(type, targetId);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
            final RongIMClient.ResultCallback<Boolean> callback) {
        final boolean removed = RongIMClient.getInstance().removeConversation(type, targetId);
        if (callback != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onSuccess(removed));
        }
    }

    public void clearConversations(RongIMClient.ResultCallback callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().clearConversations(callback, types);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    // ---------------------------------------------------------------- unread

    /** The observer hears the total unread count of these types now and on every change. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
            Conversation.ConversationType... types) {
        unreadObservers.put(observer, types);
        observer.onCountChanged(RongIMClient.getInstance().getTotalUnreadCount(types));
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    private void notifyUnreadObservers() {
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e
                : new LinkedHashMap<>(unreadObservers).entrySet()) {
            e.getKey().onCountChanged(RongIMClient.getInstance().getTotalUnreadCount(e.getValue()));
        }
    }

    // ---------------------------------------------------------------- screens

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    /** Opens rong://{package}/conversation/{type}?targetId=&title= (the app's chat screen). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDisconnect();
        }
        RongContext.getInstance().clear();
    }
}
