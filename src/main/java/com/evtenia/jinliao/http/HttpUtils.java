/*
 * Wraps xUtils x.http() for form POSTs, GETs, multipart uploads and file downloads. Post and
 * uploadFile check connectivity first. They prefix the path with the base URL from the jinliao.api
 * system property and add the app version as a body parameter. They report each outcome through
 * HttpPostCallback, with the Success or Error constant plus the response body or an error message,
 * and then call Finished. Get reports through HttpGetCallback. downloadFile delegates progress and
 * results to an HttpFileCallback.
 */
package com.evtenia.jinliao.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Utils.CommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {

    public static final String Error = "error";
    public static final String Success = "success";

    /**
     * PostCallback carries a state constant and either the response body or an error message.
     * Finished follows every outcome.
     */
    public interface HttpPostCallback {
        void PostCallback(String state, String HttpResult);
        void Finished();
    }

    public interface HttpGetCallback {
        void GetCallback(String state, String HttpResult);
        void Finished();
    }

    public static void Post(HashMap<String, String> params, String url, final HttpPostCallback HPC) {

        // When offline, the callback fires synchronously with Error, followed by Finished, and no
        // request is sent.
        if(!isNetworkOpened()){
            HPC.PostCallback(Error, "网络断开，请检查网络");
            HPC.Finished();
            return;
        }

        RequestParams requestParams = new RequestParams(System.getProperty("jinliao.api", "https://api.example") + url);
        requestParams.setReadTimeout(2 * 60 * 1000);
        requestParams.addBodyParameter("version", CommonUtil.getVersionName(App.getContext()));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null key or value in params throws NullPointerException at toString().
            requestParams.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
        }
        //超时时间10min
        requestParams.setConnectTimeout(10 * 60 * 1000);
        // This replaces the 2-minute read timeout set above.
        requestParams.setReadTimeout(10 * 60 * 1000);
        //重连3次
        requestParams.setMaxRetryCount(3);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        HPC.PostCallback(Success, s);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        HPC.PostCallback(Error, throwable.getMessage());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                        // A cancel is reported to the caller the same way as an error.
                        HPC.PostCallback(Error, e.getMessage());
                    }

                    @Override
                    public void onFinished() {
                        HPC.Finished();
                    }
                }
        );
    }

    /**
     * The caller supplies the full URL in params, and those params are mutated here. There is no
     * connectivity check.
     */
    public static void Get(RequestParams params, final HttpGetCallback HGC) {
        //超时时间10min
        params.setConnectTimeout(10 * 60 * 1000);
        params.setReadTimeout(10 * 60 * 1000);
        //重连3次
        params.setMaxRetryCount(3);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HGC.GetCallback(Success, s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors pass an empty string instead of the message. Cancels call nothing except
                // Finished from onFinished.
                HGC.GetCallback(Error, "");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                HGC.Finished();
            }
        });
    }
    /**
     * Each value must be a String or a File. Any other type throws ClassCastException at the cast.
     * A null map sends only the version field.
     */
    public static void uploadFile(HashMap<String, Object> params, String url, final HttpPostCallback HPC) {

        if(!isNetworkOpened()){
            HPC.PostCallback(Error, "网络断开，请检查网络");
            HPC.Finished();
            return;
        }

        RequestParams requestParams = new RequestParams(System.getProperty("jinliao.api", "https://api.example") + url);
        // Multipart encoding is needed so File values are sent as file parts.
        requestParams.setMultipart(true);
        requestParams.setReadTimeout(2 * 60 * 1000);
        requestParams.addBodyParameter("version", CommonUtil.getVersionName(App.getContext()));
        if (null != params) {
            for (String key : params.keySet()) {
                if (params.get(key) instanceof String) {
                    requestParams.addBodyParameter(key, (String) params.get(key));
                } else {
                    ((File) params.get(key)).toString();
                    requestParams.addBodyParameter(key, (File) params.get(key), "");
                }
            }
        }

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HPC.PostCallback(Success, s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                HPC.PostCallback(Error, throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                HPC.PostCallback(Error, e.getMessage());
            }

            @Override
            public void onFinished() {
                HPC.Finished();
            }
        });


    }

    /**
     * Uses url as given, with no base prefix. If offline it returns null without calling the
     * callback. Otherwise it returns a handle the caller can use to cancel.
     */
    public static Callback.Cancelable downloadFile(Context context, String url, String path, HttpFileCallback<File> callback) {

        if(!isNetworkOpened()){
            return null;
        }

        callback.setCtx(context);
        callback.setShowDialog(true);
        RequestParams requestParams = new RequestParams(url);
        // With autoResume, the download can continue from an existing partial file at path.
        requestParams.setAutoResume(true);
        requestParams.setSaveFilePath(path);
        Callback.Cancelable cancelable = x.http().get(requestParams, callback);
        return cancelable;
    }

    public static boolean isNetworkOpened(){
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network shows a toast and returns false. An active but unavailable network
        // returns false with no toast.
        if(null != cm.getActiveNetworkInfo()){
            return cm.getActiveNetworkInfo().isAvailable();
        }else{
            Toast.makeText(App.getContext(), "网络断开，请检查网络", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

}
