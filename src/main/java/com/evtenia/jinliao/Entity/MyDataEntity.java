/*
 * Wraps one member record as plain mutable data: the outer object pairs a result number with a
 * single Info object, and Info holds the Member_ fields as ints, Strings and doubles with one
 * getter and setter each. The accessors only store and return values, with no parsing, formatting
 * or range checks. Strings such as Member_Create, Member_Birthday or Member_VipLimit therefore
 * stay whatever text was set, and numeric fields stay 0 or 0.0 until assigned. getInfo returns
 * null until setInfo or a direct field write supplies an Info.
 */
package com.evtenia.jinliao.Entity;

public class MyDataEntity {
    /**
     * Package-private like every field in this file, so classes in the same package can assign it
     * directly without setResult.
     */
    int result;
    /**
     * Shared by reference: setInfo stores the passed object itself, so changes made through either
     * reference are seen by both holders.
     */
    Info info;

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

    /**
     * Static nested and public, so an Info can be built and filled on its own and attached later
     * with setInfo.
     */
    public static class Info {
        /**
         * The int fields default to 0 when never set, so a reader cannot tell an unset Member_ID,
         * Member_VipLevel, Member_Status, Member_Type or Member_SignDay from one explicitly set to
         * 0.
         */
        int Member_ID;
        int Member_VipLevel;
        int Member_Status;
        int Member_Type;
        int Member_SignDay;
        /**
         * Every String field from here down is stored verbatim, so trimming, letter case and
         * format are whatever the setter's caller supplied.
         */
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
         * Member_Credit, Member_Money and Member_FrozenMoney are double, so amounts keep fractions
         * but follow binary floating-point rounding. For example, 0.1 + 0.2 does not equal 0.3
         * exactly, so equality tests on these values can fail.
         */
        double Member_Credit;
        double Member_Money;
        double Member_FrozenMoney;

        /**
         * Declared apart from the other String fields but handled the same way: null until
         * setMember_RealName is called.
         */
        String Member_RealName;

        /**
         * Getters return the stored reference with no defaulting, so a String field that was never
         * set comes back as null.
         */
        public String getMember_RealName() {
            return Member_RealName;
        }

        public void setMember_RealName(String member_RealName) {
            Member_RealName = member_RealName;
        }

        public int getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(int member_ID) {
            // The parameter starts lower-case while the field starts upper-case, which lets this
            // line reach the field without this. A parameter named exactly Member_ID would shadow
            // the field, and the assignment would change nothing.
            Member_ID = member_ID;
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

        public int getMember_Type() {
            return Member_Type;
        }

        public void setMember_Type(int member_Type) {
            Member_Type = member_Type;
        }

        public int getMember_SignDay() {
            return Member_SignDay;
        }

        /**
         * Plain int with no bounds; a negative or any other value is stored exactly as given.
         */
        public void setMember_SignDay(int member_SignDay) {
            Member_SignDay = member_SignDay;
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

        public double getMember_Credit() {
            return Member_Credit;
        }

        public void setMember_Credit(double member_Credit) {
            Member_Credit = member_Credit;
        }

        public double getMember_Money() {
            return Member_Money;
        }

        /**
         * Overwrites the previous value outright; no other field such as Member_FrozenMoney or
         * Member_Credit is adjusted alongside it.
         */
        public void setMember_Money(double member_Money) {
            Member_Money = member_Money;
        }

        public double getMember_FrozenMoney() {
            return Member_FrozenMoney;
        }

        public void setMember_FrozenMoney(double member_FrozenMoney) {
            Member_FrozenMoney = member_FrozenMoney;
        }
    }
}
