/*
 * Holds one decoded friend-request reply: a whole-number result plus a list of LL rows, each
 * pairing friendship fields with a member's profile fields. The outer class and LL only store and
 * return values through setters and getters. They perform no validation, defaulting or conversion,
 * so a caller gets back exactly what was set or Java's zero or null defaults. Compared with
 * FriendListEntity.FriendList, LL adds Friendship_Each, Friendship_Message and Member_Friendship.
 * It drops _rowNumber and nameSpelling, and keeps Member_FrozenMoney as an int.
 */
package com.evtenia.jinliao.Entity;

import java.util.List;

/**
 * No constructor is declared, so a public no-argument one exists. A fresh instance has result 0
 * and list null.
 */
public class FriendRequestEntity {
    /**
     * Package-private, like every field in this file. Classes in the same package can bypass the
     * accessors and assign fields directly.
     */
    int result;
    /**
     * Null until setList is called. An unset list and a reply with no rows differ: one gives null,
     * the other an empty list.
     */
    List<LL> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Returns the stored list object itself, so edits through the returned reference change this
     * entity.
     */
    public List<LL> getList() {
        return list;
    }

    /**
     * Keeps the passed list without copying or null-checking it. Two entities given the same list
     * share every row change.
     */
    public void setList(List<LL> list) {
        this.list = list;
    }

    /**
     * Static nested class, so it can be created independently of any FriendRequestEntity. It holds
     * no reference to one.
     */
    public static class LL {
        int Friendship_ID;
        int Friendship_Member;
        int Friendship_Target;
        int Friendship_Status;
        /**
         * Present here but not in FriendListEntity.FriendList. Code that copies between the two
         * row types has nothing to map it to.
         */
        int Friendship_Each;
        int Member_ID;
        int Member_Status;
        int Member_Type;
        int Member_SignDay;
        /**
         * Another field with no counterpart in FriendListEntity.FriendList. It defaults to 0 when
         * unset.
         */
        int Member_Friendship;
        /**
         * Declared int here, whereas FriendListEntity.FriendList holds the same-named field as
         * double. Copying between the two needs an explicit conversion, and any fractional part is
         * lost going into this field.
         */
        int Member_FrozenMoney;
        /**
         * Member_VipLevel and the other int fields accept any int with no range check. For
         * example, setMember_VipLevel(-1) makes getMember_VipLevel return -1.
         */
        int Member_VipLevel;
        /**
         * This and the other String fields store text unparsed. Times and codes keep whatever
         * format was supplied, and unset ones read back as null.
         */
        String Friendship_Index;
        String Friendship_Create;
        String Friendship_Remark;
        /**
         * Exists only on LL, not on FriendListEntity.FriendList, and has its own accessors. It is
         * never derived from Friendship_Remark or Member_Remark.
         */
        String Friendship_Message;
        String Member_OpenID;
        String Member_TempID;
        String Member_Name;
        String Member_Image;
        String Member_Phone;
        String Member_VipLimit;
        String Member_LoginPwd;
        String Member_TradingPwd;
        String Member_Create;
        String Member_LastLogin;
        String Member_FindCode;
        String Member_CookieCode;
        String Member_IOSCode;
        String Member_AndroidCode;
        String Member_InviteCode;
        String Member_InviteImage;
        String Member_Email;
        String Member_Birthday;
        String Member_CertNo;
        String Member_Gender;
        String Member_Alipay;
        String Member_PayCode;
        String Member_SignTime;
        String Member_Token;
        /**
         * Declared after the other strings but handled the same way. It is independent of
         * Friendship_Remark, and setting either leaves the other unchanged.
         */
        String Member_Remark;
        /**
         * Member_Credit and Member_Money are double and default to 0.0. Unlike them,
         * Member_FrozenMoney above is an int.
         */
        double Member_Credit;
        double Member_Money;

        public int getFriendship_ID() {
            return Friendship_ID;
        }

        public void setFriendship_ID(int friendship_ID) {
            Friendship_ID = friendship_ID;
        }

