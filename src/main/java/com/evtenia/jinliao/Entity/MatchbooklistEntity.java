/*
 * Carries an int result plus a list of ll entries, each a small member record read and written
 * through plain accessors. No method computes or checks values; result is 0 and list is null until
 * set, and the List passed to setList is the same object getList returns.
 */
package com.evtenia.jinliao.Entity;

import java.util.List;

public class MatchbooklistEntity {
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
     * Static nested type, distinct from GroupListEntity.ll despite the same name; code that
     * imports both must qualify one of them, for example as MatchbooklistEntity.ll.
     */
    public static class ll{
        String Member_Area;

        public String getMember_Area() {
            return Member_Area;
        }

        public void setMember_Area(String value) {
            this.Member_Area = value;
        }

        String Member_Image;

        public String getMember_Image() {
            return Member_Image;
        }

        public void setMember_Image(String value) {
            this.Member_Image = value;
        }

        int Member_ID;

        public int getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(int value) {
            this.Member_ID = value;
        }

        /**
         * Member_Friendship is an int with no defined range here; it reads 0 when never set.
         */
        int Member_Friendship;

        public int getMember_Friendship() {
            return Member_Friendship;
        }

        public void setMember_Friendship(int value) {
            this.Member_Friendship = value;
        }

        String Member_Name;

        public String getMember_Name() {
            return Member_Name;
        }

        public void setMember_Name(String value) {
            this.Member_Name = value;
        }

        String Member_Phone;

        public String getMember_Phone() {
            return Member_Phone;
        }

        public void setMember_Phone(String value) {
            this.Member_Phone = value;
        }

        /**
         * Member_Gender is a String rather than an int, so its values are compared as text.
         */
        String Member_Gender;

        public String getMember_Gender() {
            return Member_Gender;
        }

        public void setMember_Gender(String value) {
            this.Member_Gender = value;
        }

        String Member_Remark;

        public String getMember_Remark() {
            return Member_Remark;
        }

        public void setMember_Remark(String value) {
            this.Member_Remark = value;
        }

        String Member_PayCode;

        public String getMember_PayCode() {
            return Member_PayCode;
        }

        public void setMember_PayCode(String value) {
            this.Member_PayCode = value;
        }



    }

}
