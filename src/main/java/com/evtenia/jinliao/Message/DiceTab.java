/*
 * Provides the dice tab of the emoticon panel, which needs no network data: its grid shows the
 * single image in imageList. Any tap, whatever its position, rolls a random face and sends it as a
 * DiceMessage. Sending is gated by the same SendEmoticonDelayUtil flag the other tabs check.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evtenia.jinliao.Adapter.DiceTabAdapter;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.SendEmoticonDelayUtil;
import com.evtenia.jinliao.widget.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Random;

/**
 * 骰子表情的总选项卡类
 */
public class DiceTab implements IEmoticonTab {
    private DiceTabAdapter adapter;
    private MyGridView gvItemTab;

    private String mTargetId;
    private Conversation.ConversationType conversationType;

    // 构造方法
    public DiceTab(String targetId, Conversation.ConversationType conversationType) {
        super();
        this.conversationType = conversationType;
        this.mTargetId = targetId;
    }

    /**
     * One image resource per grid cell; with a single entry, the grid holds one tappable item.
     */
    private int[] imageList = {R.mipmap.dice_1,}; // 默认显示的

    /**
     * 选项卡TAB图标
     */
    @Override
    public Drawable obtainTabDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.dice_1);
    }

    /**
     * tab选项卡
     * 选项卡内容
     */
    @Override
    public View obtainTabPager(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_image_tab, null);
        gvItemTab = (MyGridView) v.findViewById(R.id.gv_image_tab);
        // Every call builds a fresh adapter and listener, each bound to this tab's target id and
        // conversation type.
        adapter = new DiceTabAdapter(imageList);
        gvItemTab.setAdapter(adapter);
        gvItemTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!SendEmoticonDelayUtil.wait) {
                    // nextInt(6) yields 0 to 5, so adding 1 gives a face from 1 to 6. The face is
                    // stored as a decimal string such as "3" for DiceMessageProvider to parse.
                    int diceId = new Random().nextInt(6) + 1;
                    DiceMessage diceMessage = new DiceMessage();
                    diceMessage.setContent(diceId + "");
                    io.rong.imlib.model.Message message = io.rong.imlib.model.Message
                            .obtain(mTargetId, conversationType, diceMessage);
                    // The callbacks are empty, so a failed send is not reported, and the rate
                    // limit below starts as soon as the send is issued.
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
                    SendEmoticonDelayUtil.sendWait();
                } else {
                    // While the flag is set, the tap is dropped and only a toast appears, so no
                    // roll happens.
                    Toast.makeText(view.getContext(), "点击速度太快啦!", Toast.LENGTH_SHORT).show();
                }
            }

        });
        return v;

    }

    @Override
    public void onTableSelected(int i) {
    }
}
