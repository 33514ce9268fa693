package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.NotificationMessage;

/**
 * Stands in for the RongCloud IM kit's notification providers: a notice (group change or
 * information line) drawn as a grey line in the middle of the chat.
 */
@ProviderTag(messageContent = NotificationMessage.class, showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class InfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<NotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, group, false);
    }

    @Override
    public void bindView(View v, int position, NotificationMessage content, UIMessage message) {
        ((TextView) v.findViewById(R.id.rc_msg)).setText(getContentSummary(content));
    }

    /**
     * Shows the notice's message text as it stands. The real group notification provider builds
     * its line from the operation and the members named in the notice's data.
     */
    @Override
    public Spannable getContentSummary(NotificationMessage data) {
        String text = null;
        if (data instanceof GroupNotificationMessage) {
            text = ((GroupNotificationMessage) data).getMessage();
        } else if (data instanceof InformationNotificationMessage) {
            text = ((InformationNotificationMessage) data).getMessage();
        }
        return new SpannableString(text == null ? "" : text);
    }

    @Override
    public void onItemClick(View view, int position, NotificationMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, NotificationMessage content, UIMessage message) {
    }
}
