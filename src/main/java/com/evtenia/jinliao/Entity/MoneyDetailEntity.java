/*
 * Holds a two-level record set as plain mutable data. The outer object carries a result, a count
 * and a list of LL entries. Each LL carries year, month, income, expend, totalincome and a month
 * name, plus its own list of LLS entries, and each LLS carries one set of Bill_ fields. No method
 * computes, checks or converts anything: every getter returns exactly what the matching setter or
 * a direct field write last stored, and unset fields stay 0, 0.0 or null. Nothing ties count to
 * the list size or the LL totals to the sums of their LLS entries, so callers that need those to
 * agree must keep them in step themselves.
 */
package com.evtenia.jinliao.Entity;

import java.util.List;

public class MoneyDetailEntity {
    /**
     * Fields have package access, so any class in com.evtenia.jinliao.Entity can read or write
     * them directly and bypass the accessors.
     */
    int result;
    int count;
    /**
     * Null until setList is called, so code that iterates it must handle null.
     */
    List<LL> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<LL> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list, or to
     * the one returned by getList, show up in this object.
     */
    public void setList(List<LL> list) {
        this.list = list;
    }

    /**
     * Static nested, so an LL can be created and filled without an outer MoneyDetailEntity
     * instance.
     */
    public static class LL {
        int year;
        int month;
        int income;
        int expend;
        /**
         * Stored on its own and not derived from income or expend; reading it gives whatever was
         * last set, with no arithmetic applied.
         */
        int totalincome;
        String monthname;
        List<LLS> list;

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getIncome() {
            return income;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public int getExpend() {
            return expend;
        }

        public void setExpend(int expend) {
            this.expend = expend;
        }

        public int getTotalincome() {
            return totalincome;
        }

        public void setTotalincome(int totalincome) {
            this.totalincome = totalincome;
        }

        public String getMonthname() {
            return monthname;
        }

        public void setMonthname(String monthname) {
            this.monthname = monthname;
        }

        public List<LLS> getList() {
            return list;
        }

        public void setList(List<LLS> list) {
            this.list = list;
        }
    }

    /**
     * Also static nested; an LLS instance holds no link back to the LL whose list contains it.
     */
    public static class LLS {
        int Bill_ID;
        int Bill_Type;
        int Bill_Member;
        int Bill_Money;
        int Bill_CashBalance;
        int Bill_StableBalance;
        int Bill_Merchant;
        int Bill_PlatformGift;
        int Bill_MerchantGift;
        int Bill_Procedures;
        int Bill_Orders;
        String Bill_Name;
        String Bill_Content;
        String Bill_Create;
        String Bill_Image;
        /**
         * The one double among the Bill_ numeric fields. The others are int and hold only whole
         * values, so a fractional input must be converted before it is set on them.
         */
        double Bill_Balance;

        /**
         * These income, expend and monthname fields are separate from the same-named ones on LL;
         * setting one never changes the other.
         */
        int income;
        int expend;

        String monthname;

        /**
         * Private, unlike every other field here, so code in the same package can change it only
         * through setLayoutType.
         */
        private int layoutType;

        public int getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        public int getIncome() {
            return income;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public int getExpend() {
            return expend;
        }

        public void setExpend(int expend) {
            this.expend = expend;
        }

        public String getMonthname() {
            return monthname;
        }

        public void setMonthname(String monthname) {
            this.monthname = monthname;
        }

        public int getBill_ID() {
            return Bill_ID;
        }

        public void setBill_ID(int bill_ID) {
            // Assignment without this. works only because the parameter bill_ID differs in case
            // from the field Bill_ID. A parameter named exactly Bill_ID would shadow the field,
            // turning this into a self-assignment that leaves the field unchanged.
            Bill_ID = bill_ID;
        }

        public int getBill_Type() {
            return Bill_Type;
        }

        public void setBill_Type(int bill_Type) {
            Bill_Type = bill_Type;
        }

        public int getBill_Member() {
            return Bill_Member;
        }

        public void setBill_Member(int bill_Member) {
            Bill_Member = bill_Member;
        }

        public int getBill_Money() {
            return Bill_Money;
        }

        public void setBill_Money(int bill_Money) {
            Bill_Money = bill_Money;
        }

        public int getBill_CashBalance() {
            return Bill_CashBalance;
        }

        public void setBill_CashBalance(int bill_CashBalance) {
            Bill_CashBalance = bill_CashBalance;
        }

        public int getBill_StableBalance() {
            return Bill_StableBalance;
        }

        public void setBill_StableBalance(int bill_StableBalance) {
            Bill_StableBalance = bill_StableBalance;
        }

        public int getBill_Merchant() {
            return Bill_Merchant;
        }

        public void setBill_Merchant(int bill_Merchant) {
            Bill_Merchant = bill_Merchant;
        }

        public int getBill_PlatformGift() {
            return Bill_PlatformGift;
        }

        public void setBill_PlatformGift(int bill_PlatformGift) {
            Bill_PlatformGift = bill_PlatformGift;
        }

        public int getBill_MerchantGift() {
            return Bill_MerchantGift;
        }

        public void setBill_MerchantGift(int bill_MerchantGift) {
            Bill_MerchantGift = bill_MerchantGift;
        }

        public int getBill_Procedures() {
            return Bill_Procedures;
        }

        public void setBill_Procedures(int bill_Procedures) {
            Bill_Procedures = bill_Procedures;
        }

        public int getBill_Orders() {
            return Bill_Orders;
        }

        public void setBill_Orders(int bill_Orders) {
            Bill_Orders = bill_Orders;
        }

        public String getBill_Name() {
            return Bill_Name;
        }

        public void setBill_Name(String bill_Name) {
            Bill_Name = bill_Name;
        }

        public String getBill_Content() {
            return Bill_Content;
        }

        public void setBill_Content(String bill_Content) {
            Bill_Content = bill_Content;
        }

        public String getBill_Create() {
            return Bill_Create;
        }

        public void setBill_Create(String bill_Create) {
            Bill_Create = bill_Create;
        }

        public String getBill_Image() {
            return Bill_Image;
        }

        public void setBill_Image(String bill_Image) {
            Bill_Image = bill_Image;
        }

        public double getBill_Balance() {
            return Bill_Balance;
        }

        public void setBill_Balance(double bill_Balance) {
            Bill_Balance = bill_Balance;
        }
    }
}
