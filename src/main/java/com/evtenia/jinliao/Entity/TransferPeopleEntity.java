package com.evtenia.jinliao.Entity;

/**
 * A group member row with a check flag, used when picking members to kick, to make or remove
 * managers, or to hand the group over to.
 */
public class TransferPeopleEntity {
    QueryGroupsEntity.Users user;
    boolean selected;

    public TransferPeopleEntity(QueryGroupsEntity.Users user, boolean selected) {
        this.user = user;
        this.selected = selected;
    }

    public QueryGroupsEntity.Users getUser() {
        return user;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
