/*
 * Replaces the RongIM conversation-list long press with a two-item dialog. The first item pins or
 * unpins the conversation and the second clears and removes it. The label of the first item and
 * the toast text both come from the conversation's current pinned flag. Portrait taps, portrait
 * long presses and plain taps return false, so the SDK handles them itself.
 */
package com.evtenia.jinliao.ClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.widget.DialogTool;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 会话/消息列表点击监听
 */
public class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return false;
    }

    /**
     * The item order is fixed as [pin toggle, remove], and the click handler depends on that index
     * order. For example, a conversation already pinned shows "cancel top" at index 0. The dialog
     * is given an empty title.
     */
    @Override
    public boolean onConversationLongClick(Context context, View view, final UIConversation uiConversation) {
        String[] items;
        String top = RongContext.getInstance().getString(R.string.rc_conversation_list_dialog_set_top);
        String remove = RongContext.getInstance().getString(R.string.rc_conversation_list_dialog_remove);
        if (uiConversation.isTop()) {//先判断uiConversation的状态，根据状态显示出不同的文案
            String cancel_top = RongContext.getInstance().getString(R.string.rc_conversation_list_dialog_cancel_top);
            items = new String[]{cancel_top, remove};
        } else {
            items = new String[]{top, remove};
        }

        DialogTool.createListDialog(context,
                "",
                items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Sends the negation of the current flag, so one item both pins and
                            // unpins.
                            RongIM.getInstance().setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), !uiConversation.isTop(), new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    // Reads the same flag that was negated for the request. A
                                    // conversation that was pinned when the menu opened therefore
                                    // shows the unpin message.
                                    if (uiConversation.isTop()) {
                                        Toast.makeText(RongContext.getInstance(), R.string.rc_conversation_list_popup_cancel_top, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(RongContext.getInstance(), R.string.rc_conversation_list_popup_set_top, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // On failure no toast is shown.
                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                }
                            });

                        } else if (which == 1) {
                            // Stored messages are cleared first, and then the conversation entry
                            // is taken out of the list.
                            RongIM.getInstance().clearMessages(uiConversation.getConversationType(), uiConversation.getConversationTargetId());
                            RongIM.getInstance().removeConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId());
                        }
                    }
                }
        );

        // True tells the SDK the long press was handled, so its own menu is not shown.
        return true;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation conversation) {
        return false;
    }
}
