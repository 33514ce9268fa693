/*
 * Holds one decoded reply about a red packet: two whole-number status values (result and code), an
 * amount in money, and an optional nested Gift describing the packet itself. Values pass in and
 * out through setters and getters, or by direct package access. Nothing is computed, checked or
 * kept in sync between the outer amount and the Gift's amounts.
 */
package com.evtenia.jinliao.Entity;

/**
 * A fresh instance from the implicit no-argument constructor has result 0, code 0, money 0.0 and
 * gift null.
 */
public class GetRedPacketEntity {
    int result;
    /**
     * Separate from result. Both are plain ints, and no accessor relates one to the other.
     */
    int code;
    /**
     * Null until setGift is called. Callers must check before reading any Gift field.
     */
    Gift gift;
    /**
     * Unrelated in code to Gift_Money or Gift_Rest. Setting one never updates the others.
     */
    double money;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * Static nested class, so it can be built on its own. Its fields default to 0, 0.0 or null.
     */
    public static class Gift {

        int Gift_ID;
        int Gift_Type;
        int Gift_Target;
        int Gift_Count;
        /**
         * No rule ties it to Gift_Count. For example, Gift_Count 5 with Gift_CountRest 7 is stored
         * without complaint.
         */
        int Gift_CountRest;
        int Gift_Member;
        int Gift_Status;
        double Gift_Money;
        /**
         * Likewise not checked against Gift_Money, so a remainder larger than the total is
         * accepted as set.
         */
        double Gift_Rest;
        String Gift_Remark;
        /**
         * Held as unparsed String, null until setGift_Create runs.
         */
        String Gift_Create;

        public int getGift_ID() {
            return Gift_ID;
        }

        public void setGift_ID(int gift_ID) {
            Gift_ID = gift_ID;
        }

        public int getGift_Type() {
            return Gift_Type;
        }

        public void setGift_Type(int gift_Type) {
            Gift_Type = gift_Type;
        }

        public int getGift_Target() {
            return Gift_Target;
        }

        public void setGift_Target(int gift_Target) {
            Gift_Target = gift_Target;
        }

        public int getGift_Count() {
            return Gift_Count;
        }

        public void setGift_Count(int gift_Count) {
            Gift_Count = gift_Count;
        }

        public int getGift_CountRest() {
            return Gift_CountRest;
        }

        public void setGift_CountRest(int gift_CountRest) {
            Gift_CountRest = gift_CountRest;
        }

        public int getGift_Member() {
            return Gift_Member;
        }

        public void setGift_Member(int gift_Member) {
            Gift_Member = gift_Member;
        }

        public int getGift_Status() {
            return Gift_Status;
        }

        public void setGift_Status(int gift_Status) {
            Gift_Status = gift_Status;
        }

        public double getGift_Money() {
            return Gift_Money;
        }

        public void setGift_Money(double gift_Money) {
            Gift_Money = gift_Money;
        }

        public double getGift_Rest() {
            return Gift_Rest;
        }

        public void setGift_Rest(double gift_Rest) {
            Gift_Rest = gift_Rest;
        }

        public String getGift_Remark() {
            return Gift_Remark;
        }

        public void setGift_Remark(String gift_Remark) {
            Gift_Remark = gift_Remark;
        }

        public String getGift_Create() {
            return Gift_Create;
        }

        public void setGift_Create(String gift_Create) {
            Gift_Create = gift_Create;
        }
    }
}
