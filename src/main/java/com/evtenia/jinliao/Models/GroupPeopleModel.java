package com.evtenia.jinliao.Models;

import com.evtenia.jinliao.Entity.FriendListEntity;

/**
 * A friend offered for a new group, with its selection flag. It is a BusinessCardModel (friend +
 * boxed Boolean c) built from the friend's picture, name and member id.
 */
public class GroupPeopleModel extends BusinessCardModel {

    public GroupPeopleModel(String pic, String name, boolean selected, int id) {
        super(new FriendListEntity.FriendList(), selected);
        friend.setMember_Image(pic);
        friend.setMember_Name(name);
        friend.setMember_ID(id);
    }

    public String getPic() {
        return friend.getMember_Image();
    }

    public String getName() {
        return friend.getMember_Name();
    }

    public int getID() {
        return friend.getMember_ID();
    }
}
