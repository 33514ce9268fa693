/*
 * Searches the text messages of one chat by keyword and lists the hits. onCreate reads the target
 * id, picks a group or private conversation type from it, binds the views and attaches an adapter
 * over the shared data list. Tapping the find text clears that list and runs the IM client's
 * message search. The callback turns each text hit into a ChatRecordModel holding the sender's
 * name, portrait and text, then tells the adapter to redraw. The adapter must exist before the
 * first search, and the call order in onCreate makes sure of that.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenia.jinliao.Adapter.ChatRecordAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ChatRecordModel;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordActivity extends Activity implements HttpListener {

    private DoHttp DH;
    private RecyclerView rvChatRecord;
    private String mTargetId;
    /**
     * Conversation type passed to the message search, fixed once in onCreate from the target id.
     */
    private Conversation.ConversationType type;
    private EditText edtMessage;
    private ImageView ivBack;
    /**
     * Same list instance the adapter is built on; the search callback refills it in place, so it
     * must not be swapped for a new list.
     */
    List<ChatRecordModel> data = new ArrayList<>();
    ChatRecordAdapter adapter;
    private TextView tvFind;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_record);
        DH = new DoHttp(this);
        // The intent must carry this extra, since startsWith on the next line cannot run on a
        // missing value.
        mTargetId = getIntent().getStringExtra("mTargetId");
        // Ids with the prefix g_ search as a group, so g_15 gives GROUP and 15 gives PRIVATE.
        if (mTargetId.startsWith("g_")){
            type = Conversation.ConversationType.GROUP;
        }else {
            type = Conversation.ConversationType.PRIVATE;
        }
        // initRL runs after initView because it needs rvChatRecord, and it creates the adapter
        // that the search callback later notifies.
        initView();
        initClick();
        initRL();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        edtMessage = findViewById(R.id.ed_message);
        tvFind = findViewById(R.id.tv_find);
        rvChatRecord = findViewById(R.id.rv_chat_record);
    }

    private void initClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvFind.setOnClickListener(view -> {
            // Only an exactly empty field is refused; a query made of spaces is still sent to the
            // search.
            if (edtMessage.getText().toString().equals("")) {
                Toast.makeText(getBaseContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
            }else {
                // Earlier results are dropped before the new search, so hits never pile up across
                // searches.
                data.clear();
                // The keyword is read again here; the callback runs later and fills data from the
                // returned messages.
                RongIMClient.getInstance().searchMessages(type, mTargetId, edtMessage.getText().toString(), 0, 0, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Messages sent by the current user take their name and portrait from the
                        // current user's info. Other senders are looked up in the cached user
                        // info, and shown by their id while it holds none.
                        String currentUserId = RongIM.getInstance().getCurrentUserId();
                        for (Message mes : messages) {
                            if (!(mes.getContent() instanceof TextMessage)) continue; // the screen lists text records only
                            if (mes.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                UserInfo info;
                                if (mes.getSenderUserId().equals(currentUserId)) {
                                    info = RongContext.getInstance().getCurrentUserInfo();
                                } else {
                                    info = RongContext.getInstance().getUserInfoFromCache(mes.getSenderUserId());
                                }
                                // With no cached info the sender id serves as both id and name and
                                // no portrait is set, so the record shows the raw id instead of
                                // hitting a null.
                                if (info == null) info = new UserInfo(mes.getSenderUserId(), mes.getSenderUserId(), null);
                                TextMessage content = (TextMessage) mes.getContent();
                                data.add(new ChatRecordModel(info.getName(), info.getPortraitUri(), content.getContent()));
                            } else {
                                UserInfo info;
                                if (mes.getSenderUserId().equals(currentUserId)) {
                                    info = RongContext.getInstance().getCurrentUserInfo();
                                } else {
                                    info = RongContext.getInstance().getUserInfoFromCache(mes.getSenderUserId());
                                }
                                if (info == null) info = new UserInfo(mes.getSenderUserId(), mes.getSenderUserId(), null);
                                TextMessage content = (TextMessage) mes.getContent();
                                data.add(new ChatRecordModel(info.getName(), info.getPortraitUri(), content.getContent()));
                            }

                        }
                        // Redraws the whole list once after the loop rather than once per added
                        // item.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On error data stays cleared and the adapter is not notified; only a log
                        // line is written.
                        Log.e("Aj","errorCode == "+ errorCode);
                    }
                });
            }
        });
    }

    private void initRL() {
        LinearLayoutManager manager = new LinearLayoutManager(App.getContext());
        rvChatRecord.setLayoutManager(manager);
        // The adapter and the layout manager get the application context rather than the activity.
        adapter = new ChatRecordAdapter(App.getContext(),data);
        rvChatRecord.setAdapter(adapter);
    }

    @Override
    public void HttpCallBack(ResultModel result) {

    }

    @Override
    public void HttpFinished(String str) {

    }
}
