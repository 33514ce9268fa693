/*
 * Shows the settings page for a private chat with one other user, whose id arrives as the
 * "mTargetId" intent extra. Profile loading, remarks and friend deletion go through DoHttp, and
 * their replies come back to HttpCallBack, which picks a branch by the reply's method name.
 * Pinning and clearing messages call the RongIM SDK directly. getInfo runs before initView, so its
 * reply has to arrive after the views are bound for HttpCallBack to fill them. A saved remark
 * triggers a fresh profile request, and a successful background pick returns RESULT_OK and closes
 * this page too.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.OtherInfoEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.CommonDialog;
import com.evtenia.jinliao.widget.Loading;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

public class PrivateChatActivityData extends AppCompatActivity implements HttpListener {

    /**
     * Constructed with this activity, which implements HttpListener, as its argument.
     */
    private DoHttp DH;
    private RelativeLayout rl_nick,rl_name,rl_clear,rl_set_bg;
    private ImageView iv_back;
    private RelativeLayout rl_delete,rl_group,rl_complain,rl_chat_record;
    /**
     * Id of the other user, used as the Rong conversation target, as otherid in the profile,
     * remark and delete requests, and as the extra passed to the screens started here.
     */
    private String mTargetId;
    private TextView tv_nickName;
    private ImageView iv_pic;
    /**
     * Member name from the last successful profile reply; it stays null until then, so a complaint
     * opened early receives null.
     */
    private String name;
    private Switch swConversationTop;
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_data);
        DH=new DoHttp(this);
        mTargetId = getIntent().getStringExtra("mTargetId");
        getInfo();
        initView();
        initClick();
        initData();
    }

    /**
     * Requests the other user's profile with the token stored under Contant.BASE64, which defaults
     * to an empty string; appending "" makes the stored value a String. HttpCallBack handles the
     * result.
     */
    private void getInfo() {
        HashMap<String,String> map=new HashMap<>();
        map.put("type", "getotherinfo");
        map.put("membertoken", SPUtils.get(Contant.BASE64,"")+"");
        map.put("otherid",mTargetId);
        DH.Getotherinfo(map);
    }

    private void initView() {
        rl_nick=findViewById(R.id.rl_nick);
        rl_name=findViewById(R.id.rl_name);
        rl_clear=findViewById(R.id.rl_clear);
        rl_set_bg=findViewById(R.id.rl_set_bg);
        iv_back=findViewById(R.id.iv_back);
        rl_delete=findViewById(R.id.rl_delete);
        tv_nickName=findViewById(R.id.tv_nickName);
        iv_pic=findViewById(R.id.iv_pic);
        rl_group=findViewById(R.id.rl_group);
        rl_complain=findViewById(R.id.rl_complain);
        rl_chat_record=findViewById(R.id.rl_chat_record);
        swConversationTop =findViewById(R.id.sw_conversation_top);

    }

    private void initData(){
        // Reads the private conversation from Rong to set the pin switch; on error the switch
        // keeps its layout default.
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null){
                    // initClick has already registered the change listener, so a setChecked that
                    // changes the state also fires setConversationToTop with the same value.
                    swConversationTop.setChecked(conversation.isTop());
                } else {
                    swConversationTop.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }
    /**
     * Sends the typed remark for this friend; the dialog does no checking, so an empty remark is
     * sent as is. On success HttpCallBack reloads the profile.
     */
    private void initRemark(String remarks) {
        HashMap<String,String> map=new HashMap<>();
        map.put("type", "remarkfriendship");
        map.put("membertoken", SPUtils.get(Contant.BASE64,"")+"");
        map.put("otherid",mTargetId+"");
        map.put("remark",remarks);
        DH.Remarkfriendship(map);
    }
    //修改好友备注
    private void showInput() {
        // The EditText is created in code and captured by the positive-button listener, which
        // reads its text only when OK is pressed.
        final EditText editText = new EditText(PrivateChatActivityData.this);
        builder = new AlertDialog.Builder(this).setTitle("请输入备注").setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String remarks = editText.getText().toString();
                        initRemark(remarks);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    private void initClick() {
        rl_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInput();
            }
        });
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearChatRecord();
            }
        });
        rl_set_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 is checked in onActivityResult, where a RESULT_OK reply closes
                // this page as well.
                Intent intent=new Intent(getBaseContext(), ChatBackgroundActivity.class);
                intent.putExtra("mTargetId",mTargetId);
                startActivityForResult(intent,100);
            }
        });
        rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getBaseContext(), FriendDataActivity.class);
                // The target goes under the key "id" here, while the other screens started from
                // this page receive it as "mTargetId".
                intent.putExtra("id",mTargetId);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFriendDialog();
            }
        });
        //选择群聊
        rl_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(App.getContext(), ToGroupChatActivity.class);
                startActivity(intent);
            }
        });
        //投诉
        rl_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(App.getContext(), ComplainActivity.class);
                intent.putExtra("mTargetId",mTargetId);
                intent.putExtra("name",name);
                // The complaint is tagged with type "0", and name may still be null if the profile
                // reply has not arrived.
                intent.putExtra("type","0");
                startActivity(intent);
            }
        });
        //聊天记录
        rl_chat_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(App.getContext(), ChatRecordActivity.class);
                intent.putExtra("mTargetId",mTargetId);
                startActivity(intent);
            }
        });
        swConversationTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle, including one caused by setChecked in initData, sends the pin state
                // to Rong; both outcomes are ignored, so the switch stays as toggled.
                RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, mTargetId, isChecked, true, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }
        });
    }

    //    删除好友
    private void DeleteFriend(String otherid) {
        // HttpCallBack dismisses this loading dialog when it handles the delete reply.
        Loading.showLoading2(this,"");
        HashMap<String,String> map=new HashMap<>();
        map.put("type", "deletefriendship");
        map.put("membertoken", SPUtils.get(Contant.BASE64,"")+"");
        map.put("otherid", otherid);
        DH.DeleteFriend(map);
    }

    private void clearChatRecord() {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("是否清空聊天记录？");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View dialogView, Bundle state) {
                // Clears the local messages of this private conversation; no callback is passed,
                // so completion is not observed.
                RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, mTargetId);
            }

            @Override
            public void onNegativeClick(View dialogView, Bundle state) {

            }
        });
        CommonDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "clearRecord_dialog");
    }
    //    删除好友提示框dialog
    private void deleteFriendDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("是否删除好友？");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View dialogView, Bundle state) {
                // The deletion request is sent only after the user confirms; the negative button
                // does nothing.
                DeleteFriend(mTargetId);
            }

            @Override
            public void onNegativeClick(View dialogView, Bundle state) {

            }
        });
        CommonDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "deleteFriend_dialog");
    }

    @Override
    public void HttpCallBack(ResultModel result) {
        // Picks a branch by the method name carried by each reply; names not listed fall through
        // without effect.
        switch (result.getMethodName()){
//            删除好友
            case "deletefriendship ":
                Loading.dismissProgressDialog();
                if(result.isSuccess()){
                    // After the server deletes the friendship, the local conversation is removed,
                    // then its messages are cleared and both this page and the chat page are
                    // closed. If removal fails, nothing happens and the page stays open.
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE,mTargetId);
                            Toast.makeText(App.getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                            finish();
                            ConversationActivity.instance.finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
                }else {
                    // On failure, the reply's data is shown as text through toString.
                    Toast.makeText(getBaseContext(),result.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
            case "getotherinfo "://查询用户信息
                if(result.isSuccess()){
                    // On success the data is cast to OtherInfoEntity; a null nested member leaves
                    // the page unchanged.
                    OtherInfoEntity otherinfo= (OtherInfoEntity) result.getData();
                    if(otherinfo.getOther()!=null){
                        name=otherinfo.getOther().getMember_Name();
                        // The avatar is loaded only when an image value is present; otherwise
                        // iv_pic keeps its current picture.
                        if(otherinfo.getOther().getMember_Image()!=null){
                            Glide.with(App.getContext()).load(otherinfo.getOther().getMember_Image()).into(iv_pic);
                        }
                        tv_nickName.setText("昵称："+otherinfo.getOther().getMember_Name());
                    }
                }else {
                    Toast.makeText(getBaseContext(),result.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                 break;
            case "remarkfriendship "://备注好友
                if(result.isSuccess()){
                    // Reloads the profile after a remark is saved, so the page shows the updated
                    // data.
                    getInfo();
                }else {
                    Toast.makeText(getBaseContext(),result.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                 break;
        }
    }

    @Override
    public void HttpFinished(String from) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the background picker (request 100) closes this page, and
        // RESULT_OK is passed back to the screen that opened it.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            setResult( Activity.RESULT_OK);
            finish();
        }
    }
}
