/*
 * Holds a response as an integer result code plus a JSON payload, read and written through plain
 * getters and setters.
 */
package com.evtenia.jinliao.Entity;

import org.json.JSONObject;

public class WXCashEntity {

    int result;
    JSONObject wxdata;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public JSONObject getWxdata() {
        return wxdata;
    }

    public void setWxdata(JSONObject wxdata) {
        this.wxdata = wxdata;
    }
}
