/*
 * Adjusts each message row after the IM kit's own binding: the view with id rc_title is made
 * visible only for received messages in group conversations whose content is one of eleven listed
 * message classes, and it is hidden in every other case. Visibility also depends on a
 * per-conversation preference read through SPUtils under "nick_show" plus the target id of
 * ConversationActivity's static instance, so that instance must be set before any row binds.
 */
package com.evtenia.jinliao.Adapter;

import android.content.Context;
import android.view.View;

import com.evtenia.jinliao.Message.BusinessCardMessage;
import com.evtenia.jinliao.Message.DiceMessage;
import com.evtenia.jinliao.Message.EmoticonMessage;
import com.evtenia.jinliao.Message.TestMessage;
import com.evtenia.jinliao.Message.TransferMessage;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.ConversationActivity;
import com.evtenia.jinliao.Utils.SPUtils;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class MyMessageListAdapter extends MessageListAdapter {

    public MyMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        // The base binding runs first, so the visibility chosen below is the last setting applied
        // to the title view for this row.
        super.bindView(v, position, data);
        View titleView = v.findViewById(R.id.rc_title);
        // A missing preference defaults to 1, which allows titles; any other stored number, such
        // as 0, hides them on every row of this conversation. The stored value must be an Integer
        // for the cast to succeed.
        int nick_show = (int) SPUtils.get("nick_show" + ConversationActivity.instance.getmTargetId(), 1);
        try {
            if (nick_show == 1 && data.getConversationType() == Conversation.ConversationType.GROUP) {
                // Directions are compared by their numeric values; sent messages fall to the else
                // branch and hide the title.
                if (data.getMessageDirection().getValue() == Message.MessageDirection.RECEIVE.getValue()) {
                    if (data.getContent() instanceof TextMessage ||
                            data.getContent() instanceof VoiceMessage ||
                            data.getContent() instanceof ImageMessage ||
                            data.getContent() instanceof GIFMessage ||
                            data.getContent() instanceof LocationMessage ||
                            data.getContent() instanceof FileMessage ||
                            data.getContent() instanceof BusinessCardMessage ||
                            data.getContent() instanceof DiceMessage ||
                            data.getContent() instanceof EmoticonMessage ||
                            data.getContent() instanceof TestMessage ||
                            data.getContent() instanceof TransferMessage) {
                        titleView.setVisibility(View.VISIBLE);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                } else {
                    titleView.setVisibility(View.GONE);
                }
            } else {
                // Reached for any conversation type other than GROUP, or when the preference holds
                // anything but 1.
                titleView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
