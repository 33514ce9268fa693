/*
 * Turns a server response body into a ResultModel by choosing an entity class from the API method
 * name, and fills null properties of parsed objects with default values. JsonAnalysis first reads
 * the body with org.json to get "result". One switch maps the method name to an index, and a
 * second switch deserializes the whole body into the class tied to that index. On failure it
 * stores the server's message and, for code 11, resets the login state. Within this class only the
 * bill-list path goes through toObject, which parses with fastjson and then has populateIfAbsent
 * walk the public getters recursively, replacing nulls with "", false, zero, empty collections or
 * new instances.
 */
package com.evtenia.jinliao.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.evtenia.jinliao.Entity.AddEmoticonEntity;
import com.evtenia.jinliao.Entity.BaseEntity;
import com.evtenia.jinliao.Entity.BlackListEntity;
import com.evtenia.jinliao.Entity.CashEntity;
import com.evtenia.jinliao.Entity.CodeEntity;
import com.evtenia.jinliao.Entity.CollectEntity;
import com.evtenia.jinliao.Entity.ExpressionListEntity;
import com.evtenia.jinliao.Entity.FriendListEntity;
import com.evtenia.jinliao.Entity.FriendRequestEntity;
import com.evtenia.jinliao.Entity.GetRedPacketEntity;
import com.evtenia.jinliao.Entity.GiftDetailEntity;
import com.evtenia.jinliao.Entity.GroupListEntity;
import com.evtenia.jinliao.Entity.GroupsManagerEntity;
import com.evtenia.jinliao.Entity.JoingroupsEntity;
import com.evtenia.jinliao.Entity.LoginEntity;
import com.evtenia.jinliao.Entity.MatchbooklistEntity;
import com.evtenia.jinliao.Entity.MoneyDetailEntity;
import com.evtenia.jinliao.Entity.MyDataEntity;
import com.evtenia.jinliao.Entity.OtherInfoEntity;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.Entity.RedPacketEntity;
import com.evtenia.jinliao.Entity.RegisterEntity;
import com.evtenia.jinliao.Entity.SearchInfoEntity;
import com.evtenia.jinliao.Entity.SendPersonParketEntity;
import com.evtenia.jinliao.Entity.SetverifygroupsEntity;
import com.evtenia.jinliao.Entity.UserAndGroupListEntity;
import com.evtenia.jinliao.Entity.VersionsEntity;
import com.evtenia.jinliao.Entity.YeePayBalanceEntity;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and keeps no state of its own, but populateIfAbsent mutates the
 * objects passed to it.
 */
