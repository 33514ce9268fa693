/*
 * Holds an int result, an int needverify and one Group record, read and written through plain
 * accessors that only store and return values. The groups reference is null until setGroups runs,
 * and the ints start at 0.
 */
package com.evtenia.jinliao.Entity;

public class JoingroupsEntity {
    int result;
    Group groups;
    /**
     * needverify is a field of its own; nothing copies it to or from Groups_NeedVerify in the
     * nested Group, so the two can differ.
     */
    int needverify;

    public int getNeedverify() {
        return needverify;
    }

    public void setNeedverify(int needverify) {
        this.needverify = needverify;
    }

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

    /**
     * Static nested, so a Group can be created as new JoingroupsEntity.Group() with no outer
     * instance; its fields are package-private and visible to other classes in this package.
     */
    public static class Group{
        int Groups_ID;

        public int getGroups_NeedVerify() {
            return Groups_NeedVerify;
        }

        public void setGroups_NeedVerify(int value) {
            this.Groups_NeedVerify = value;
        }

        int Groups_NeedVerify;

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

        public int getGroups_ID() {
            return Groups_ID;
        }

        public void setGroups_ID(int value) {
            this.Groups_ID = value;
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

        /**
         * Stores the reference as passed; setting null leaves getGroups_Image returning null.
         */
        public void setGroups_Image(String value) {
            this.Groups_Image = value;

        }

    }

}
