/*
 * Holds shared constants: an event key, external-storage folders for downloads and saved images,
 * preference key names, and the request code and permission arrays for runtime permission
 * requests.
 */
package com.evtenia.jinliao.Utils;

import android.Manifest;
import android.os.Environment;

public class Contant {



    public final static String REFRESH_GROUP_MEMBER_NUM = "REFRESH_GROUP_MEMBER_NUM";

    /**
     * Resolved once when the class loads; UpDateVersionUtils saves the downloaded installer as
     * JinLiao.apk inside this folder.
     */
    public static final String JIN_LIAO_DOWNLOAD_FOLDER_NAME = Environment.getExternalStorageDirectory() + "/Jinliao_download";

    /**
     * Falls back to the fixed /mnt/sdcard path when external storage is not mounted at class-load
     * time, and the check is not repeated later.
     */
    private static String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(
            android.os.Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";// 保存到SD卡
    public static String SAVE_REAL_PATH = SAVE_PIC_PATH + "/JinLiao_Image";// 保存的确切位置

    public static String BASE64 = "Base64";
    public static String Token = "token";
    public static String HeadPic = "HeadPic";
    public static String Nickname = "Nickname";
    public static String To_Tranfer = "To_Tranfer";
    public static String UID = "Uid";
    public static String CookieCode = "CookieCode";
    public static String Phone = "Phone";
    public static String RealName = "RealName";
    public static String Money = "money";
    public static String Member_PayCode = "member_payCode";
    public static String AppCache = "AppCache.xml";


    //动态权限需要的权限组相关
    public static int PERMISSION = 1;
    public static String[] perms = {Manifest.permission.INTERNET};
    public static String[] read = {Manifest.permission.READ_CONTACTS};
}
