/*
 * Carries an int result and a list of ll entries, each entry a flat set of group fields with
 * paired getters and setters. Nothing is computed: until a setter runs, result is 0 and list is
 * null, and setList stores the caller's List object itself, so later changes to that list show
 * through getList.
 */
package com.evtenia.jinliao.Entity;

import java.util.List;

public class GroupListEntity {
    int result;
    List<ll> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<ll> getList() {
        return list;
    }

    public void setList(List<ll> list) {
        this.list = list;
    }

    /**
     * ll is a static nested class separate from MatchbooklistEntity.ll; the two share a simple
     * name but are different types, so one cannot be assigned to the other.
     */
    public static class ll{
        int Groups_ID;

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

        /**
         * Groups_NeedVerify is an int, not a boolean; any int is accepted and it reads 0 until
         * set.
         */
        int Groups_NeedVerify;

        public int getGroups_NeedVerify() {
            return Groups_NeedVerify;
        }

        public void setGroups_NeedVerify(int value) {
            this.Groups_NeedVerify = value;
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

        String Groups_InviteImage;

        public String getGroups_InviteImage() {
            return Groups_InviteImage;
        }

        public void setGroups_InviteImage(String value) {
            this.Groups_InviteImage = value;
        }

        String Groups_Notice;

        public String getGroups_Notice() {
            return Groups_Notice;
        }

        public void setGroups_Notice(String value) {
            this.Groups_Notice = value;
        }





    }

}
