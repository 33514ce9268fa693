package io.rong.imkit;

import android.net.Uri;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

/**
 * Stands in for the RongCloud IM kit's RongIMClientWrapper (what RongIM.getRongIMClient() gives):
 * sends that skip the app's send filter, and picture sends that first upload the local file.
 */
public class RongIMClientWrapper {

    RongIMClientWrapper() {
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, final RongIMClient.SendMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) {
                    callback.onSuccess(m.getMessageId());
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(m.getMessageId(), errorCode);
                }
            }
        });
        return message;
    }

    /** Uploads the picture's local file to the IM cloud, then sends it with the remote address. */
    public void sendImageMessage(final Conversation.ConversationType type, final String targetId,
            final MessageContent content, final String pushContent, final String pushData,
            final RongIMClient.SendImageMessageCallback callback) {
        final ImageMessage image = (ImageMessage) content;
        final Message pending = Message.obtain(targetId, type, image);
        pending.setSentStatus(Message.SentStatus.SENDING);
        callback.onAttached(pending);
        RongIMClient.getInstance().uploadMedia(image.getLocalPath(), new RongIMClient.ResultCallback<Uri>() {
            @Override
            public void onSuccess(Uri remote) {
                image.setRemoteUri(remote);
                // Upload progress is reported once, as 100 after the upload has finished, whereas
                // the IM kit's wrapper reports progress in steps while the picture uploads.
                callback.onProgress(pending, 100);
                RongIMClient.getInstance().sendMessage(pending, pushContent, pushData,
                        new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message m) {
                            }

                            @Override
                            public void onSuccess(Message m) {
                                callback.onSuccess(m);
                            }

                            @Override
                            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                                callback.onError(m, errorCode);
                            }
                        });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                pending.setSentStatus(Message.SentStatus.FAILED);
                callback.onError(pending, errorCode);
            }
        });
    }
}
