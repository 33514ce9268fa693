/*
 * Holds one record combining friendship fields and member fields as a plain mutable object. Each
 * field has a getter and a setter that read or write it with no check or conversion. Nothing is
 * computed or validated, so any value, including negative numbers or null strings, is stored as
 * given. The fields are package-private, so other classes in this package can read and write them
 * directly without the setters.
 */
package com.evtenia.jinliao.Models;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every int and double at
 * zero and every String null until set.
 */
public class MemberModel {
    /**
     * Accessor names keep the field names as written, underscores and capitals included; for
     * example, _rowNumber is read by get_rowNumber.
     */
    int _rowNumber;

    public int get_rowNumber() { return _rowNumber; }
    public void set_rowNumber(int value) { this._rowNumber = value; }

    /**
     * An unset int reads as 0, so a caller cannot tell a missing value from an explicit 0.
     */
    int Friendship_ID;

    public int getFriendship_ID() { return Friendship_ID; }
    public void setFriendship_ID(int value) { this.Friendship_ID = value; }

    /**
     * Friendship_Member and Friendship_Target are stored independently, and nothing stops both
     * from holding the same number.
     */
    int Friendship_Member;

    public int getFriendship_Member() { return Friendship_Member; }
    public void setFriendship_Member(int value) { this.Friendship_Member = value; }

    int Friendship_Target;

    public int getFriendship_Target() { return Friendship_Target; }
    public void setFriendship_Target(int value) { this.Friendship_Target = value; }

    /**
     * Status values are raw ints; what each number means is decided outside this class.
     */
    int Friendship_Status;

    public int getFriendship_Status() { return Friendship_Status; }
    public void setFriendship_Status(int value) { this.Friendship_Status = value; }

    /**
     * Member_ID and the friendship ints are separate fields, and this class does not check that
     * they agree.
     */
    int Member_ID;

    public int getMember_ID() { return Member_ID; }
    public void setMember_ID(int value) { this.Member_ID = value; }

    int Member_Status;

    public int getMember_Status() { return Member_Status; }
    public void setMember_Status(int value) { this.Member_Status = value; }

    int Member_Type;

    public int getMember_Type() { return Member_Type; }
    public void setMember_Type(int value) { this.Member_Type = value; }

    /**
     * Member_SignDay is an int while Member_SignTime is a String, and nothing here keeps the two
     * consistent.
     */
    int Member_SignDay;

    public int getMember_SignDay() { return Member_SignDay; }
    public void setMember_SignDay(int value) { this.Member_SignDay = value; }

    int Member_VipLevel;

    public int getMember_VipLevel() { return Member_VipLevel; }
    public void setMember_VipLevel(int value) { this.Member_VipLevel = value; }

    /**
     * Like every String field, this stays null until set, so callers that compare or sort on it
     * must handle null.
     */
    String Friendship_Index;

    public String getFriendship_Index() { return Friendship_Index; }
    public void setFriendship_Index(String value) { this.Friendship_Index = value; }

    /**
     * Kept as a string exactly as supplied; no parsing or format check is done.
     */
    String Friendship_Create;

    public String getFriendship_Create() { return Friendship_Create; }
    public void setFriendship_Create(String value) { this.Friendship_Create = value; }

    String Member_OpenID;

    public String getMember_OpenID() { return Member_OpenID; }
    public void setMember_OpenID(String value) { this.Member_OpenID = value; }

    String Member_TempID;

    public String getMember_TempID() { return Member_TempID; }
    public void setMember_TempID(String value) { this.Member_TempID = value; }

    String Member_Name;

    public String getMember_Name() { return Member_Name; }
    public void setMember_Name(String value) { this.Member_Name = value; }

    String Member_Image;

    public String getMember_Image() { return Member_Image; }
    public void setMember_Image(String value) { this.Member_Image = value; }

    String Member_Phone;

    public String getMember_Phone() { return Member_Phone; }
    public void setMember_Phone(String value) { this.Member_Phone = value; }

    String Member_VipLimit;

    public String getMember_VipLimit() { return Member_VipLimit; }
    public void setMember_VipLimit(String value) { this.Member_VipLimit = value; }

    String Member_LoginPwd;

    public String getMember_LoginPwd() { return Member_LoginPwd; }
    public void setMember_LoginPwd(String value) { this.Member_LoginPwd = value; }

