/*
 * Wraps a member lookup: a numeric result code, an Info record about one member and an isfriend
 * value, each with a matching getter and setter. Info is a flat record of member attributes,
 * mostly Strings plus a few ints and one double. Its accessors copy values in and out with no
 * checks or conversion. The outer object and Info are connected only through the info field, so
 * the flag and the record can be set in any order. Fields never set keep 0 or null.
 */
package com.evtenia.jinliao.Entity;

public class SearchInfoEntity {

    /**
     * Result code stored as given; a caller-set 0 and the default 0 look the same when read.
     */
    int result;
    /**
     * Null until setInfo is called, so readers must check it before reaching any member field.
     */
    Info info;
    /**
     * Kept as an int rather than a boolean, so any integer is stored; the class gives no meaning
     * to specific values.
     */
    int isfriend;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public int getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(int isfriend) {
        this.isfriend = isfriend;
    }

    /**
     * Member record that differs from QueryGroupsEntity.Users: it has no GroupMember_ fields,
     * Member_Type, Member_SignDay or money fields, and adds Alipay, Token, SignTime, CertNo,
     * Birthday and Gender. The two types are therefore not interchangeable even where field names
     * match.
     */
    public static class Info {

        int Member_ID;
        String Member_Name;
        String Member_Image;
        String Member_Phone;
        String Member_AndroidCode;
        String Member_IOSCode;
        String Member_Alipay;
        String Member_PayCode;
        String Member_Token;
        String Member_CookieCode;
        String Member_Remark;
        /**
         * Sign time is a String, while QueryGroupsEntity.Users keeps Member_SignDay as an int; a
         * value from one needs conversion before it can go into the other.
         */
        String Member_SignTime;
        int Member_Status;
        int Member_VipLevel;
        /**
         * The only floating-point field here, so arithmetic on it carries binary rounding like the
         * money fields elsewhere.
         */
        double Member_Credit;
        String Member_Create;
        String Member_TempID;
        String Member_LastLogin;
        String Member_CertNo;
        /**
         * Birthday and Gender are Strings that are stored without any date or value check, so an
         * empty or malformed value is kept and returned unchanged.
         */
        String Member_Birthday;
        String Member_Gender;
        String Member_InviteImage;
        String Member_Area;
        String Member_InviteCode;
        String Member_OpenID;
        int Member_Friendship;
        String Member_VipLimit;
        String Member_LoginPwd;
        String Member_TradingPwd;
        String Member_FindCode;

        public String getMember_Area() {
            return Member_Area;
        }

        /**
         * Setters whose parameter starts with a lower-case letter assign the field by its bare
         * name. setMember_ID uses the field's exact name as its parameter, so it needs this.;
         * without it, setMember_ID(42) would assign 42 to the parameter, and getMember_ID would
         * still return 0.
         */
        public void setMember_Area(String member_Area) {
            Member_Area = member_Area;
        }

        public int getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(int Member_ID) {
            this.Member_ID = Member_ID;
        }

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

        public int getMember_Friendship() {
            return Member_Friendship;
        }

        public void setMember_Friendship(int member_Friendship) {
            Member_Friendship = member_Friendship;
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

        public String getMember_Remark() {
            return Member_Remark;
        }

        public void setMember_Remark(String member_Remark) {
            Member_Remark = member_Remark;
        }
    }
}
