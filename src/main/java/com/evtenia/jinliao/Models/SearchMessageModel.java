/*
 * Value holder for one search hit per conversation: the constructor sets all five fields, and only
 * getters follow.
 */
package com.evtenia.jinliao.Models;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

/**
 * One conversation whose messages match a search: target id, name, portrait, conversation type
 * and how many messages matched.
 */
public class SearchMessageModel {
    String id;
    String name;
    Uri portraitUri;
    Conversation.ConversationType type;
    /**
     * The number of matching messages in this conversation, as given by the caller; read back
     * through getmMatchCount.
     */
    int mMatchCount;

    public SearchMessageModel(String id, String name, Uri portraitUri, Conversation.ConversationType type, int matchCount) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
        this.type = type;
        this.mMatchCount = matchCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public Conversation.ConversationType getType() {
        return type;
    }

    public int getmMatchCount() {
        return mMatchCount;
    }
}
