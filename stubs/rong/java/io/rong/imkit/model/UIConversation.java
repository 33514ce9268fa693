package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Stands in for the RongCloud IM kit's UIConversation: a conversation as a row of the conversation
 * list, with how its unread messages are shown. Like the kit's, it is a snapshot: its pin state is
 * the one the conversation had when the row was made.
 */
public class UIConversation {

    public enum UnreadRemindType {
        NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private final Conversation conversation;
    private final boolean top;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
        this.top = conversation.isTop();
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public boolean isTop() {
        return top;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public UnreadRemindType getUnReadType() {
        return unreadType;
    }

    public void setUnreadType(UnreadRemindType type) {
        this.unreadType = type;
    }
}
