/*
 * Sets up process-wide state and the RongIM chat SDK when the application starts. That covers
 * install tracking in the main process, crash reporting, the custom message types and their
 * display templates, xUtils, shared preferences and a replacement input extension module. It also
 * serves as the SDK's user and group info provider. Each lookup returns null at once and sends a
 * request through DoHttp, and HttpCallBack later pushes the fetched names and images into the SDK
 * caches so later renders can show them. Long-press actions on messages send "collect" and "add
 * emoticon" requests the same way, and HttpCallBack reports their outcome with a toast.
 */
package com.evtenia.jinliao;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.fm.openinstall.OpenInstall;
import com.tencent.bugly.crashreport.CrashReport;
import com.evtenia.jinliao.Entity.AddEmoticonEntity;
import com.evtenia.jinliao.Entity.OtherInfoEntity;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Message.BusinessCardMessage;
import com.evtenia.jinliao.Message.BusinessCardMessageProvider;
import com.evtenia.jinliao.Message.CustomTab;
import com.evtenia.jinliao.Message.DiceMessage;
import com.evtenia.jinliao.Message.DiceMessageProvider;
import com.evtenia.jinliao.Message.EmoticonMessage;
import com.evtenia.jinliao.Message.EmoticonMessageProvider;
import com.evtenia.jinliao.Message.MyExtensionModule;
import com.evtenia.jinliao.Message.OwnerInviteMessage;
import com.evtenia.jinliao.Message.OwnerInviteMessageProvider;
import com.evtenia.jinliao.Message.RedPacketNotification;
import com.evtenia.jinliao.Message.RedPacketNotificationProvider;
import com.evtenia.jinliao.Message.TestMessage;
import com.evtenia.jinliao.Message.TestMessageProvider;
import com.evtenia.jinliao.Message.TestMessagesProvider;
import com.evtenia.jinliao.Message.TransferMessage;
import com.evtenia.jinliao.Message.TransferReminderMessage;
import com.evtenia.jinliao.Message.TransferReminderMessageProvider;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class App extends Application implements RongIM.UserInfoProvider,HttpListener
        ,RongIM.GroupInfoProvider{
    /**
     * Set at the very start of onCreate, so getInstance() returns null until the application
     * object has been created.
     */
    private static App mInstance;
    /**
     * Opened in private mode from the preferences file named by Contant.AppCache, and null until
     * onCreate reaches that step.
     */
    public static SharedPreferences SP;
    /**
     * Assigned only near the end of onCreate, after all SDK registration, so getContext() returns
     * null before that point.
     */
    public static Context mContext;
    /**
     * Built with this App, which implements HttpListener; the responses handled in HttpCallBack
     * belong to requests sent through this object.
     */
    private DoHttp DH;

    public static Context getContext() {
        return App.mContext;
    }

    public static App getInstance() {
        return mInstance;
    }

    public static SharedPreferences getSp() {
        return App.SP;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Install tracking is started only when the current process's name equals the package
        // name; any other process of the app skips it.
        if (isMainProcess()){
            // 初始化openinstall
            OpenInstall.init(this);
        }
        DH = new DoHttp(this);
        // The last argument is Bugly's debug flag, so crash reporting starts with debug output
        // off.
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        /**初始化融云sdk**/

        RongIM.init(this);
        // Same main-process test as isMainProcess, done through the SDK's helper, so the
        // long-press menu actions are added only in the UI process.
        if (getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(getApplicationContext()))) {
            initMessageItemLongClickAction();
        }
        // The true flag lets the SDK cache user info. Because getUserInfo always returns null,
        // that cache is filled only by refreshUserInfoCache calls in HttpCallBack.
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this,true);
        // Custom content classes must be registered before the SDK can encode and decode them; the
        // templates registered below supply how each one is drawn in the chat list.
        RongIM.registerMessageType(TestMessage.class);
        RongIM.registerMessageType(TransferMessage.class);
        RongIM.registerMessageType(BusinessCardMessage.class);
        RongIM.registerMessageType(RedPacketNotification.class);
        RongIM.registerMessageType(EmoticonMessage.class);
        RongIM.registerMessageType(OwnerInviteMessage.class);
        RongIM.registerMessageType(DiceMessage.class);
        RongIM.registerMessageType(TransferReminderMessage.class);
        RongIM.registerMessageTemplate(new TestMessagesProvider());
        RongIM.registerMessageTemplate(new TestMessageProvider());
        RongIM.registerMessageTemplate(new BusinessCardMessageProvider());
        RongIM.registerMessageTemplate(new RedPacketNotificationProvider());
        RongIM.registerMessageTemplate(new EmoticonMessageProvider());
        RongIM.registerMessageTemplate(new OwnerInviteMessageProvider());
        RongIM.registerMessageTemplate(new DiceMessageProvider());

        RongIM.registerMessageTemplate(new TransferReminderMessageProvider());
        // Initializes the xUtils library with this application.
        x.Ext.init(this);
        mContext  = getApplicationContext();
        SP = getSharedPreferences(Contant.AppCache,Context.MODE_PRIVATE);
        // Runs after RongIM.init, so the SDK's extension manager already holds the modules this
        // method searches for and replaces.
        setMyExtensionModule();//注册自定义的扩展模块
    }


    /**
     * Finds the entry whose pid matches this process and compares its process name with the
     * package name. It returns false when no running process entry has this pid.
     */
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return getApplicationInfo().packageName.equals(process.processName);
            }
        }
        return false;
    }

    /**
     * Replaces the first DefaultExtensionModule in the SDK's list with MyExtensionModule. When the
     * list is null or holds no default module, nothing is unregistered and MyExtensionModule is
     * not registered either.
     */
    public void setMyExtensionModule() {

        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());

            }
        }
    }

    /**
     * http监听
     *
     * @param model http接口返回的entity
     */
    @Override
    public void HttpCallBack(ResultModel model) {
        // Selects the handler by comparing the response's method name with each label using string
        // equality. The name must match exactly, including the trailing space in every label, and
        // unmatched names are ignored.
        switch (model.getMethodName()) {
            case "getotherinfo ":
                if (model.isSuccess()) {
                    /*用户信息*/
                    final OtherInfoEntity data = (OtherInfoEntity) model.getData();
                    // An empty remark means the member's own name is shown; otherwise the remark
                    // replaces it. For example, a member named "Li" with remark "Boss" is cached
                    // under the name "Boss", with the same image URI either way.
                    if("".equals(data.getOther().getMember_Remark())){
                        RongIM.getInstance()
                                .refreshUserInfoCache(new io.rong.imlib.model.UserInfo(data.getOther().getMember_ID()+"",data.getOther().getMember_Name(),Uri.parse(data.getOther().getMember_Image())));
                    }else {
                        RongIM.getInstance()
                                .refreshUserInfoCache(new io.rong.imlib.model.UserInfo(data.getOther().getMember_ID()+"",data.getOther().getMember_Remark(),Uri.parse(data.getOther().getMember_Image())));
                    }
                } else {
                    // On failure the response data's toString() is shown as the toast text.
                    Toast.makeText(getBaseContext(), model.getData().toString(), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case "querygroups ":
                if (model.isSuccess()) {
                    /*群信息*/
                    final QueryGroupsEntity entity = (QueryGroupsEntity) model.getData();

                    // Each querygroups response installs a new group-member provider in place of
                    // the previous one. The provider ignores its groupId and userId arguments,
                    // pushes this response's member list into the cache again, and returns null.
                    RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
                        @Override
                        public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
                            for (QueryGroupsEntity.Users users : entity.getUsers()){
                                RongIM.getInstance()
                                        .refreshGroupUserInfoCache(new GroupUserInfo("g_"+entity.getGroups().getGroups_ID(),
                                                users.getMember_ID()+"",
                                                users.getMember_Name()));
                            }
                            return null;
                        }
                    },true);

                    // Fills the group-member cache right away, so member names are available
                    // without waiting for the provider above to be asked.
                    for (QueryGroupsEntity.Users users : entity.getUsers()){
                        RongIM.getInstance()
                                .refreshGroupUserInfoCache(new GroupUserInfo("g_"+entity.getGroups().getGroups_ID(),
                                        users.getMember_ID()+"",
                                        users.getMember_Name()));
                    }

                    // The SDK group id is the server id with a "g_" prefix; for example, Groups_ID
                    // 15 becomes "g_15". Appending "" turns a null name or image into the text
                    // "null" instead of null.
                    RongIM.getInstance()
                            .refreshGroupInfoCache(new Group("g_"+entity.getGroups().getGroups_ID(),
                                    entity.getGroups().getGroups_Name()+"",Uri.parse(entity.getGroups().getGroups_Image()+"")));

                }
                break;

            case "addcollect ":
                if (model.isSuccess()) {
                    // Success shows a "collected" toast; failure shows the server's message as
                    // below.
                    Toast.makeText(getBaseContext(), "已收藏", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), model.getData().toString(), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case "addotherexpression ":
                if (model.isSuccess()) {
                    AddEmoticonEntity data = (AddEmoticonEntity) model.getData();
                    Toast.makeText(getBaseContext(), "添加成功", Toast.LENGTH_SHORT).show();
                    // After a successful add, the emoticon tab is reloaded through the CustomTab
                    // singleton so the new expression appears.
                    CustomTab.getmInstance().refreshEmoticon();
                } else {
                    Toast.makeText(getBaseContext(), model.getData().toString(), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }
    @Override
    public void HttpFinished(String name) {
    }
    @Override
    public UserInfo getUserInfo(String userId) {
        // A null id returns null without sending any request.
        if (null == userId){
            return null;
        }
        // Always answers null; the user's info reaches the SDK only after the response arrives in
        // HttpCallBack under "getotherinfo ".
        getInfo(userId);
        return null;
    }
    private void getInfo(String userid) {
        HashMap<String, String> listparams1 = new HashMap<>();
        listparams1.put("type", "getotherinfo");
        // The member token is read from SPUtils under Contant.BASE64, defaulting to empty, and
        // appending "" turns it into a string.
        listparams1.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        listparams1.put("otherid", userid);
        DH.Getotherinfo(listparams1);
    }

    @Override
    public Group getGroupInfo(String groupId) {

        // Always answers null; group and member data are cached from HttpCallBack when the
        // querygroups response arrives.
        getGroup(groupId);
        return null;
    }
    private void getGroup(String groupid) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        mapParams.put("type", "querygroups");
        mapParams.put("groupId", groupid);
        DH.Querygroups(mapParams);
    }

    /**
     * Builds two long-press menu actions, "collect" and "add to emoticons", and registers them
     * with the SDK's action manager.
     */
    private void initMessageItemLongClickAction() {
        MessageItemLongClickAction collect = new MessageItemLongClickAction.Builder().title("收藏")
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        // Returning true shows "collect" for the message. Notification, voice,
                        // location, real-time location, emoticon, dice and transfer-reminder
                        // content is excluded, as are failed or cancelled sends and encrypted
                        // conversations.
                        MessageContent content = message.getContent();
                        if (content instanceof NotificationMessage) {
                            return false;
                        }
                        if (content instanceof VoiceMessage) {
                            return false;
                        }
                        if (content instanceof RealTimeLocationStartMessage) {
                            return false;
                        }
                        if (content instanceof LocationMessage) {
                            return false;
                        }
                        if (content instanceof EmoticonMessage) {
                            return false;
                        }
                        if(content instanceof DiceMessage){
                            return false;
                        }
                        if(content instanceof TransferReminderMessage){
                            return false;
                        }
                        if (message.getSentStatus() == Message.SentStatus.FAILED || message.getSentStatus() == Message.SentStatus.CANCELED) {
                            return false;
                        }
                        return !message.getConversationType().equals(Conversation.ConversationType.ENCRYPTED);
                    }
                }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        // Only text and image content start a request. Text is sent as collect
                        // type "0" with its text, and images as type "1" with their remote URI.
                        // Any other type that passes the filter sends nothing, but the click is
                        // still consumed.
                        if (message.getContent() instanceof TextMessage) {
                                String text = ((TextMessage)message.getContent()).getContent();
                                addCollect("0",text,message.getSenderUserId());
                        }
                        if (message.getContent() instanceof ImageMessage) {
                            // Appending "" yields the text "null" when the image has no remote
                            // URI.
                            String imageRemoteUri1 = ((ImageMessage)message.getContent()).getRemoteUri()+"";
                            addCollect("1",imageRemoteUri1,message.getSenderUserId());
                        }

                        return true;
                    }
                })
                .build();

        MessageItemLongClickAction addto = new MessageItemLongClickAction.Builder().title("添加到表情")
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        // Only EmoticonMessage content passes this first test. Those messages then
                        // face the same sent-status and encrypted-conversation checks as
                        // "collect".
                        if(message.getContent() instanceof EmoticonMessage){

                        }else{
                            return false;
                        }
                        if (message.getSentStatus() == Message.SentStatus.FAILED || message.getSentStatus() == Message.SentStatus.CANCELED) {
                            return false;
                        }
                        return !message.getConversationType().equals(Conversation.ConversationType.ENCRYPTED);
                    }
                }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        try {
                            // The emoticon's content is parsed as JSON and must hold an
                            // Expression_ID key. Bad JSON or a missing key throws JSONException,
                            // which is printed, and no request is sent.
                            JSONObject object = new JSONObject(((EmoticonMessage) message.getContent()).getContent());
                            String expressionId = object.getString("Expression_ID");
                            addMyEmoticon(expressionId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Returning true consumes the long click whether or not a request was
                        // sent.
                        return true;
                    }
                })
                .build();
        // Index 0 places "add to emoticons" at the front of the menu; "collect" is added with
        // index -1.
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(addto,0);
        RongMessageItemLongClickActionManager.getInstance()
                .addMessageItemLongClickAction(collect,-1);


    }

    /**
     * Sends a collect request with an empty extra field and the message sender's id as targetid;
     * the result is reported under "addcollect ".
     */
    private void addCollect(String collecttype,String content,String targetid){
        HashMap<String, String> HttpParams = new HashMap<>();
        HttpParams.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        HttpParams.put("type", "addcollect");
        HttpParams.put("targetid",targetid);
        HttpParams.put("extra", "");
        HttpParams.put("collecttype",collecttype);
        HttpParams.put("content", content);
        DH.AddCollect(HttpParams);
    }
    /**
     * Sends the expression id to add it to the user's own emoticons; appending "" makes a null id
     * the text "null". The result is handled under "addotherexpression ".
     */
    private void addMyEmoticon(String id){
        HashMap<String, String> HttpParams = new HashMap<>();
        HttpParams.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        HttpParams.put("type", "addotherexpression");
        HttpParams.put("id",id+"");
        DH.AddOtherExpression(HttpParams);
    }
}
