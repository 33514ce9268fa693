package com.evtenia.jinliao.Entity;

/**
 * Reply of cash, withdraw and yeepaywithdraw. url is the payment web page to open; it is null or
 * empty when there is nothing to open.
 */
public class CashEntity extends BaseEntity {

    String url;

    public String getUrl() {
        return url;
    }
}
