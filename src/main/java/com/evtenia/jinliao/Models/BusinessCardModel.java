package com.evtenia.jinliao.Models;

import com.evtenia.jinliao.Entity.FriendListEntity;

/**
 * Pairs a friend with a selection flag held in c. Because c is a boxed Boolean, it can be null as
 * well as true or false.
 */
public class BusinessCardModel {
    FriendListEntity.FriendList friend;
    Boolean c;

    public BusinessCardModel(FriendListEntity.FriendList friend, Boolean selected){
        this.friend=friend;
        this.c=selected;
    }

    public FriendListEntity.FriendList getFriend() {
        return friend;
    }

    public void setFriend(FriendListEntity.FriendList friend) {
        this.friend = friend;
    }

    public Boolean getC() {
        return c;
    }

    public void setC(Boolean selected) {
        this.c = selected;
    }
}
