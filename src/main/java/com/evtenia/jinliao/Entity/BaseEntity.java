/*
 * Reply wrapper that carries just an integer result status.
 */
package com.evtenia.jinliao.Entity;

public class BaseEntity {

    int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
