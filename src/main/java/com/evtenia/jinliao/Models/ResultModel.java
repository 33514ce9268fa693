package com.evtenia.jinliao.Models;

/**
 * One parsed server reply, built by JsonUtils.JsonAnalysis and handed to HttpListener.HttpCallBack.
 * methodName is the DoHttp request constant the reply belongs to; data is the parsed entity on
 * success, or the server message on failure ("" when the reply could not be read).
 */
public class ResultModel {
    String methodName;
    boolean success;
    Object data;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
