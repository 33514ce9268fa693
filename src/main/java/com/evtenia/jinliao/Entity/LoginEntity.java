/*
 * Wraps an int result and one Info record describing a member, with no behaviour beyond storing
 * and returning values. Info holds ints, Strings and doubles behind paired accessors; no setter
 * validates or converts its argument, and no getter derives anything. Until it is set, info is
 * null, so calling getInfo().getMember_ID() on such an entity throws NullPointerException. Both
 * classes rely on the implicit no-arg constructor, so every field starts at its Java default.
 */
package com.evtenia.jinliao.Entity;

public class LoginEntity {
    int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }



    /**
     * getInfo is declared above the info field; the field is still in scope here because Java
     * field scope covers the whole class body.
     */
    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * info holds a reference, not a copy: an Info passed to setInfo and changed afterwards shows
     * those changes through getInfo.
     */
    Info info;

    /**
     * Static nested member record, built without an outer LoginEntity; it repeats many of the
     * Member_ fields of GiftDetailEntity.LLst but is a separate type, so values have to be copied
     * field by field between them.
     */
    public static class Info{
        /**
         * Member_ID is a raw int; 0 is both its default and a value a setter may store, so the two
         * cases look the same.
         */
        int Member_ID;

        public int getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(int value) {
            this.Member_ID = value;
        }

        /**
         * Member_Status, Member_VipLevel and Member_Type are unvalidated ints; no allowed values
         * are defined in this class.
         */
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

        /**
         * Member_SignDay is an int with no bounds, so negative or very large values are kept as
         * given.
         */
        int Member_SignDay;

        public int getMember_SignDay() {
            return Member_SignDay;
        }

        public void setMember_SignDay(int value) {
            this.Member_SignDay = value;
        }

        /**
         * The String fields from here on are null until their setters run; an empty string and
         * null are stored as distinct values.
         */
        String Member_OpenID;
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

        /**
         * Member_VipLimit is text, not a number or date; it is stored unparsed, so any format
         * passes through.
         */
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

        /**
         * Member_Create and Member_LastLogin are unparsed Strings, so comparing them compares
         * text, not time.
         */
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

        /**
         * Member_FindCode, Member_CookieCode, Member_IOSCode and Member_AndroidCode are
         * independent Strings; setting one leaves the others unchanged.
         */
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

        /**
         * Member_Token is stored and returned as the same String reference; nothing here clears or
         * replaces it apart from an explicit setMember_Token call.
         */
        String Member_Token;

        public String getMember_Token() {
            return Member_Token;
        }

        public void setMember_Token(String value) {
            this.Member_Token = value;
        }

        /**
         * Member_Credit, Member_Money and Member_FrozenMoney are doubles, so a stored 0.1 is the
         * nearest binary fraction and sums of such values can differ from the decimal result in
         * the last digits.
         */
        double Member_Credit;

        public double getMember_Credit() {
            return Member_Credit;
        }

        public void setMember_Credit(double value) {
            this.Member_Credit = value;
        }

        double Member_Money;

        public double getMember_Money() {
            return Member_Money;
        }

        public void setMember_Money(double value) {
            this.Member_Money = value;
        }

        /**
         * Member_FrozenMoney is kept apart from Member_Money; no method subtracts one from the
         * other.
         */
        double Member_FrozenMoney;

        public double getMember_FrozenMoney() {
            return Member_FrozenMoney;
        }

        public void setMember_FrozenMoney(double value) {
            this.Member_FrozenMoney = value;
        }



    }
}
