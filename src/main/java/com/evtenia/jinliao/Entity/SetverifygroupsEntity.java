/*
 * Holds the reply to a group verification change: a numeric result code and one Group record, with
 * plain getters and setters and no checks. Its Group is a separate type from
 * QueryGroupsEntity.Group. It carries the ID, image, name, member, count, verify, notice and
 * invite image fields but not the status and ban fields, so moving data between the two means
 * copying field by field.
 */
package com.evtenia.jinliao.Entity;

public class SetverifygroupsEntity {

    int result;
    Group groups;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Group getGroups() {
        return groups;
    }

    public void setGroups(Group groups) {
        this.groups = groups;
    }

    public static class Group {

        int Groups_ID;
        String Groups_Image;
        String Groups_Name;
        int Groups_Member;
        int Groups_Count;
        /**
         * NeedVerify is an int that stores any integer it is given and defaults to 0 when never
         * set.
         */
        int Groups_NeedVerify;
        String Groups_Notice;
        String Groups_InviteImage;

        public String getGroups_InviteImage() {
            return Groups_InviteImage;
        }

        public void setGroups_InviteImage(String groups_InviteImage) {
            Groups_InviteImage = groups_InviteImage;
        }

        public String getGroups_Notice() {
            return Groups_Notice;
        }

        public void setGroups_Notice(String groups_Notice) {
            Groups_Notice = groups_Notice;
        }

        public int getGroups_NeedVerify() {
            return Groups_NeedVerify;
        }

        public void setGroups_NeedVerify(int groups_NeedVerify) {
            Groups_NeedVerify = groups_NeedVerify;
        }

        public int getGroups_ID() {
            return Groups_ID;
        }

        public void setGroups_ID(int Groups_ID) {
            this.Groups_ID = Groups_ID;
        }

        public String getGroups_Name() {
            return Groups_Name;
        }

        public void setGroups_Name(String Groups_Name) {
            this.Groups_Name = Groups_Name;
        }

        public String getGroups_Image() {
            return Groups_Image;
        }

        public void setGroups_Image(String Groups_Image) {
            this.Groups_Image = Groups_Image;
        }

        public int getGroups_Member() {
            return Groups_Member;
        }

        public void setGroups_Member(int Groups_Member) {
            this.Groups_Member = Groups_Member;
        }

        public int getGroups_Count() {
            return Groups_Count;
        }

        public void setGroups_Count(int Groups_Count) {
            this.Groups_Count = Groups_Count;
        }
    }
}
