package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stands in for the RongCloud IM kit's ConversationListAdapter: the rows of the conversation list
 * (rc_item_conversation): portrait and title from the user or group info, the latest message's
 * summary from its provider, the time and the unread count (or a dot).
 */
public class ConversationListAdapter extends BaseAdapter<UIConversation> {

    public ConversationListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, group, false);
    }

    @Override
    protected void bindView(View v, int position, final UIConversation data) {
        final Context context = v.getContext();
        Conversation conversation = data.getConversation();
        String targetId = data.getConversationTargetId();
        String title = targetId;
        android.net.Uri portrait = null;
        if (data.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongContext.getInstance().getGroupInfoFromCache(targetId);
            if (group != null) {
                title = group.getName();
                portrait = group.getPortraitUri();
            }
        } else {
            UserInfo user = RongContext.getInstance().getUserInfoFromCache(targetId);
            if (user != null) {
                title = user.getName();
                portrait = user.getPortraitUri();
            }
        }
        ((TextView) v.findViewById(R.id.rc_conversation_title)).setText(title);
        ImageView image = v.findViewById(R.id.rc_left);
        if (portrait != null) {
            Glide.with(context).load(portrait).placeholder(R.drawable.rc_default_portrait).into(image);
        } else {
            image.setImageResource(R.drawable.rc_default_portrait);
        }
        image.setOnClickListener(p -> {
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            if (l != null) {
                l.onConversationPortraitClick(context, data.getConversationType(), targetId);
            }
        });
        image.setOnLongClickListener(p -> {
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            return l != null && l.onConversationPortraitLongClick(context, data.getConversationType(), targetId);
        });

        // Only the latest message's summary is shown here. The real list shows a saved draft in
        // this place when the conversation has one.
        Message latest = conversation.getLatestMessage();
        ((TextView) v.findViewById(R.id.rc_conversation_content)).setText(latest == null ? "" : summary(context, latest));
        ((TextView) v.findViewById(R.id.rc_conversation_time)).setText(latest == null ? ""
                : DateUtils.formatDateTime(context, latest.getSentTime(), DateUtils.FORMAT_SHOW_TIME));

        TextView unread = v.findViewById(R.id.rc_unread_message);
        int count = data.getUnReadMessageCount();
        unread.setVisibility(count > 0 && data.getUnReadType() != UIConversation.UnreadRemindType.NO_REMIND
                ? View.VISIBLE : View.GONE);
        unread.setText(data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING
                ? (count > 99 ? "99+" : String.valueOf(count)) : "");
        v.setBackgroundColor(data.isTop() ? 0xFFF0F0F6 : 0xFFFFFFFF);
    }

    @SuppressWarnings("unchecked")
    private static CharSequence summary(Context context, Message latest) {
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(latest.getContent().getClass());
        if (provider == null) {
            return "";
        }
        CharSequence text = provider.getContentSummary(context, latest.getContent());
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (text != null && tag.showSummaryWithName() && latest.getConversationType() == Conversation.ConversationType.GROUP
                && latest.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            GroupUserInfo member = RongContext.getInstance().getGroupUserInfoFromCache(latest.getTargetId(),
                    latest.getSenderUserId());
            UserInfo user = RongContext.getInstance().getUserInfoFromCache(latest.getSenderUserId());
            String name = member != null ? member.getNickname() : user != null ? user.getName() : latest.getSenderUserId();
            return new SpannableStringBuilder(name).append(": ").append(text);
        }
        return text == null ? "" : text;
    }
}