        public int getFriendship_Member() {
            return Friendship_Member;
        }

        public void setFriendship_Member(int friendship_Member) {
            Friendship_Member = friendship_Member;
        }

        public int getFriendship_Target() {
            return Friendship_Target;
        }

        public void setFriendship_Target(int friendship_Target) {
            Friendship_Target = friendship_Target;
        }

        public int getFriendship_Status() {
            return Friendship_Status;
        }

        public void setFriendship_Status(int friendship_Status) {
            Friendship_Status = friendship_Status;
        }

        public int getFriendship_Each() {
            return Friendship_Each;
        }

        public void setFriendship_Each(int friendship_Each) {
            Friendship_Each = friendship_Each;
        }

        public int getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(int member_ID) {
            Member_ID = member_ID;
        }

        /**
         * Accessor order does not follow field order. Member_Credit's getter sits among the int
         * accessors, which has no effect on behaviour.
         */
        public double getMember_Credit() {
            return Member_Credit;
        }

        public void setMember_Credit(double member_Credit) {
            Member_Credit = member_Credit;
        }

        public int getMember_VipLevel() {
            return Member_VipLevel;
        }

        public void setMember_VipLevel(int member_VipLevel) {
            Member_VipLevel = member_VipLevel;
        }

        public int getMember_Status() {
            return Member_Status;
        }

        public void setMember_Status(int member_Status) {
            Member_Status = member_Status;
        }

        public double getMember_Money() {
            return Member_Money;
        }

        public void setMember_Money(double member_Money) {
            Member_Money = member_Money;
        }

        /**
         * Returns int, so callers expecting the double getter of FriendListEntity.FriendList must
         * widen or convert the value.
         */
        public int getMember_FrozenMoney() {
            return Member_FrozenMoney;
        }

        /**
         * Accepts only an int. A fractional amount has to be rounded or truncated by the caller
         * before it can be set.
         */
        public void setMember_FrozenMoney(int member_FrozenMoney) {
            Member_FrozenMoney = member_FrozenMoney;
        }

        public int getMember_Type() {
            return Member_Type;
        }

        public void setMember_Type(int member_Type) {
            Member_Type = member_Type;
        }

        public int getMember_SignDay() {
            return Member_SignDay;
        }

        public void setMember_SignDay(int member_SignDay) {
            Member_SignDay = member_SignDay;
        }

        /**
         * Returns 0 when unset, the same as an explicit 0. Callers cannot tell the two apart.
         */
        public int getMember_Friendship() {
            return Member_Friendship;
        }

        public void setMember_Friendship(int member_Friendship) {
            Member_Friendship = member_Friendship;
        }

        public String getFriendship_Index() {
            return Friendship_Index;
        }

        public void setFriendship_Index(String friendship_Index) {
            Friendship_Index = friendship_Index;
        }

        public String getFriendship_Create() {
            return Friendship_Create;
        }

        public void setFriendship_Create(String friendship_Create) {
            Friendship_Create = friendship_Create;
        }

        public String getFriendship_Remark() {
            return Friendship_Remark;
        }

        public void setFriendship_Remark(String friendship_Remark) {
            Friendship_Remark = friendship_Remark;
        }

        /**
         * Returns null until setFriendship_Message is called. Any display code must handle the
         * null.
         */
        public String getFriendship_Message() {
            return Friendship_Message;
        }

        public void setFriendship_Message(String friendship_Message) {
            Friendship_Message = friendship_Message;
        }

        public String getMember_OpenID() {
            return Member_OpenID;
        }

        public void setMember_OpenID(String member_OpenID) {
            Member_OpenID = member_OpenID;
        }

        public String getMember_TempID() {
            return Member_TempID;
        }

        public void setMember_TempID(String member_TempID) {
            Member_TempID = member_TempID;
        }

        public String getMember_Name() {
            return Member_Name;
        }

        public void setMember_Name(String member_Name) {
            Member_Name = member_Name;
        }

        public String getMember_Image() {
            return Member_Image;
        }

