/*
 * Supplies the GIF tab of the emoticon panel and sends a picked entry as an EmoticonMessage. The
 * constructor starts one fetch through DoHttp, and HttpCallBack appends the returned entries to
 * the data list shared by obtainTabPager's grid and its click handler. Unlike CustomTab, there is
 * no placeholder entry, so each grid position maps straight to an entry, and no adapter is
 * notified when data arrives.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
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

/**
 * gif表情的总选项卡类
 */
public class GifTab implements IEmoticonTab, HttpListener {
    private ImageTabAdapter adapter;
    private MyGridView gvItemTab;
    /**
     * Filled only by HttpCallBack. getExpressionlist is private and called only from the
     * constructor, so each GifTab requests the list once.
     */
    private ArrayList<ExpressionListEntity.ExpressionList> data =   new ArrayList<>();;

    private String mTargetId;
    private Conversation.ConversationType conversationType;
    private DoHttp DH;

    // 构造方法
    public GifTab(String targetId, Conversation.ConversationType conversationType) {
        super();
        this.conversationType = conversationType;
        this.mTargetId = targetId;
        DH = new DoHttp(this);
        getExpressionlist();
    }

    /**
     * 选项卡TAB图标
     */
    @Override
    public Drawable obtainTabDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.emoticon_gif);
    }

    /**
     * tab选项卡
     * 选项卡内容
     */
    @Override
    public View obtainTabPager(final Context context) {
        // The page reflects data as it is now. If the fetch has not returned, the grid gets no
        // adapter or listener, and a later response is not pushed into it.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_image_tab, null);
        gvItemTab = (MyGridView) v.findViewById(R.id.gv_image_tab);
        if (!BaseUtil.isEmpty(data)) {
            adapter = new ImageTabAdapter(1, data);
            gvItemTab.setAdapter(adapter);
            gvItemTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!SendEmoticonDelayUtil.wait) {
                        // The position indexes data directly, and the Gson JSON of that entry
                        // becomes the message content parsed by EmoticonMessageProvider.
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
                        // The shared rate limit starts right after the send call, with no wait for
                        // the result. The callbacks above are empty, so a failed send shows
                        // nothing.
                        SendEmoticonDelayUtil.sendWait();
                    } else {
                        Toast.makeText(view.getContext(), "点击速度太快啦!", Toast.LENGTH_SHORT).show();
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
     * Requests page 1 with up to 10000 entries so the list arrives in one response. Compared with
     * CustomTab, only expressiontype differs: 1 here, 0 there. The member token from SPUtils
     * becomes a String by concatenation with an empty string.
     */
    private void getExpressionlist() {
        HashMap maps = new HashMap<String, String>();
        maps.put("type", "expressionlist");
        maps.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        maps.put("pageindex", 1 + "");
        maps.put("pagesize", 10000 + "");
        maps.put("expressiontype", 1 + "");
        DH.Expressionlist(maps);

    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()) {
            case "expressionlist ":
                if (resultModel.isSuccess()) {
                    // Entries are appended without clearing. A failed response leaves data
                    // unchanged, and since no second request is made, the tab then stays empty.
                    ExpressionListEntity entity = (ExpressionListEntity) resultModel.getData();
                    for (ExpressionListEntity.ExpressionList expressioninfo : entity.getList()) {
                        data.add(expressioninfo);
                    }
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String methodName) {

    }
}
