/*
 * Renders TransferReminderMessage rows in a conversation and supplies their list summary. newView
 * inflates the row once and stores a Holder in the view's tag. bindView runs each time a row is
 * shown for a message and reads that Holder, so it depends on the view having come from newView.
 * bindView parses the message content as JSON and makes the text view open GetTransferActivity
 * with the Gift_ID value and the conversation's target id. Taps and long presses on the row itself
 * do nothing.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.GetTransferActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.json.JSONObject;

@ProviderTag(messageContent = TransferReminderMessage.class, showReadState = true)
public class TransferReminderMessageProvider extends IContainerItemProvider.MessageProvider<TransferReminderMessage> {
    /**
     * Caches the text view found in newView so that bindView does not look it up again on every
     * bind.
     */
    class Holder {
        TextView tvTransfer;
    }

    private Context mContext;

    @Override
    public void bindView(View v, int position, TransferReminderMessage content, final UIMessage uiMessage) {
        Holder holder = (Holder) v.getTag();
        // The background is set on every bind because a recycled row may previously have shown a
        // message going the other way.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // If content is not JSON or has no Gift_ID, the exception is printed and the row's click
        // listener from an earlier binding is removed.
        try {
            JSONObject jsonObject = new JSONObject(content.getContent());
            // giftId is final so that the click listener can capture this binding's value.
            final String giftId = jsonObject.getString("Gift_ID");
            holder.tvTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), GetTransferActivity.class);
                    intent.putExtra("giftid", giftId);
                    // The target id is read from uiMessage when the tap happens, not when the row
                    // is bound.
                    intent.putExtra("TargetId",uiMessage.getTargetId());
                    v.getContext().startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvTransfer.setOnClickListener(null);
        }
    }

    @Override
    public Spannable getContentSummary(TransferReminderMessage transferReminderMessage) {
        // A fixed label, whatever the message content holds.
        return new SpannableString("[转账提醒]");
    }

    @Override
    public void onItemClick(View view, int i, TransferReminderMessage transferReminderMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // mContext keeps the last context passed in; the click handler uses the clicked view's own
        // context instead.
        mContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.item_transfer_reminder, viewGroup, false);
        Holder holder = new Holder();
        holder.tvTransfer = (TextView) v.findViewById(R.id.tv_transfer);
        v.setTag(holder);
        return v;
    }

    @Override
    public void onItemLongClick(View view, int i, TransferReminderMessage transferReminderMessage, UIMessage uiMessage) {
    }
}
