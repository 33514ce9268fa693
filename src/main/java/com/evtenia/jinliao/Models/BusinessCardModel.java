package com.evtenia.jinliao.Models;

import com.evtenia.jinliao.Entity.FriendListEntity;

/**
 * Pairs a friend with a selection flag. Because the flag is a boxed Boolean, it can be null as
 * well as true or false.
 */
public class BusinessCardModel {
    FriendListEntity.FriendList friend;
    Boolean selected;

    public BusinessCardModel(FriendListEntity.FriendList friend, Boolean selected){
        this.friend=friend;
        this.selected=selected;
    }

    public FriendListEntity.FriendList getFriend() {
        return friend;
    }

    public void setFriend(FriendListEntity.FriendList friend) {
        this.friend = friend;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
