/*
 * Carries a red-packet response: a numeric result code and one Gift record, both read and written
 * through plain accessors with no checks. The outer class and Gift both implement Serializable,
 * which lets the pair be written through Java serialization as one object graph. Numbers that are
 * never set default to 0, and references that are never set default to null.
 */
package com.evtenia.jinliao.Entity;

import java.io.Serializable;

public class RedPacketEntity implements Serializable{

    int result;
    double money;
    Gift gift;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    /**
     * Gift must itself implement Serializable because the outer gift field is written along with
     * its owner; if Gift were not serializable, writing a RedPacketEntity that holds one would
     * throw NotSerializableException.
     */
    public static class Gift  implements Serializable{

        int Gift_ID;
        int Gift_Type;
        int Gift_Count;
        int Gift_Average;
        /**
         * Money and Rest are doubles while Count and CountRest are ints; the class does not keep
         * Rest within Money or CountRest within Count, so any pair of values is accepted.
         */
        double Gift_Money;
        double Gift_Rest;
        int Gift_CountRest;
        /**
         * Gift_Member is an int here but a String of the same name in SendPersonParketEntity.Gift,
         * so values cannot be copied between the two classes without conversion.
         */
        int Gift_Member;
        String Gift_Remark;
        int Gift_Status;
        int Gift_Target;
        String Gift_Create;

        public int getGift_ID() {
            return Gift_ID;
        }

        public void setGift_ID(int Gift_ID) {
            this.Gift_ID = Gift_ID;
        }

        public int getGift_Type() {
            return Gift_Type;
        }

        public void setGift_Type(int Gift_Type) {
            this.Gift_Type = Gift_Type;
        }

        public int getGift_Target() {
            return Gift_Target;
        }

        public void setGift_Target(int Gift_Target) {
            this.Gift_Target = Gift_Target;
        }

        public int getGift_Count() {
            return Gift_Count;
        }

        public void setGift_Count(int Gift_Count) {
            this.Gift_Count = Gift_Count;
        }

        public int getGift_CountRest() {
            return Gift_CountRest;
        }

        public void setGift_CountRest(int Gift_CountRest) {
            this.Gift_CountRest = Gift_CountRest;
        }

        public int getGift_Member() {
            return Gift_Member;
        }

        public void setGift_Member(int Gift_Member) {
            this.Gift_Member = Gift_Member;
        }

        public int getGift_Status() {
            return Gift_Status;
        }

        public void setGift_Status(int Gift_Status) {
            this.Gift_Status = Gift_Status;
        }

        public int getGift_Average() {
            return Gift_Average;
        }

        public void setGift_Average(int Gift_Average) {
            this.Gift_Average = Gift_Average;
        }

        public double getGift_Money() {
            return Gift_Money;
        }

        public void setGift_Money(double Gift_Money) {
            this.Gift_Money = Gift_Money;
        }

        public double getGift_Rest() {
            return Gift_Rest;
        }

        public void setGift_Rest(double Gift_Rest) {
            this.Gift_Rest = Gift_Rest;
        }

        public String getGift_Remark() {
            return Gift_Remark;
        }

        public void setGift_Remark(String Gift_Remark) {
            this.Gift_Remark = Gift_Remark;
        }

        public String getGift_Create() {
            return Gift_Create;
        }

        public void setGift_Create(String Gift_Create) {
            this.Gift_Create = Gift_Create;
        }
    }
}
