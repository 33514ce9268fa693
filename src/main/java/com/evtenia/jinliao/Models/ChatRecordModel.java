package com.evtenia.jinliao.Models;

import android.net.Uri;

/**
 * One found chat message: the sender's name and portrait and the message text.
 */
public class ChatRecordModel {
    String name;
    Uri portraitUri;
    String content;

    public ChatRecordModel(String name, Uri portraitUri, String content) {
        this.name = name;
        this.portraitUri = portraitUri;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public String getContent() {
        return content;
    }
}
