package io.rong.push;

/**
 * Stands in for the RongCloud IM kit's PushType: which push channel a notification came through.
 */
public enum PushType {
    UNKNOWN, RONG, HUAWEI, XIAOMI, GOOGLE_FCM, GOOGLE_GCM, MEIZU, VIVO, OPPO
}
