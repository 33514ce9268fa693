/*
 * Checks the server for a newer app version and, if the user agrees, downloads the new package and
 * opens the system installer. mainUpDateVersion reads the installed version name and code, then
 * sends a "getversion" request through DoHttp, which gets this object as its listener. In
 * HttpCallBack, a higher server version code opens a dialog whose confirm button starts
 * HttpUtils.downloadFile. The download callbacks drive a progress notification held in static
 * fields, so createNotification, run in onStarted, must come before updateNotification. On success
 * the package is handed to the installer, through a FileProvider URI on Android 7.0 and later.
 */
package com.evtenia.jinliao.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evtenia.jinliao.Entity.VersionsEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.http.HttpFileCallback;
import com.evtenia.jinliao.http.HttpUtils;

import java.io.File;
import java.util.HashMap;

public class UpDateVersionUtils implements HttpListener {
    private Activity activity;
    private int versionCode;//版本号
    private String VERSION_NAME;//APP版本名称
    /**
     * The static notification fields are shared by createNotification, updateNotification and the
     * download callbacks, and are rebuilt each time a download starts.
     */
    private static Notification notification;
    private static Notification.Builder nBuilder;
    private static NotificationManager notificationManager;
    private static RemoteViews contentView;
    private int type = 0;

    //type为1提示当前版本为最新版本，type为0不提示
    public UpDateVersionUtils(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Reads both version values from the package manager for the hard-coded package name before
     * sending the request. If the lookup fails, VERSION_NAME stays null, and HttpCallBack then
     * shows the server data as a toast instead of comparing versions.
     */
    public void mainUpDateVersion() {
        DoHttp doHttp = new DoHttp(this);
        try {
            VERSION_NAME = activity.getPackageManager().getPackageInfo("com.evtenia.jinliao", 0).versionName;
            versionCode = activity.getPackageManager().getPackageInfo("com.evtenia.jinliao", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "getversion");
        doHttp.getVersions(params);
    }

    /**
     * Builds the download notification with a custom RemoteViews layout that starts at 0% and
     * posts it. The PendingIntent wraps an Intent that carries only flags.
     */
    private static void createNotification(Context context) {
        //实例化
        nBuilder = new Notification.Builder(context);

        Intent intent = new Intent();
        //设置点击任意按钮，activity置顶，并返回主程序
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes a repeated call refresh the same
        // PendingIntent instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        //设置属性值
        nBuilder.setTicker(context.getText(R.string.app_name))// 设置在status
                // bar上显示的提示文字
                .setAutoCancel(true).setOnlyAlertOnce(true)// 设置是只通知一次还是重复通知
                .setDefaults(Notification.DEFAULT_ALL)// 通知的提醒方式
                // 提醒范围:VIBRATE振
                // 动、SOUND声音、ALL全部、LIGHT 灯光
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            nBuilder.setSmallIcon(R.mipmap.ic_today);
        } else {
            nBuilder.setSmallIcon(R.mipmap.ic_today);
        }
        notification = nBuilder.build();

        //定义进度条View，并更新进度
        contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download_progress_builder);//实例化布局
        contentView.setTextViewText(R.id.tv_download, "0%");
        contentView.setProgressBar(R.id.pb, 100, 0, false);//设置最大值，当前进度，进度值是否未知
        notification.contentView = contentView;//设置布局
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The layout resource id doubles as the notification id, so updateNotification and the
        // download callbacks update and cancel this same entry.
        notificationManager.notify(R.layout.notification_download_progress_builder, notification);
    }

    /**
     * Rewrites the text and bar of the shared RemoteViews and re-posts the same notification
     * object. It relies on createNotification having set contentView and notificationManager
     * first. At 100% the notification is removed right after the final update.
     */
    private static void updateNotification(int progress) {
        //更新布局
        contentView.setTextViewText(R.id.tv_download, "已下载：" + progress + "%");
        contentView.setProgressBar(R.id.pb, 100, progress, false);
        notificationManager.notify(R.layout.notification_download_progress_builder, notification);
        if (progress >= 100) {
            notificationManager.cancel(R.layout.notification_download_progress_builder);
        }
    }


