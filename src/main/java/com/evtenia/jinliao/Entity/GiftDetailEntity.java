/*
 * Holds one gift's details as plain mutable state: some top-level numbers and text, a single GGift
 * record and a list of LLst records, each read and written through a matching get/set pair. No
 * method computes or checks anything, and each getter returns the field exactly as the last setter
 * left it. Before any setter runs, the ints are 0, the doubles 0.0 and the String, GGift and List
 * references null. Callers build it with the implicit no-arg constructor and can fill it in any
 * order, since no setter reads another field.
 */
package com.evtenia.jinliao.Entity;

import java.util.List;

public class GiftDetailEntity {
    /**
     * money is a double, so a figure like 0.1 is stored as the nearest binary fraction; adding 0.1
     * and 0.2 in double arithmetic gives 0.30000000000000004, and exact comparison with == can
     * fail.
     */
    double money;
    /**
     * result is a plain int with no range check; it reads 0 until setResult is called, so a stored
     * 0 cannot be told apart from one that was never set.
     */
    int result;
    /**
     * couldshare is stored as an int rather than a boolean, and every int value is accepted as
     * given.
     */
    int couldshare;
    GGift gift;
    /**
     * list is shared by reference: setList keeps the caller's List object itself and getList hands
     * that same object back, so adding to or clearing it on either side changes what this entity
     * holds.
     */
    List<LLst> list;
    String owner;
    String ownerimage;
    /**
     * bestid is an independent int; nothing here checks that it matches any field of any LLst in
     * list.
     */
    int bestid;
    String targetname;

    public String getTargetname() {
        return targetname;
    }

    public void setTargetname(String targetname) {
        this.targetname = targetname;
    }

    public int getCouldshare() {
        return couldshare;
    }

    public void setCouldshare(int couldshare) {
        this.couldshare = couldshare;
    }

    public String getOwnerimage() {
        return ownerimage;
    }

