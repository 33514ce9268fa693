package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stands in for the RongCloud IM kit's UIMessage: a message as a row of the conversation screen.
 */
public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getTargetId() {
        return message.getTargetId();
    }
}
