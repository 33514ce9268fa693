package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stands in for the RongCloud IM kit's MessageListAdapter: the rows of the conversation screen
 * (rc_item_message). Each row has the sender's portrait, the sender's name (rc_title), and the
 * content view that the provider registered for the content class makes and fills. A tap on the
 * content goes to the app's click listener, then the provider's onItemClick; a long press to the
 * listener, then the provider's onItemLongClick; portrait taps to the click listener.
 */
public class MessageListAdapter extends BaseAdapter<UIMessage> {
    private static final long TIME_GAP = 5 * 60 * 1000;

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
    }

    @Override
    protected void bindView(View v, int position, final UIMessage data) {
        final Context context = v.getContext();
        final Message message = data.getMessage();
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(data.getContent().getClass());
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        boolean centered = tag == null || tag.centerInHorizontal();
        boolean portrait = tag != null && tag.showPortrait() && !centered;

        TextView time = v.findViewById(R.id.rc_time);
        long previous = position > 0 ? getItem(position - 1).getMessage().getSentTime() : 0;
        time.setVisibility(message.getSentTime() - previous > TIME_GAP ? View.VISIBLE : View.GONE);
        time.setText(DateUtils.formatDateTime(context, message.getSentTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));

        final UserInfo sender = senderInfo(data);
        ImageView left = v.findViewById(R.id.rc_left);
        ImageView right = v.findViewById(R.id.rc_right);
        left.setVisibility(portrait && !send ? View.VISIBLE : View.GONE);
        right.setVisibility(portrait && send ? View.VISIBLE : View.GONE);
        ImageView shown = send ? right : left;
        if (portrait) {
            if (sender != null && sender.getPortraitUri() != null) {
                Glide.with(context).load(sender.getPortraitUri()).placeholder(R.drawable.rc_default_portrait).into(shown);
            } else {
                shown.setImageResource(R.drawable.rc_default_portrait);
            }
            shown.setOnClickListener(p -> {
                RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
                if (l != null) {
                    l.onUserPortraitClick(context, data.getConversationType(), sender, data.getTargetId());
                }
            });
            shown.setOnLongClickListener(p -> {
                RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
                return l != null && l.onUserPortraitLongClick(context, data.getConversationType(), sender, data.getTargetId());
            });
        }

        TextView title = v.findViewById(R.id.rc_title);
        title.setText(senderName(data, sender));
        title.setVisibility(!send && !centered && data.getConversationType() == Conversation.ConversationType.GROUP
                ? View.VISIBLE : View.GONE);

        LinearLayout column = v.findViewById(R.id.rc_content_column);
        column.setGravity(centered ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START);
        v.findViewById(R.id.rc_progress).setVisibility(tag != null && tag.showProgress()
                && data.getSentStatus() == Message.SentStatus.SENDING ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.rc_warning).setVisibility(tag != null && tag.showWarning()
                && data.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);

        FrameLayout frame = v.findViewById(R.id.rc_content);
        // Leaves the content area empty for a content class that has no registered provider. The
        // real kit draws such messages through its unknown-message provider as a notice that they
        // cannot be shown.
        if (provider == null) {
            frame.removeAllViews();
            return;
        }
        View content = frame.getChildCount() > 0 && frame.getTag() == provider ? frame.getChildAt(0) : null;
        if (content == null) {
            frame.removeAllViews();
            content = provider.newView(context, frame);
            frame.addView(content);
            frame.setTag(provider);
        }
        provider.bindView(content, position, data);
        content.setOnClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l == null || !l.onMessageClick(context, view, message)) {
                provider.onItemClick(view, position, data.getContent(), data);
            }
        });
        content.setOnLongClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l == null || !l.onMessageLongClick(context, view, message)) {
                provider.onItemLongClick(view, position, data.getContent(), data);
            }
            return true;
        });
    }

    private static UserInfo senderInfo(UIMessage data) {
        String id = data.getSenderUserId();
        if (id == null) {
            return null;
        }
        if (id.equals(RongIM.getInstance().getCurrentUserId())) {
            UserInfo me = RongContext.getInstance().getCurrentUserInfo();
            if (me != null) {
                return me;
            }
        }
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(id);
        return info != null ? info : new UserInfo(id, null, null);
    }

    /** In a group, the member's group nickname; else the user's name; else the id. */
    private static String senderName(UIMessage data, UserInfo sender) {
        if (data.getConversationType() == Conversation.ConversationType.GROUP && data.getSenderUserId() != null) {
            GroupUserInfo member = RongContext.getInstance().getGroupUserInfoFromCache(data.getTargetId(),
                    data.getSenderUserId());
            if (member != null && member.getNickname() != null) {
                return member.getNickname();
            }
        }
        return sender != null && sender.getName() != null ? sender.getName() : data.getSenderUserId();
    }
}