    /**
     * Left empty; this class reacts only through HttpCallBack.
     */
    @Override
    public void HttpFinished(String json) {

    }

    @Override
    public void HttpCallBack(ResultModel result) {
        // Dispatches on the method name carried by the result; any other name does nothing.
        switch (result.getMethodName()) {
            case "getversion ":
                if (result.isSuccess()) {
                    if (VERSION_NAME != null) {
                        final VersionsEntity versions = (VersionsEntity) result.getData();
                        // The server version code arrives as a string and is parsed before it is
                        // compared with the installed code. For example, a server "12" against an
                        // installed 11 opens the dialog, while 11 or lower goes to the else
                        // branch. A non-numeric value throws NumberFormatException, which is not
                        // caught here.
                        if (Integer.parseInt(versions.getVersionCode()) > versionCode) {
                            new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                                    .setTitle("版本更新")
                                    .setMessage("有新版本" + versions.getVersionAndroid() + "是否要下载更新？")
                                    .setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Saves to JinLiao.apk in Contant's download folder;
                                            // the callbacks below drive the notification and the
                                            // installation.
                                            HttpUtils.downloadFile(activity,
                                                    versions.getDownloadUrl(),
                                                    Contant.JIN_LIAO_DOWNLOAD_FOLDER_NAME + "/JinLiao.apk",
                                                    new HttpFileCallback<File>() {
                                                        @Override
                                                        public void onSucceed(File data) {
                                                            // Removes the progress notification even if the last
                                                            // progress update stayed below 100%.
                                                            notificationManager.cancel(R.layout.notification_download_progress_builder);
                                                            Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
                                                            if(data.exists()&&data!=null) {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                try {
                                                                    Uri installUri = null;
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                        installUri = MyFileProvider.getUriForFile(activity, "com.evtenia.jinliao.fileprovider", data);//兼容Android7.0安装包

                                                                        intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    } else {
                                                                        //不兼容7.0，6.0的操作
                                                                        installUri = Uri.fromFile(data);
                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    }
                                                                    // Data and MIME type are set in one call because
                                                                    // setData alone would clear the type, and the
                                                                    // package-archive type routes the intent to the
                                                                    // installer.
                                                                    intent.setDataAndType(installUri, "application/vnd.android.package-archive");
                                                                    activity.startActivity(intent);
                                                                } catch (IllegalArgumentException e) {
                                                                    e.printStackTrace();
                                                                } catch (ActivityNotFoundException e) {
                                                                    e.printStackTrace();

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();

                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailed(String error) {
                                                            // The manager is still null if onStarted never ran,
                                                            // which is why this check is needed.
                                                            if (notificationManager != null) {
                                                                notificationManager.cancel(R.layout.notification_download_progress_builder);
                                                            }
                                                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                                                            // A failed download also closes the calling
                                                            // activity.
                                                            activity.finish();
                                                        }

                                                        @Override
                                                        public void onLoading(long total, long current, boolean isUploading) {
                                                            // Converts bytes to a percent. For example,
                                                            // 3,000,000 of 12,000,000 gives 300,000,000 /
                                                            // 12,000,000 = 25; multiplying before dividing in
                                                            // long keeps the integer result exact.
                                                            int i = (int) (current * 100 / total);
                                                            updateNotification(i);
                                                        }

                                                        @Override
                                                        public void onStarted() {
                                                            // Creates the static notification state that
                                                            // onLoading and onSucceed use, so it must exist
                                                            // before the first progress update.
                                                            createNotification(activity);
                                                            Toast.makeText(activity, "开始下载..." + versions.getVersionAndroid(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });

                                        }

                                    })
                                    .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create().show();
                        } else {
                            // Only type 1 tells the user that no newer version exists; type 0
                            // stays silent.
                            if (type == 1) {
                                Toast.makeText(activity, "当前已是最新版本：" + VERSION_NAME, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        // Reached only when the installed version name could not be read in
                        // mainUpDateVersion.
                        Toast.makeText(activity, result.getData().toString(), Toast.LENGTH_SHORT).show();
                    }

                }
                break;

        }
    }
}