    String Member_TradingPwd;

    public String getMember_TradingPwd() { return Member_TradingPwd; }
    public void setMember_TradingPwd(String value) { this.Member_TradingPwd = value; }

    String Member_Create;

    public String getMember_Create() { return Member_Create; }
    public void setMember_Create(String value) { this.Member_Create = value; }

    String Member_LastLogin;

    public String getMember_LastLogin() { return Member_LastLogin; }
    public void setMember_LastLogin(String value) { this.Member_LastLogin = value; }

    String Member_FindCode;

    public String getMember_FindCode() { return Member_FindCode; }
    public void setMember_FindCode(String value) { this.Member_FindCode = value; }

    String Member_CookieCode;

    public String getMember_CookieCode() { return Member_CookieCode; }
    public void setMember_CookieCode(String value) { this.Member_CookieCode = value; }

    String Member_IOSCode;

    public String getMember_IOSCode() { return Member_IOSCode; }
    public void setMember_IOSCode(String value) { this.Member_IOSCode = value; }

    String Member_AndroidCode;

    public String getMember_AndroidCode() { return Member_AndroidCode; }
    public void setMember_AndroidCode(String value) { this.Member_AndroidCode = value; }

    String Member_InviteCode;

    public String getMember_InviteCode() { return Member_InviteCode; }
    public void setMember_InviteCode(String value) { this.Member_InviteCode = value; }

    String Member_InviteImage;

    public String getMember_InviteImage() { return Member_InviteImage; }
    public void setMember_InviteImage(String value) { this.Member_InviteImage = value; }

    String Member_Email;

    public String getMember_Email() { return Member_Email; }
    public void setMember_Email(String value) { this.Member_Email = value; }

    String Member_Birthday;

    public String getMember_Birthday() { return Member_Birthday; }
    public void setMember_Birthday(String value) { this.Member_Birthday = value; }

    String Member_CertNo;

    public String getMember_CertNo() { return Member_CertNo; }
    public void setMember_CertNo(String value) { this.Member_CertNo = value; }

    String Member_Gender;

    public String getMember_Gender() { return Member_Gender; }
    public void setMember_Gender(String value) { this.Member_Gender = value; }

    String Member_Alipay;

    public String getMember_Alipay() { return Member_Alipay; }
    public void setMember_Alipay(String value) { this.Member_Alipay = value; }

    String Member_PayCode;

    public String getMember_PayCode() { return Member_PayCode; }
    public void setMember_PayCode(String value) { this.Member_PayCode = value; }

    String Member_SignTime;

    public String getMember_SignTime() { return Member_SignTime; }
    public void setMember_SignTime(String value) { this.Member_SignTime = value; }

    /**
     * Member_Remark and Friendship_Remark have separate accessors, so setting one leaves the other
     * unchanged.
     */
    String Member_Remark;

    public String getMember_Remark() { return Member_Remark; }
    public void setMember_Remark(String value) { this.Member_Remark = value; }

    String Friendship_Remark;

    public String getFriendship_Remark() { return Friendship_Remark; }
    public void setFriendship_Remark(String value) { this.Friendship_Remark = value; }

    /**
     * Passing null to a setter is allowed and simply stores null.
     */
    String Member_Token;

    public String getMember_Token() { return Member_Token; }
    public void setMember_Token(String value) { this.Member_Token = value; }

    /**
     * The three double fields use binary floating point, so sums carry rounding: adding 0.1 and
     * 0.2 gives 0.30000000000000004, not 0.3.
     */
    double Member_Credit;

    public double getMember_Credit() { return Member_Credit; }
    public void setMember_Credit(double value) { this.Member_Credit = value; }

    /**
     * Member_Money and Member_FrozenMoney are independent fields, and nothing here keeps one
     * within the other.
     */
    double Member_Money;

    public double getMember_Money() { return Member_Money; }
    public void setMember_Money(double value) { this.Member_Money = value; }

    /**
     * Defaults to 0.0 when never set, which reads the same as an explicit zero.
     */
    double Member_FrozenMoney;

    public double getMember_FrozenMoney() { return Member_FrozenMoney; }
    public void setMember_FrozenMoney(double value) { this.Member_FrozenMoney = value; }
}
