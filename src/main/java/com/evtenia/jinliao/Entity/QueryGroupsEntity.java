/*
 * Holds the result of a group lookup as plain mutable data: a numeric result code, one Group, one
 * Groupmember record, an isowner value and a list of Users, each with a matching getter and
 * setter. The three nested static classes are standalone records that the outer object only points
 * to. None of them reads or changes another, and no accessor checks or converts a value. Nothing
 * requires an order of calls, so an object can be built empty and filled field by field. Any field
 * never set keeps its Java default, 0 for numbers and null for references, except the three Group
 * fields that are given starting values.
 */
package com.evtenia.jinliao.Entity;

import java.util.List;

public class QueryGroupsEntity {

    /**
     * Status code of the lookup, stored exactly as given; it stays 0 until setResult runs, so a 0
     * read here cannot be told apart from a result that was never filled in.
     */
    int result;
    /**
     * A single Group object despite the plural field name; it is null until setGroups is called,
     * so a reader must check it before calling any Group getter.
     */
    Group groups;
    /**
     * Membership record held next to the group; it is independent of the users list, so changing
     * one does not update the other.
     */
    Groupmember groupmember;
    /**
     * Kept as an int rather than a boolean, so any integer can be stored; the class gives no
     * meaning to particular values, and the default is 0.
     */
    int isowner;
    /**
     * The getter returns this same List reference and the setter stores the caller's list as it
     * is, so adding or removing entries through either side changes what every holder of this
     * object sees; it is null, not empty, until set.
     */
    List<Users> users;

    public Groupmember getGroupmember() {
        return groupmember;
    }

    public void setGroupmember(Groupmember groupmember) {
        this.groupmember = groupmember;
    }

    public int getIsowner() {
        return isowner;
    }

