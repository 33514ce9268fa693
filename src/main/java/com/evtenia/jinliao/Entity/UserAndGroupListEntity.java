/*
 * Bundles a numeric result code with a list of FriendListEntity.FriendList entries and a list of
 * GroupListEntity.ll entries. Each is exposed through a getter and setter that store and return
 * the list reference itself, so both lists are null until set, and changes made through a returned
 * list show up in this object.
 */
package com.evtenia.jinliao.Entity;

import java.util.List;

public class UserAndGroupListEntity {

    int result;
    List<FriendListEntity.FriendList> friendlist;
    List<GroupListEntity.ll> grouplist;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<FriendListEntity.FriendList> getFriendlist() {
        return friendlist;
    }

    public void setFriendlist(List<FriendListEntity.FriendList> friendlist) {
        this.friendlist = friendlist;
    }

    public List<GroupListEntity.ll> getGrouplist() {
        return grouplist;
    }

    public void setGrouplist(List<GroupListEntity.ll> grouplist) {
        this.grouplist = grouplist;
    }
}
