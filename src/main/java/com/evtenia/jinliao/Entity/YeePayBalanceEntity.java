package com.evtenia.jinliao.Entity;

/**
 * Reply of yeepaybalance: the YeePay wallet balance as text, e.g. "12.50".
 */
public class YeePayBalanceEntity extends BaseEntity {

    String balance;

    public String getBalance() {
        return balance;
    }
}
