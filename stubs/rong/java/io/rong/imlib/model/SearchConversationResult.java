package io.rong.imlib.model;

/**
 * Stands in for the RongCloud IM kit's SearchConversationResult: a conversation and how many of its
 * messages matched a search.
 */
public class SearchConversationResult {
    private final Conversation conversation;
    private final int matchCount;

    public SearchConversationResult(Conversation conversation, int matchCount) {
        this.conversation = conversation;
        this.matchCount = matchCount;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public int getMatchCount() {
        return matchCount;
    }
}
