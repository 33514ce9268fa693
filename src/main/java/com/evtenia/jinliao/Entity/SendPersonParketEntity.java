/*
 * Carries the response to sending a personal packet: a numeric result code and one Gift record,
 * with getters and setters that copy values in and out without checks. This Gift is a separate
 * type from RedPacketEntity.Gift: it has no Gift_Average, keeps Gift_Member as a String and is not
 * Serializable, so the two cannot be swapped for each other.
 */
package com.evtenia.jinliao.Entity;

public class SendPersonParketEntity {

    int result;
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
     * Does not implement Serializable, so unlike RedPacketEntity.Gift it cannot be written with
     * Java serialization.
     */
    public static class Gift {

        int Gift_ID;
        int Gift_Type;
        int Gift_Target;
        int Gift_Count;
        double Gift_Money;
        double Gift_Rest;
        int Gift_CountRest;
        String Gift_Remark;
        int Gift_Status;
        /**
         * Member is a String here, so code that treats it as a number must parse it first, and a
         * null or non-numeric value would make that parse fail.
         */
        String Gift_Member;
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

        /**
         * gift_Target differs from the field only in case, so the bare assignment reaches the
         * field; the other setters reuse the exact field name and rely on this. instead.
         */
        public void setGift_Target(int gift_Target) {
            Gift_Target = gift_Target;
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

        public int getGift_Status() {
            return Gift_Status;
        }

        public void setGift_Status(int Gift_Status) {
            this.Gift_Status = Gift_Status;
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

        public String getGift_Member() {
            return Gift_Member;
        }

        public void setGift_Member(String Gift_Member) {
            this.Gift_Member = Gift_Member;
        }

        public String getGift_Create() {
            return Gift_Create;
        }

        public void setGift_Create(String Gift_Create) {
            this.Gift_Create = Gift_Create;
        }
    }
}