    public void setIsowner(int isowner) {
        this.isowner = isowner;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<Users> getUsers() {
        return users;
    }

    public void setUsers(List<Users> users) {
        this.users = users;
    }

    public Group getGroups() {
        return groups;
    }

    public void setGroups(Group groups) {
        this.groups = groups;
    }

    /**
     * Group record in which each getGroups_X/setGroups_X pair reads or writes only the field of
     * the same name, with no range or null checks.
     */
    public static class Group {

        int Groups_ID;
        String Groups_Image;
        String Groups_Name;
        int Groups_Member;
        /**
         * Count and Member are separate ints with no check between them, so a Count below Member,
         * or a negative value, is stored and returned as given.
         */
        int Groups_Count;
        int Groups_NeedVerify;
        String Groups_Notice;
        String Groups_InviteImage;
        /**
         * Status, ban day count and ban time start with explicit values, so a Group that is
         * created and never filled reports 0, 0 and a non-null string here, while its other fields
         * stay 0 or null.
         */
        int Groups_Status=0;
        int Groups_BanDay=0;
        String Groups_BanLastTime="";

        public String getGroups_InviteImage() {
            return Groups_InviteImage;
        }

        /**
         * The parameter differs from the field only in the case of its first letter, so the bare
         * name on the left is the field. Where the parameter has the field's exact name, as in
         * setGroups_ID, this. is required; without it the parameter is assigned to itself and the
         * field keeps 0.
         */
        public void setGroups_InviteImage(String groups_InviteImage) {
            Groups_InviteImage = groups_InviteImage;
        }

        public String getGroups_Notice() {
            return Groups_Notice;
        }

        public void setGroups_Notice(String groups_Notice) {
            Groups_Notice = groups_Notice;
        }

        public int getGroups_NeedVerify() {
            return Groups_NeedVerify;
        }

        public void setGroups_NeedVerify(int groups_NeedVerify) {
            Groups_NeedVerify = groups_NeedVerify;
        }

        public int getGroups_ID() {
            return Groups_ID;
        }

        public void setGroups_ID(int Groups_ID) {
            this.Groups_ID = Groups_ID;
        }

        public String getGroups_Name() {
            return Groups_Name;
        }

        public void setGroups_Name(String Groups_Name) {
            this.Groups_Name = Groups_Name;
        }

        public String getGroups_Image() {
            return Groups_Image;
        }

        public void setGroups_Image(String Groups_Image) {
            this.Groups_Image = Groups_Image;
        }

        public int getGroups_Member() {
            return Groups_Member;
        }

        public void setGroups_Member(int Groups_Member) {
            this.Groups_Member = Groups_Member;
        }

        public int getGroups_Count() {
            return Groups_Count;
        }

        public void setGroups_Count(int Groups_Count) {
            this.Groups_Count = Groups_Count;
        }

        public int getGroups_Status() {
            return Groups_Status;
        }

        public void setGroups_Status(int groups_Status) {
            Groups_Status = groups_Status;
        }

        public int getGroups_BanDay() {
            return Groups_BanDay;
        }

        public void setGroups_BanDay(int groups_BanDay) {
            Groups_BanDay = groups_BanDay;
        }

        public String getGroups_BanLastTime() {
            return Groups_BanLastTime;
        }

        public void setGroups_BanLastTime(String groups_BanLastTime) {
            Groups_BanLastTime = groups_BanLastTime;
        }
    }

    /**
     * Single membership record; GroupMember_Groups and GroupMember_Member are plain ints with no
     * link to a Group or Users object, so nothing here keeps them consistent with those objects.
     */
    public static class Groupmember {

        int GroupMember_ID;
        int GroupMember_Groups;
        int GroupMember_Member;
        String GroupMember_Name;
        /**
         * Creation time is held as a String, so it is not parsed or validated when set; it must be
         * parsed first before times can be compared or ordered.
         */
        String GroupMember_Create;
        int GroupMember_NickShow;
        int GroupMember_JoinMember;
        /**
         * Save, JoinMember, NickShow and PrivateSet are ints that the class never checks or
         * converts, so each getter returns exactly the last value set, or 0.
         */
        int GroupMember_Save;
        String GroupMember_JoinMethod;
        int GroupMember_PrivateSet;

        public int getGroupMember_ID() {
            return GroupMember_ID;
        }

        public void setGroupMember_ID(int GroupMember_ID) {
            this.GroupMember_ID = GroupMember_ID;
        }

        public int getGroupMember_Groups() {
            return GroupMember_Groups;
        }

        public void setGroupMember_Groups(int GroupMember_Groups) {
            this.GroupMember_Groups = GroupMember_Groups;
        }

        public int getGroupMember_Member() {
            return GroupMember_Member;
        }

        public void setGroupMember_Member(int GroupMember_Member) {
            this.GroupMember_Member = GroupMember_Member;
        }

        public int getGroupMember_PrivateSet() {
            return GroupMember_PrivateSet;
        }

        public void setGroupMember_PrivateSet(int groupMember_PrivateSet) {
            GroupMember_PrivateSet = groupMember_PrivateSet;
        }

        public int getGroupMember_Save() {
            return GroupMember_Save;
        }

        public void setGroupMember_Save(int GroupMember_Save) {
            this.GroupMember_Save = GroupMember_Save;
        }
        public int getGroupMember_JoinMember() {
            return GroupMember_JoinMember;
        }

        public void setGroupMember_JoinMember(int groupMember_JoinMember) {
            GroupMember_JoinMember = groupMember_JoinMember;
        }

        public int getGroupMember_NickShow() {
            return GroupMember_NickShow;
        }

        public void setGroupMember_NickShow(int groupMember_NickShow) {
            GroupMember_NickShow = groupMember_NickShow;
        }

        public String getGroupMember_Name() {
            return GroupMember_Name;
        }

        public void setGroupMember_Name(String GroupMember_Name) {
            this.GroupMember_Name = GroupMember_Name;
        }

        public String getGroupMember_Create() {
            return GroupMember_Create;
        }

        public void setGroupMember_Create(String GroupMember_Create) {
            this.GroupMember_Create = GroupMember_Create;
        }

        public String getGroupMember_JoinMethod() {
            return GroupMember_JoinMethod;
        }

        public void setGroupMember_JoinMethod(String groupMember_JoinMethod) {
            GroupMember_JoinMethod = groupMember_JoinMethod;
        }
    }

    /**
     * Per-user entry of the users list that combines account fields (Member_ prefix) with this
     * user's membership fields (GroupMember_ prefix). The membership values are held per user and
     * are not tied to the outer groupmember field.
     */
    public static class Users {

        int Member_ID;
        String Member_Image;
        String Member_Name;
        String Member_AndroidCode;
        String Member_IOSCode;
        String Member_Phone;
        String Member_Area;
        String Member_CookieCode;
        String Member_PayCode;
        int Member_Status;
        int Member_Type;
        int Member_VipLevel;
        /**
         * Credit, frozen money and money are doubles, so sums carry binary rounding; for example
         * 0.1 + 0.2 gives 0.30000000000000004, so round or format them before showing or
         * comparing.
         */
        double Member_Credit;
        String Member_Create;
        String Member_TempID;
        String Member_LastLogin;
        String Member_FindCode;
        String Member_TradingPwd;
        String Member_LoginPwd;
        /**
         * GroupMember_Name and GroupMember_JoinMethod also exist on Groupmember as separate
         * fields; a value set on one class is not seen by the other.
         */
        String GroupMember_Name;
        String GroupMember_AtName;
        /**
         * Manage, private-set and friendship values are ints with no range check, so whatever
         * integer is set comes back unchanged.
         */
        int GroupMember_Manage;
        int GroupMember_PrivateSet;
        int GroupMember_IsFriendship;
        String Member_InviteImage;
        String Member_InviteCode;
        String Member_OpenID;
        String Member_Remark;
        double Member_FrozenMoney;
        double Member_Money;
        String GroupMember_JoinMethod;
        String Member_VipLimit;
        int Member_SignDay;
        int Member_Friendship;

        public String getGroupMember_JoinMethod() {
            return GroupMember_JoinMethod;
        }

        public void setGroupMember_JoinMethod(String groupMember_JoinMethod) {
            GroupMember_JoinMethod = groupMember_JoinMethod;
        }

        public int getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(int Member_ID) {
            this.Member_ID = Member_ID;
        }

        public int getGroupMember_PrivateSet() {
            return GroupMember_PrivateSet;
        }

        public void setGroupMember_PrivateSet(int groupMember_PrivateSet) {
            GroupMember_PrivateSet = groupMember_PrivateSet;
        }

        public int getGroupMember_IsFriendship() {
            return GroupMember_IsFriendship;
        }

        public void setGroupMember_IsFriendship(int groupMember_IsFriendship) {
            GroupMember_IsFriendship = groupMember_IsFriendship;
        }

        public String getMember_PayCode() {
            return Member_PayCode;
        }

        public void setMember_PayCode(String member_PayCode) {
            Member_PayCode = member_PayCode;
        }

        public String getMember_Area() {
            return Member_Area;
        }

        public void setMember_Area(String member_Area) {
            Member_Area = member_Area;
        }

        public String getGroupMember_Name() {
            return GroupMember_Name;
        }

        public void setGroupMember_Name(String groupMember_Name) {
            GroupMember_Name = groupMember_Name;
        }

        public int getGroupMember_Manage() {
            return GroupMember_Manage;
        }

        public void setGroupMember_Manage(int groupMember_Manage) {
            GroupMember_Manage = groupMember_Manage;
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

        public String getMember_Remark() {
            return Member_Remark;
        }

        public void setMember_Remark(String member_Remark) {
            Member_Remark = member_Remark;
        }

        public String getGroupMember_AtName() {
            return GroupMember_AtName;
        }

        public void setGroupMember_AtName(String groupMember_AtName) {
            GroupMember_AtName = groupMember_AtName;
        }

        public double getMember_Money() {
            return Member_Money;
        }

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
