/*
 * Reads and writes the app's SharedPreferences, choosing the typed getter or putter from the
 * runtime class of the value passed in. put commits synchronously. get uses its second argument
 * both to select the type and as the default returned when the key is absent.
 */
package com.evtenia.jinliao.Utils;

import android.content.SharedPreferences;

import com.evtenia.jinliao.App;

public class SPUtils {

    /**
     * Obtained once from App.getSp() when the class first loads, so App must have its preferences
     * ready before any SPUtils call.
     */
    private static SharedPreferences sharedPreferences= App.getSp();

    /**
     * 存储数据
     * @param hashKey 存储的键名
     * @param object 存储的值
     */
    public static void put(String hashKey,Object object){

        // A null value throws NullPointerException here; a type other than the five handled is not
        // stored, though the empty edit is still committed.
        String type=object.getClass().getSimpleName();

        SharedPreferences.Editor editor=sharedPreferences.edit();

        if("String".equals(type)){

            editor.putString(hashKey, (String)object);
        }else if("Integer".equals(type)){

            editor.putInt(hashKey,(Integer) object);

        }else if("Boolean".equals(type)){

            editor.putBoolean(hashKey, (Boolean) object);
        }else if("Float".equals(type)){
            editor.putFloat(hashKey,(Float) object);
        }else if("Long".equals(type)){
            editor.putLong(hashKey,(Long)object);
        }
        editor.commit();

    }


    /**
     * 获取存储数据
     * @param hashKey 存储的键名
     * @param object 获取数据的值
     * @return
     */
    public static  Object get(String hashKey,Object object){
        String type=object.getClass().getSimpleName();

        if("String".equals(type)){
            return sharedPreferences.getString(hashKey, (String)object);
        }else if("Integer".equals(type)){
            return sharedPreferences.getInt(hashKey,(Integer) object);
        }else if("Boolean".equals(type)){
            return sharedPreferences.getBoolean(hashKey, (Boolean) object);
        }else if("Float".equals(type)){
            return sharedPreferences.getFloat(hashKey,(Float) object);
        }else if("Long".equals(type)){
            return sharedPreferences.getLong(hashKey,(Long)object);
        }

        // Reached for any default whose class is not one of the five handled types.
        return null;
    }


}