    public void setOwnerimage(String ownerimage) {
        this.ownerimage = ownerimage;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public GGift getGift() {
        return gift;
    }

    public void setGift(GGift gift) {
        this.gift = gift;
    }

    /**
     * Returns null, not an empty list, when setList was never called, so iterating the result
     * needs a null check first.
     */
    public List<LLst> getList() {
        return list;
    }

    /**
     * Keeps the passed List without copying or validating it; null, empty and duplicate entries
     * are all stored as given.
     */
    public void setList(List<LLst> list) {
        this.list = list;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getBestid() {
        return bestid;
    }

    public void setBestid(int bestid) {
        this.bestid = bestid;
    }

    /**
     * Static nested record for one gift, with ints, doubles and Strings set one by one and each
     * getter returning the last value set. It has no link back to the enclosing entity, so new
     * GiftDetailEntity.GGift() works without an outer instance, and because setGift stores the
     * reference, one GGift can sit in several entities at once.
     */
    public static class GGift{
        int Gift_ID;

        public int getGift_ID() {
            return Gift_ID;
        }

        public void setGift_ID(int value) {
            this.Gift_ID = value;
        }

        /**
         * Gift_Type and Gift_Target are raw ints; no set of allowed values is defined in this
         * class, so any int, negatives included, is stored.
         */
        int Gift_Type;

        public int getGift_Type() {
            return Gift_Type;
        }

        public void setGift_Type(int value) {
            this.Gift_Type = value;
        }

        int Gift_Target;

        public int getGift_Target() {
            return Gift_Target;
        }

        /**
         * getGift_Average reads a field declared further down; a Java field is in scope across its
         * whole class body, so declaration order here has no effect.
         */
        public int getGift_Average() {
            return Gift_Average;
        }

        public void setGift_Average(int value) {
            this.Gift_Average = value;
        }

        int Gift_Average;

        /**
         * setGift_Target sits apart from its getter, after Gift_Average; reordering members inside
         * the class changes nothing.
         */
        public void setGift_Target(int value) {
            this.Gift_Target = value;
        }

        /**
         * Gift_Count and Gift_CountRest are independent fields; no method here derives one from
         * the other or keeps the rest at or below the count, so both must be set explicitly.
         */
        int Gift_Count;

        public int getGift_Count() {
            return Gift_Count;
        }

        public void setGift_Count(int value) {
            this.Gift_Count = value;
        }

        int Gift_CountRest;

        public int getGift_CountRest() {
            return Gift_CountRest;
        }

        public void setGift_CountRest(int value) {
            this.Gift_CountRest = value;
        }

        int Gift_Member;

        public int getGift_Member() {
            return Gift_Member;
        }

        public void setGift_Member(int value) {
            this.Gift_Member = value;
        }

        int Gift_Status;

        public int getGift_Status() {
            return Gift_Status;
        }

        public void setGift_Status(int value) {
            this.Gift_Status = value;
        }

        /**
         * Gift_Money and Gift_Rest are separate doubles with no computed relation; each reads 0.0
         * until its setter runs, the same value as an explicit zero.
         */
        double Gift_Money;

        public double getGift_Money() {
            return Gift_Money;
        }

        public void setGift_Money(double value) {
            this.Gift_Money = value;
        }

        double Gift_Rest;

        public double getGift_Rest() {
            return Gift_Rest;
        }

        public void setGift_Rest(double value) {
            this.Gift_Rest = value;
        }

        String Gift_Remark;

        public String getGift_Remark() {
            return Gift_Remark;
        }

        public void setGift_Remark(String value) {
            this.Gift_Remark = value;
        }

        /**
         * Gift_Create is kept as a String and never parsed, so its format is whatever the setter
         * receives, and sorting these values sorts them as text.
         */
        String Gift_Create;

        public String getGift_Create() {
            return Gift_Create;
        }

        public void setGift_Create(String value) {
            this.Gift_Create = value;
        }





    }
    /**
     * Static nested record for one list entry, mixing Share_ and Member_ fields in one flat
     * object; no method here compares or links any two of its fields. The fields are
     * package-private, so other code in com.evtenia.jinliao.Entity can read or write them
     * directly, bypassing these accessors.
     */
    public static class LLst{
        String Member_OpenID;

        /**
         * getShare_Create returns a field declared just below it, which Java allows because field
         * scope covers the whole class body.
         */
        public String getShare_Create() {
            return Share_Create;
        }

        public void setShare_Create(String value) {
            this.Share_Create = value;
        }

        String Share_Create;

        public String getMember_OpenID() {
            return Member_OpenID;
        }

        public void setMember_OpenID(String value) {
            this.Member_OpenID = value;
        }

        String Member_TempID;

        public String getMember_TempID() {
            return Member_TempID;
        }

        public void setMember_TempID(String value) {
            this.Member_TempID = value;
        }

        String Member_Name;

        public String getMember_Name() {
            return Member_Name;
        }

        public void setMember_Name(String value) {
            this.Member_Name = value;
        }

        String Member_Image;

        public String getMember_Image() {
            return Member_Image;
        }

        public void setMember_Image(String value) {
            this.Member_Image = value;
        }

        String Member_Phone;

        public String getMember_Phone() {
            return Member_Phone;
        }

        public void setMember_Phone(String value) {
            this.Member_Phone = value;
        }

        String Member_VipLimit;

        public String getMember_VipLimit() {
            return Member_VipLimit;
        }

        public void setMember_VipLimit(String value) {
            this.Member_VipLimit = value;
        }

        String Member_LoginPwd;

        public String getMember_LoginPwd() {
            return Member_LoginPwd;
        }

        public void setMember_LoginPwd(String value) {
            this.Member_LoginPwd = value;
        }

        String Member_TradingPwd;

        public String getMember_TradingPwd() {
            return Member_TradingPwd;
        }

        public void setMember_TradingPwd(String value) {
            this.Member_TradingPwd = value;
        }

        String Member_Create;

        public String getMember_Create() {
            return Member_Create;
        }

        public void setMember_Create(String value) {
            this.Member_Create = value;
        }

        String Member_LastLogin;

        public String getMember_LastLogin() {
            return Member_LastLogin;
        }

        public void setMember_LastLogin(String value) {
            this.Member_LastLogin = value;
        }

        String Member_FindCode;

        public String getMember_FindCode() {
            return Member_FindCode;
        }

        public void setMember_FindCode(String value) {
            this.Member_FindCode = value;
        }

        String Member_CookieCode;

        public String getMember_CookieCode() {
            return Member_CookieCode;
        }

        public void setMember_CookieCode(String value) {
            this.Member_CookieCode = value;
        }

        String Member_IOSCode;

        public String getMember_IOSCode() {
            return Member_IOSCode;
        }

        public void setMember_IOSCode(String value) {
            this.Member_IOSCode = value;
        }

        String Member_AndroidCode;

        public String getMember_AndroidCode() {
            return Member_AndroidCode;
        }

        public void setMember_AndroidCode(String value) {
            this.Member_AndroidCode = value;
        }

        String Member_InviteCode;

        public String getMember_InviteCode() {
            return Member_InviteCode;
        }

        public void setMember_InviteCode(String value) {
            this.Member_InviteCode = value;
        }

        String Member_InviteImage;

        public String getMember_InviteImage() {
            return Member_InviteImage;
        }

        public void setMember_InviteImage(String value) {
            this.Member_InviteImage = value;
        }

        String Member_Email;

        public String getMember_Email() {
            return Member_Email;
        }

        public void setMember_Email(String value) {
            this.Member_Email = value;
        }

        String Member_Birthday;

        public String getMember_Birthday() {
            return Member_Birthday;
        }

        public void setMember_Birthday(String value) {
            this.Member_Birthday = value;
        }

        String Member_CertNo;

        public String getMember_CertNo() {
            return Member_CertNo;
        }

        public void setMember_CertNo(String value) {
            this.Member_CertNo = value;
        }

        String Member_Gender;

        public String getMember_Gender() {
            return Member_Gender;
        }

        public void setMember_Gender(String value) {
            this.Member_Gender = value;
        }

        String Member_Alipay;

        public String getMember_Alipay() {
            return Member_Alipay;
        }

        public void setMember_Alipay(String value) {
            this.Member_Alipay = value;
        }

        String Member_PayCode;

        public String getMember_PayCode() {
            return Member_PayCode;
        }

        public void setMember_PayCode(String value) {
            this.Member_PayCode = value;
        }

        String Member_SignTime;

        public String getMember_SignTime() {
            return Member_SignTime;
        }

        public void setMember_SignTime(String value) {
            this.Member_SignTime = value;
        }

        String Member_Token;

        public String getMember_Token() {
            return Member_Token;
        }

        public void setMember_Token(String value) {
            this.Member_Token = value;
        }

        String Member_Remark;

        public String getMember_Remark() {
            return Member_Remark;
        }

        public void setMember_Remark(String value) {
            this.Member_Remark = value;
        }

        /**
         * Member_Friendship is a raw int with no defined values here; it reads 0 until set.
         */
        int Member_Friendship;

        public int getMember_Friendship() {
            return Member_Friendship;
        }

        public void setMember_Friendship(int value) {
            this.Member_Friendship = value;
        }

        /**
         * Share_ID, Share_Member, Share_Gift, Share_Number and Share_Rules are unvalidated ints;
         * each reads 0 until set, so an entry built without those setters carries zeros.
         */
        int Share_ID;

        public int getShare_ID() {
            return Share_ID;
        }

        public void setShare_ID(int value) {
            this.Share_ID = value;
        }

        int Share_Member;

        public int getShare_Member() {
            return Share_Member;
        }

        public void setShare_Member(int value) {
            this.Share_Member = value;
        }

        int Share_Gift;

        public int getShare_Gift() {
            return Share_Gift;
        }

        public void setShare_Gift(int value) {
            this.Share_Gift = value;
        }

        int Share_Number;

        public int getShare_Number() {
            return Share_Number;
        }

        public void setShare_Number(int value) {
            this.Share_Number = value;
        }

        int Share_Rules;

        public int getShare_Rules() {
            return Share_Rules;
        }

        public void setShare_Rules(int value) {
            this.Share_Rules = value;
        }

        int Member_ID;

        public int getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(int value) {
            this.Member_ID = value;
        }

        int Member_Status;

        public int getMember_Status() {
            return Member_Status;
        }

        public void setMember_Status(int value) {
            this.Member_Status = value;
        }

        int Member_VipLevel;

        public int getMember_VipLevel() {
            return Member_VipLevel;
        }

        public void setMember_VipLevel(int value) {
            this.Member_VipLevel = value;
        }

        int Member_Type;

        public int getMember_Type() {
            return Member_Type;
        }

        public void setMember_Type(int value) {
            this.Member_Type = value;
        }

        int Member_SignDay;

        public int getMember_SignDay() {
            return Member_SignDay;
        }

        public void setMember_SignDay(int value) {
            this.Member_SignDay = value;
        }

        double Share_Money;

        public double getShare_Money() {
            return Share_Money;
        }

        public void setShare_Money(double value) {
            this.Share_Money = value;
        }

        double Member_Credit;

        public double getMember_Credit() {
            return Member_Credit;
        }

        public void setMember_Credit(double value) {
            this.Member_Credit = value;
        }

        /**
         * Member_Money and Member_FrozenMoney are stored side by side with no arithmetic between
         * them; any total has to be computed by the caller.
         */
        double Member_Money;

        public double getMember_Money() {
            return Member_Money;
        }

        public void setMember_Money(double value) {
            this.Member_Money = value;
        }

        double Member_FrozenMoney;

        public double getMember_FrozenMoney() {
            return Member_FrozenMoney;
        }

        public void setMember_FrozenMoney(double value) {
            this.Member_FrozenMoney = value;
        }





    }

}
