package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Stands in for the RongCloud IM kit's IRongCallback: the send callback of RongIM.sendMessage.
 */
public interface IRongCallback {

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
