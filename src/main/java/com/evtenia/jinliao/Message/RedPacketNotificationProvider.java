/*
 * Displays RedPacketNotification messages. Each row is item_red_packet_notification with its
 * single text view set to the message content. The ProviderTag centres the row, hides the portrait
 * and leaves the sender's name out of the conversation summary.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenia.jinliao.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Shows a RedPacketNotification as a small grey notice in the middle of the chat, without
 * portrait.
 */
@ProviderTag(messageContent = RedPacketNotification.class, showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class RedPacketNotificationProvider extends IContainerItemProvider.MessageProvider<RedPacketNotification> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.item_red_packet_notification, group, false);
    }

    @Override
    public void bindView(View v, int position, RedPacketNotification content, UIMessage message) {
        ((TextView) v.findViewById(R.id.tv_red_packet_notification)).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(RedPacketNotification data) {
        // The conversation list shows "[红包]" when the notification carries no content, as happens
        // when its JSON had no content key.
        return new SpannableString(data.getContent() == null ? "[红包]" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, RedPacketNotification content, UIMessage message) {
    }
}
