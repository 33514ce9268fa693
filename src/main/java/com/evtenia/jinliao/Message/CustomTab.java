/*
 * Supplies a server-loaded emoticon tab for the IM kit's emoticon panel and sends a picked entry
 * as an EmoticonMessage. The constructor registers this object as the static instance and starts a
 * fetch through DoHttp. The reply reaches HttpCallBack, which rebuilds the data list that the grid
 * and its click handler share. obtainTabPager builds that grid, and refreshEmoticon repeats the
 * fetch so that an existing adapter can redraw.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtenia.jinliao.Adapter.ImageTabAdapter;
import com.evtenia.jinliao.Entity.ExpressionListEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.AddEmoticonActivity;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.SendEmoticonDelayUtil;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomTab implements IEmoticonTab, HttpListener {
    private ImageTabAdapter adapter;
    private MyGridView gvItemTab;
    /**
     * Backing list shared by the adapter and the click handler. After any successful load, index 0
     * holds the blank placeholder, so grid positions and list indices line up.
     */
    private ArrayList<ExpressionListEntity.ExpressionList> data = new ArrayList<>();
    private DoHttp DH;

    private String mTargetId;
    private Conversation.ConversationType conversationType;

    // 构造方法
    public CustomTab(String targetId, Conversation.ConversationType conversationType) {
        super();
        // Each new CustomTab overwrites the static instance, so getmInstance returns the most
        // recently constructed tab, or null before any exists.
        this.mInstance = this;
        this.conversationType = conversationType;
        this.mTargetId = targetId;
        DH = new DoHttp(this);
        getExpressionlist();
    }

    private static CustomTab mInstance;

    public static CustomTab getmInstance() {
        return mInstance;
    }

    // 刷新数据
    public void refreshEmoticon() {
        getExpressionlist();
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.emoticon_collection);
    }

    //Tab Page内容添加
    @Override
    public View obtainTabPager(final Context context) {
        // The page is built from whatever data holds right now. If the fetch has not returned yet,
        // the grid gets no adapter or listener, and a later HttpCallBack cannot fill it because
        // adapter is still null.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_image_tab, null);
        gvItemTab = (MyGridView) v.findViewById(R.id.gv_image_tab);
        if (!BaseUtil.isEmpty(data)) {
            adapter = new ImageTabAdapter(0, data);
            gvItemTab.setAdapter(adapter);
            gvItemTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) { // 如果位置是0则前往添加表情界面
                        Intent intent = new Intent(context, AddEmoticonActivity.class);
                        context.startActivity(intent);
                    } else {
                        if (!SendEmoticonDelayUtil.wait) {
                            // The whole entry is serialized with Gson into JSON and becomes the
                            // message content, which EmoticonMessageProvider parses when it
                            // renders the message.
                            String content = new Gson().toJson(data.get(position));
                            EmoticonMessage emoticonMessage = new EmoticonMessage();
                            emoticonMessage.setContent(content);
                            io.rong.imlib.model.Message message = io.rong.imlib.model.Message
                                    .obtain(mTargetId, conversationType, emoticonMessage);
                            RongIM.getInstance().sendMessage(message, "[表情]", null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(io.rong.imlib.model.Message message) {
                                }

                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {
                                }

                                @Override
                                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                                }
                            });
                            // The rate limit starts right after the send call, without waiting for
                            // the empty callbacks above. While SendEmoticonDelayUtil.wait is set,
                            // taps only show the toast.
                            SendEmoticonDelayUtil.sendWait();
                        } else {
                            Toast.makeText(view.getContext(), "点击速度太快啦!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        return v;
    }

    @Override
    public void onTableSelected(int i) {
    }

    /**
     * Requests page 1 with a page size of 10000 so the whole list arrives in one response.
     * Compared with GifTab, only expressiontype differs: 0 here, 1 there.
     */
    private void getExpressionlist() {
        HashMap maps = new HashMap<String, String>();
        maps.put("type", "expressionlist");
        maps.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        maps.put("pageindex", 1 + "");
        maps.put("pagesize", 10000 + "");
        maps.put("expressiontype", 0 + "");
        DH.Expressionlist(maps);

    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()) {
            case "expressionlist ":
                if (resultModel.isSuccess()) {
                    // Only a successful expression-list response gets here, and clearing first
                    // makes a refresh replace the list instead of appending to it. The blank entry
                    // added next takes grid position 0, which the click handler never sends.
                    data.clear();
                    ExpressionListEntity entity = (ExpressionListEntity) resultModel.getData();
                    ExpressionListEntity.ExpressionList expressionList = new ExpressionListEntity.ExpressionList();
                    data.add(expressionList);
                    for (ExpressionListEntity.ExpressionList expressioninfo : entity.getList()) {
                        data.add(expressioninfo);
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String methodName) {

    }
}
