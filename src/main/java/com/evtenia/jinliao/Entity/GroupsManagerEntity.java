/*
 * Bundles an int result, one Group record and a list typed by QueryGroupsEntity.Users, all set and
 * read through plain accessors with no logic between them. The list reference is kept as passed
 * and returned unchanged, so it is null until setList runs and shares any later changes with the
 * caller.
 */
package com.evtenia.jinliao.Entity;

import java.util.List;

public class GroupsManagerEntity {
    int result;
    List<QueryGroupsEntity.Users> list;
    Group groups;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<QueryGroupsEntity.Users> getList() {
        return list;
    }

    public void setList(List<QueryGroupsEntity.Users> list) {
        this.list = list;
    }



    public Group getGroups() {
        return groups;
    }

    public void setGroups(Group groups) {
        this.groups = groups;
    }

    /**
     * Group is declared again inside JoingroupsEntity with the same fields; the two are distinct
     * static nested types, so converting between them means copying each field by hand.
     */
    public static class Group{
        int Groups_ID;

        /**
         * Accessors here come before the fields they use; Java field scope spans the whole class,
         * so this ordering is legal and changes nothing.
         */
        public String getGroups_InviteImage() {
            return Groups_InviteImage;
        }

        public void setGroups_InviteImage(String value) {
            this.Groups_InviteImage = value;
        }

        String Groups_InviteImage;

        public String getGroups_Notice() {
            return Groups_Notice;
        }

        public void setGroups_Notice(String value) {
            this.Groups_Notice = value;
        }

        String Groups_Notice;

        public int getGroups_NeedVerify() {
            return Groups_NeedVerify;
        }

        public void setGroups_NeedVerify(int value) {
            this.Groups_NeedVerify = value;
        }

        int Groups_NeedVerify;

        public int getGroups_ID() {
            return Groups_ID;
        }

        public void setGroups_ID(int value) {
            this.Groups_ID = value;
        }

        String Groups_Name;

        public String getGroups_Name() {
            return Groups_Name;
        }

        public void setGroups_Name(String value) {
            this.Groups_Name = value;
        }

        String Groups_Image;

        public String getGroups_Image() {
            return Groups_Image;
        }

        public void setGroups_Image(String value) {
            this.Groups_Image = value;
        }

        int Groups_Member;

        public int getGroups_Member() {
            return Groups_Member;
        }

        public void setGroups_Member(int value) {
            this.Groups_Member = value;
        }

        int Groups_Count;

        public int getGroups_Count() {
            return Groups_Count;
        }

        public void setGroups_Count(int value) {
            this.Groups_Count = value;
        }



    }

}
