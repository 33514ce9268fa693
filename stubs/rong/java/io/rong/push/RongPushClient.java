package io.rong.push;

/**
 * Stands in for the RongCloud IM kit's RongPushClient; only its ConversationType (the conversation
 * a push notification belongs to) is used.
 */
public class RongPushClient {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, ENCRYPTED
    }
}