public class JsonUtils {
    /**
     * The method name is always set on the returned model. Success is set to true only when state
     * equals "success", the body is non-empty and its "result" is 0. The data then holds a parsed
     * entity, a raw JSON value, the server's "message" string, or "" when any org.json read fails.
     */
    public static ResultModel JsonAnalysis(String state, String ret, String method) {
        // Logs the raw body with the method name appended directly to it, before any parsing, so
        // even malformed responses are recorded.
        Utils.longlog("AjData", "ret = " + ret + method);
        // This index links the two switches. It stays -1 for an unknown method name, and no case
        // in the second switch matches -1, so such a response is marked successful but setData is
        // never called.
        int i = 0;
        ResultModel model = null;
        try {
            model = new ResultModel();
            model.setMethodName(method);
            // Parsing happens before the state check, so a body that is not valid JSON throws
            // JSONException here and ends in the catch with data "" and setSuccess never called.
            JSONObject json = new JSONObject(ret);
            // getInt throws JSONException when "result" is missing or cannot be read as a number,
            // which also lands in the catch.
            int result = json.getInt("result");
            // Labels are matched with String.equals, so the name must match exactly, including
            // case and spaces. Most labels end with a trailing space, while "login", "wxcash" and
            // "alipaycash" do not. For example, a caller passing "friendshiplist" without the
            // space falls to the default and gets index -1.
            switch (method) {
                case "getregistercode ":
                    i = 0;
                    break;
                case "registermember ":
                    i = 1;
                    break;
                case "login":
                    i = 2;
                    break;
                case "friendshiplist ":
                    i = 3;
                    break;
                case "agreefriendship ":
                    i = 4;
                    break;
                case "rejectfriendship ":
                    i = 5;
                    break;
                case "searchmember ":
                    i = 6;
                    break;
                case "getotherinfo ":
                    i = 7;
                    break;
                case "newfriendshiplist ":
                    i = 8;
                    break;
                case "remarkfriendship ":
                    i = 9;
                    break;
                case "joingroups ":
                    i = 10;
                    break;
                case "querygroups ":
                    i = 11;
                    break;
                case "quitgroups ":
                    i = 12;
                    break;
                case "sendpersonalgift ":
                    i = 13;
                    break;
                case "sendgroupgift ":
                    i = 14;
                    break;
                case "sharegift ":
                    i = 15;
                    break;
                case "giftdetail ":
                    i = 16;
                    break;
                case "getinfo ":
                    i = 17;
                    break;
                case "getversion ":
                    i = 18;
                    break;
                case "setnoticegroups ":
                    i = 19;
                    break;
                case "setverifygroups ":
                    i = 20;
                    break;
                case "transfergroups ":
                    i = 21;
                    break;
                case "kickgroups ":
                    i = 22;
                    break;
                case "setpersonalgroups ":
                    i = 23;
                    break;
                case "editmember ":
                    i = 24;
                    break;
                case "matchbooklist ":
                    i = 25;
                    break;
                case "editphone ":
                    i = 26;
                    break;
                case "blackfriendship ":
                    i = 27;
                    break;
                case "whitefriendship ":
                    i = 28;
                    break;
                case "groupslist ":
                    i = 29;
                    break;
                case "searchkeyword ":
                    i = 30;
                    break;
                case "cash ":
                    i = 31;
                    break;
                case "wxcash":
                    i = 32;
                    break;
                case "alipaycash":
                    i = 33;
                    break;
                case "withdraw ":
                    i = 34;
                    break;
                case "getbilllist ":
                    i = 35;
                    break;
                case "yeepaybalance ":
                    i = 36;
                    break;
                case "yeepaywithdraw ":
                    i = 37;
                    break;
                case "addcollect ":
                    i = 38;
                    break;
                case "deletecollect ":
                    i = 39;
                    break;
                case "collectlist ":
                    i = 40;
                    break;
                case "expressionlist ":
                    i = 41;
                    break;
                case "addexpression ":
                    i = 42;
                    break;
                case "addotherexpression ":
                    i = 43;
                    break;
                case "deleteexpressionselect ":
                    i = 44;
                    break;
                case "agreejoingroups ":
                    i = 45;
                    break;
                case "blacklist ":
                    i = 46;
                    break;
                case "addfeedback ":
                    i = 47;
                    break;
                case "addgroupsmanage ":
                    i = 48;
                    break;
                case "deletegroupsmanage ":
                    i = 49;
                    break;
                case "selectgroupsmanage ":
                    i = 50;
                    break;
                case "scangroups ":
                    i = 51;
                    break;
                default:
                    i = -1;
                    break;
            }
            // The state string is checked before the body. A non-"success" state and a nonzero
            // result both take the failure branch, which reads "code" and "message".
            if (state.equals("success") && !ret.isEmpty() && result == 0) {
                model.setSuccess(true);
                // Cases other than 32, 33 and 35 build a fresh Gson and hand it the whole
                // top-level body, not a sub-object. Several operations share BaseEntity or
                // SetverifygroupsEntity. A Gson JsonSyntaxException is not a JSONException, so it
                // is not caught by this method and propagates to the caller.
                switch (i) {
                    case 0:
                        model.setData(new Gson().fromJson(ret, CodeEntity.class));
                        break;
                    case 1:
                        model.setData(new Gson().fromJson(ret, RegisterEntity.class));
                        break;
                    case 2:
                        model.setData(new Gson().fromJson(ret, LoginEntity.class));
                        break;
                    case 3:
                        model.setData(new Gson().fromJson(ret, FriendListEntity.class));
                        break;
                    case 4:
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 5:
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 6:
                        model.setData(new Gson().fromJson(ret, SearchInfoEntity.class));
                        break;
                    case 7:
                        model.setData(new Gson().fromJson(ret, OtherInfoEntity.class));
                        break;
                    case 8:
                        model.setData(new Gson().fromJson(ret, FriendRequestEntity.class));
                        break;
                    case 9:
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));

                        break;
                    case 10:
                        //查询加入群组
                        model.setData(new Gson().fromJson(ret, JoingroupsEntity.class));
                        break;
                    case 11:
                        //查询群组列表
                        model.setData(new Gson().fromJson(ret, QueryGroupsEntity.class));
                        break;
                    case 12:
                        //退出群组
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 13:
                        //发个人红包
                        model.setData(new Gson().fromJson(ret, SendPersonParketEntity.class));
                        break;
                    case 14:
                        //发送群红包
                        model.setData(new Gson().fromJson(ret, RedPacketEntity.class));
                        break;
                    case 15:
                        //收红包
                        model.setData(new Gson().fromJson(ret, GetRedPacketEntity.class));
                        break;
                    case 16:
                        //红包详情
                        model.setData(new Gson().fromJson(ret, GiftDetailEntity.class));
                        break;
                    case 17:
                        //获取个人信息
                        model.setData(new Gson().fromJson(ret, MyDataEntity.class));
                        break;
                    case 18:
                        //获取版本信息
                        model.setData(new Gson().fromJson(ret, VersionsEntity.class));
                        break;
                    case 19:
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 20:
                        //设置群验证
                        model.setData(new Gson().fromJson(ret, SetverifygroupsEntity.class));
                        break;
                    case 21:
                        //转移群主
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 22:
                        //踢出群组
                        model.setData(new Gson().fromJson(ret, SetverifygroupsEntity.class));
                        break;
                    case 23:
                        //个人置群
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 24:
                        //修改个人信息
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 25:
//通讯录匹配
                        model.setData(new Gson().fromJson(ret, MatchbooklistEntity.class));
                        break;
                    case 26:
//修改手机号码
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 27:
//拉入黑名单
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 28:
//移出黑名单
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 29:
//拉取群列表
                        model.setData(new Gson().fromJson(ret, GroupListEntity.class));
                        break;
                    case 30:
//关键字查询
                        model.setData(new Gson().fromJson(ret, UserAndGroupListEntity.class));
                        break;
                    case 31:
//提现
                        model.setData(new Gson().fromJson(ret, CashEntity.class));
                        break;
                    case 32:
//微信提现
                        JSONObject j = new JSONObject(ret);
                        model.setData(j.get("wxdata"));
                        break;
                    case 33:
//支付宝提现
                        JSONObject obj = new JSONObject(ret);
                        // Handled the same way as the WeChat case, but reads the "alipaydata" key.
                        model.setData(obj.get("alipaydata"));
                        break;
                    case 34:
                        // withdraw reuses CashEntity, as do cash and yeepaywithdraw.
                        model.setData(new Gson().fromJson(ret, CashEntity.class));
                        break;
                    case 35:
//获取账单列表
                        model.setData(toObject(ret, MoneyDetailEntity.class));
                        break;
                    case 36:
//易宝获取余额
                        model.setData(new Gson().fromJson(ret, YeePayBalanceEntity.class));
                        break;
                    case 37:
//易宝提现
                        model.setData(new Gson().fromJson(ret, CashEntity.class));
                        break;
                    case 38:
//添加收藏数据
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 39:
//删除收藏
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 40:
//查询收藏列表
                        model.setData(new Gson().fromJson(ret, CollectEntity.class));
                        break;
                    case 41:
//表情包列表查询
                        model.setData(new Gson().fromJson(ret, ExpressionListEntity.class));
                        break;
                    case 42:
//表情包新增
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 43:
//(他人)表情包新增
                        model.setData(new Gson().fromJson(ret, AddEmoticonEntity.class));
                        break;
                    case 44:
//删除表情包
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 45:
//同意加入群组
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 46:
//黑名单列表
                        model.setData(new Gson().fromJson(ret, BlackListEntity.class));
                        break;
                    case 47:
//意见反馈
                        model.setData(new Gson().fromJson(ret, BaseEntity.class));
                        break;
                    case 48:
//新增我的群聊
                        model.setData(new Gson().fromJson(ret, SetverifygroupsEntity.class));
                        break;
                    case 49:
//删除群与用户的对应关系
                        model.setData(new Gson().fromJson(ret, SetverifygroupsEntity.class));
                        break;
                    case 50:
//查询群与用户的对应关系
                        model.setData(new Gson().fromJson(ret, GroupsManagerEntity.class));
                        break;
                    case 51:
                        model.setData(new Gson().fromJson(ret, SetverifygroupsEntity.class));
                        break;
                }
            } else {
                // This branch needs a "code" field; if it is missing, getInt throws and the catch
                // sets the data to "". Code 11 also puts 0 under "LOGIN_STATE" through SPUtils and
                // calls toLoginPage on the static MainActivity.MAIN_ACTIVITY, so that reference
                // must be set before such a response arrives.
                if (json.getInt("code") == 11) {
                    model.setData(json.getString("message"));
                    // 返回登录页
                    SPUtils.put("LOGIN_STATE", 0);
                    MainActivity.MAIN_ACTIVITY.toLoginPage();
                } else {
                    // getString throws when "message" is absent, and the catch then replaces the
                    // data with "".
                    model.setData(json.getString("message"));
                }
            }
        } catch (JSONException e) {
            // model cannot be null here because it is created before anything that throws
            // JSONException. Any data set earlier, such as a message, is overwritten with "".
            model.setData("");
            e.printStackTrace();
        }
        // The model is returned on every path that does not throw. The failure paths shown always
        // leave a String in data.
        return model;
    }

    // 基本类型
    private static Class[] PRIMITIVE_TYPE_ARRAY = {int.class, double.class, float.class,
            long.class, byte.class, char.class, boolean.class};

    /**
     * Parses jsonStr with fastjson into clazz, then fills null properties with defaults. A null or
     * empty string instead yields a new instance from the no-arg constructor, filled the same way.
     * If that constructor cannot be used, the exceptions are ignored and parsing of the empty
     * string is attempted anyway.
     */
    public static <T> T toObject(String jsonStr, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr)) {
            T object = null;
            try {
                // Class.newInstance needs an accessible no-arg constructor. An abstract class or
                // interface throws InstantiationException, and an inaccessible constructor throws
                // IllegalAccessException.
                object = clazz.newInstance();
                populateIfAbsent(object);
                return object;
            } catch (InstantiationException | IllegalAccessException e1) {

            }
        }
        try {
            // Any exception here or in populateIfAbsent is swallowed and null is returned. A null
            // parse result also ends as null, because populateIfAbsent calls object.getClass() and
            // the resulting NullPointerException is caught.
            T object = JSON.parseObject(jsonStr, clazz);
            populateIfAbsent(object);
            return object;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Walks the public getters whose names start with "get", including inherited ones from
     * getMethods. For each getter that currently returns null, it calls the matching setter with a
     * default chosen by the return type; non-null values are left untouched. A missing or
     * differently typed setter raises NoSuchMethodException, which is skipped silently. For
     * example, an entity whose getName() returns a null String and getItems() a null List ends
     * with name "" and items an empty ArrayList.
     */
    private static void populateIfAbsent(Object object) {
        Class<?> clazz = object.getClass();
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            String name = method.getName();
            // The branches below compare exact classes, so a getter declared to return a supertype
            // such as Number or CharSequence misses the wrapper branches and reaches the generic
            // branch at the end.
            Class type = method.getReturnType();
            //判断指定的方法是不是以getXxx开头
            if (name.startsWith("get")) {
                // For getName this gives "Name". That suffix is reused to build setName and, for
                // nested objects, getName again.
                String fieldName = name.substring(3);
                // Only a null value is replaced. The setter must take exactly String, found by
                // "set" plus the same suffix.
                if (type.equals(String.class)) {
                    try {
                        Object value = method.invoke(object);
                        if (value == null) {
                            Method setMethod = clazz.getMethod("set" + fieldName, String.class);
                            setMethod.invoke(object, "");
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    }
                } else if (type.equals(Boolean.class)) {
                    try {
                        Object value = method.invoke(object);
                        if (value == null) {
                            Method setMethod = clazz.getMethod("set" + fieldName, Boolean.class);
                            setMethod.invoke(object, Boolean.FALSE);
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    }
                } else if (type.equals(Integer.class)) {
                    try {
                        Object value = method.invoke(object);
                        if (value == null) {
                            Method setMethod = clazz.getMethod("set" + fieldName, Integer.class);
                            // The int and long literals are autoboxed to Integer and Long to match
                            // the setter parameter types.
                            setMethod.invoke(object, 0);
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    }
                } else if (type.equals(Long.class)) {
                    try {
                        Object value = method.invoke(object);
                        if (value == null) {
                            Method setMethod = clazz.getMethod("set" + fieldName, Long.class);
                            setMethod.invoke(object, 0L);
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    }
                } else if (type.equals(Double.class)) {
                    try {
                        Object value = method.invoke(object);
                        if (value == null) {
                            Method setMethod = clazz.getMethod("set" + fieldName, Double.class);
                            setMethod.invoke(object, 0.0);
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    }
                } else if (type.equals(Float.class)) {
                    try {
                        Object value = method.invoke(object);
                        if (value == null) {
                            Method setMethod = clazz.getMethod("set" + fieldName, Float.class);
                            setMethod.invoke(object, 0.0f);
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    }
                } else if (type.equals(Character.class)) {
                    try {
                        Object value = method.invoke(object);
                        if (value == null) {
                            Method setMethod = clazz.getMethod("set" + fieldName, Character.class);
                            // Character properties default to a space rather than a zero
                            // character.
                            setMethod.invoke(object, new Character(' '));
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    }
                } else if (type.equals(Byte.class)) {
                    // 什么都不做
                } else if ("getClass".equals(name)) {
                    // 什么都不做
                } else {
                    // PRIMITIVE_TYPE_ARRAY lists primitive return types, which are skipped because
                    // a primitive getter's boxed result is never null. short is not listed, but
                    // its boxed result is also never null, so the generic branch changes nothing
                    // for it.
                    List<Class> types = Arrays.asList(PRIMITIVE_TYPE_ARRAY);
                    if (types.contains(type)) {
                        // 什么都不做
                    } else {
                        try {
                            try {
                                // The getter is invoked with no arguments; each public method
                                // whose name starts with "get" is treated as a property getter.
                                Object value = method.invoke(object);
                                if (value == null) {
                                    // getInterfaces returns only the interfaces the return type
                                    // declares directly. The checks below therefore match types
                                    // such as HashSet, ArrayList or HashMap, or the Set, List and
                                    // Map interfaces themselves, but not a type that gets them
                                    // only through a superclass.
                                    List<Class> interfaces = Arrays.asList(type.getInterfaces());
                                    // A null array property is left null.
                                    if (type.isArray()) {
                                        // 什么都不做
                                    } else if (interfaces.contains(Set.class) || type.equals(Set.class)) {
                                        // The setter is looked up by the declared return type,
                                        // while the value passed is always a HashSet. The List and
                                        // Map branches likewise pass an ArrayList and a HashMap.
                                        Method setMethod = clazz.getMethod("set" + fieldName, type);
                                        setMethod.invoke(object, new HashSet<>());
                                    } else if (interfaces.contains(List.class) || type.equals(List.class)) {
                                        Method setMethod = clazz.getMethod("set" + fieldName, type);
                                        setMethod.invoke(object, new ArrayList<>());
                                    } else if (interfaces.contains(Map.class) || type.equals(Map.class)) {
                                        Method setMethod = clazz.getMethod("set" + fieldName, type);
                                        setMethod.invoke(object, new HashMap<>());
                                    } else {
                                        // Any other object type gets a fresh instance from its
                                        // no-arg constructor, so nested entities are filled down
                                        // to their leaf properties.
                                        Method setMethod = clazz.getMethod("set" + fieldName, type);
                                        setMethod.invoke(object, type.newInstance());
                                        Method getMethod = clazz.getMethod("get" + fieldName);
                                        Object subObject = getMethod.invoke(object);
                                        // The getter is called again rather than reusing the new
                                        // instance, so the recursion fills whatever object the
                                        // getter actually returns after the setter ran.
                                        populateIfAbsent(subObject);
                                    }
                                }
                            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                            }
                        } catch (InstantiationException e) {
                            // Only InstantiationException is printed, for example from an
                            // interface or abstract return type not handled above. Access and
                            // lookup failures in the inner try are dropped silently, and the loop
                            // goes on to the next getter.
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }
}
