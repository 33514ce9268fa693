/*
 * Callbacks a class passes to DoHttp to receive request results.
 */
package com.evtenia.jinliao.Interface;

import com.evtenia.jinliao.Models.ResultModel;

public interface HttpListener {
    public void HttpFinished(String log);
    public void HttpCallBack(ResultModel result);
}