        public void setMember_Image(String member_Image) {
            Member_Image = member_Image;
        }

        public String getMember_Phone() {
            return Member_Phone;
        }

        public void setMember_Phone(String member_Phone) {
            Member_Phone = member_Phone;
        }

        public String getMember_VipLimit() {
            return Member_VipLimit;
        }

        public void setMember_VipLimit(String member_VipLimit) {
            Member_VipLimit = member_VipLimit;
        }

        public String getMember_LoginPwd() {
            return Member_LoginPwd;
        }

        public void setMember_LoginPwd(String member_LoginPwd) {
            Member_LoginPwd = member_LoginPwd;
        }

        public String getMember_TradingPwd() {
            return Member_TradingPwd;
        }

        public void setMember_TradingPwd(String member_TradingPwd) {
            Member_TradingPwd = member_TradingPwd;
        }

        public String getMember_Create() {
            return Member_Create;
        }

        public void setMember_Create(String member_Create) {
            Member_Create = member_Create;
        }

        public String getMember_LastLogin() {
            return Member_LastLogin;
        }

        public void setMember_LastLogin(String member_LastLogin) {
            Member_LastLogin = member_LastLogin;
        }

        public String getMember_FindCode() {
            return Member_FindCode;
        }

        public void setMember_FindCode(String member_FindCode) {
            Member_FindCode = member_FindCode;
        }

        public String getMember_CookieCode() {
            return Member_CookieCode;
        }

        public void setMember_CookieCode(String member_CookieCode) {
            Member_CookieCode = member_CookieCode;
        }

        public String getMember_IOSCode() {
            return Member_IOSCode;
        }

        public void setMember_IOSCode(String member_IOSCode) {
            Member_IOSCode = member_IOSCode;
        }

        public String getMember_AndroidCode() {
            return Member_AndroidCode;
        }

        public void setMember_AndroidCode(String member_AndroidCode) {
            Member_AndroidCode = member_AndroidCode;
        }

        public String getMember_InviteCode() {
            return Member_InviteCode;
        }

        public void setMember_InviteCode(String member_InviteCode) {
            Member_InviteCode = member_InviteCode;
        }

        public String getMember_InviteImage() {
            return Member_InviteImage;
        }

        public void setMember_InviteImage(String member_InviteImage) {
            Member_InviteImage = member_InviteImage;
        }

        public String getMember_Email() {
            return Member_Email;
        }

        public void setMember_Email(String member_Email) {
            Member_Email = member_Email;
        }

        public String getMember_Birthday() {
            return Member_Birthday;
        }

        public void setMember_Birthday(String member_Birthday) {
            Member_Birthday = member_Birthday;
        }

        public String getMember_CertNo() {
            return Member_CertNo;
        }

        public void setMember_CertNo(String member_CertNo) {
            Member_CertNo = member_CertNo;
        }

        public String getMember_Gender() {
            return Member_Gender;
        }

        public void setMember_Gender(String member_Gender) {
            Member_Gender = member_Gender;
        }

        public String getMember_Alipay() {
            return Member_Alipay;
        }

        public void setMember_Alipay(String member_Alipay) {
            Member_Alipay = member_Alipay;
        }

        public String getMember_PayCode() {
            return Member_PayCode;
        }

        public void setMember_PayCode(String member_PayCode) {
            Member_PayCode = member_PayCode;
        }

        public String getMember_SignTime() {
            return Member_SignTime;
        }

        public void setMember_SignTime(String member_SignTime) {
            Member_SignTime = member_SignTime;
        }

        public String getMember_Token() {
            return Member_Token;
        }

        public void setMember_Token(String member_Token) {
            Member_Token = member_Token;
        }

        /**
         * Last accessor pair of LL. Like the others it returns the field directly with no fallback
         * to Friendship_Remark when this is null.
         */
        public String getMember_Remark() {
            return Member_Remark;
        }

        public void setMember_Remark(String member_Remark) {
            Member_Remark = member_Remark;
        }
    }
}
