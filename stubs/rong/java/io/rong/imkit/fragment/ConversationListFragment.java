package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the RongCloud IM kit's ConversationListFragment: the list of the current user's
 * conversations of the types named in its uri (rong://{package}/conversationlist?private=false&...),
 * pinned first, then newest first, kept up to date. A tap goes to the app's
 * ConversationListBehaviorListener and, unless it handles it, opens the chat; a long press goes to
 * the listener.
 */
public class ConversationListFragment extends Fragment {
    private ConversationListAdapter adapter;
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private final Runnable refresher = this::refresh;

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setUri(Uri uri) {
        types.clear();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // The value of each query parameter is ignored, so every type named in the uri gets a
            // row per conversation; in the IM kit, a value of true instead collapses that type's
            // conversations into one aggregated row, and false lists them one by one.
            if (uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        ListView list = view.findViewById(R.id.rc_conversation_list);
        if (adapter == null) {
            adapter = new ConversationListAdapter(view.getContext());
        }
        list.setAdapter(adapter);
        list.setEmptyView(view.findViewById(R.id.rc_conversation_list_empty_layout));
        list.setOnItemClickListener((parent, v, position, id) -> {
            UIConversation item = adapter.getItem(position);
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            if (l == null || !l.onConversationClick(v.getContext(), v, item)) {
                RongIM.getInstance().startConversation(v.getContext(), item.getConversationType(),
                        item.getConversationTargetId(), title(item));
            }
        });
        list.setOnItemLongClickListener((parent, v, position, id) -> {
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            return l != null && l.onConversationLongClick(v.getContext(), v, adapter.getItem(position));
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RongContext.getInstance().addChangeListener(refresher);
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongContext.getInstance().removeChangeListener(refresher);
    }

    private void refresh() {
        List<UIConversation> rows = new ArrayList<>();
        for (Conversation c : RongIMClient.getInstance().getConversationList(
                types.toArray(new Conversation.ConversationType[0]))) {
            rows.add(new UIConversation(c));
        }
        adapter.clear();
        adapter.addCollection(rows);
        adapter.notifyDataSetChanged();
    }

    private static String title(UIConversation item) {
        if (item.getConversationType() == Conversation.ConversationType.GROUP) {
            Group g = RongContext.getInstance().getGroupInfoFromCache(item.getConversationTargetId());
            return g == null ? "" : g.getName();
        }
        UserInfo u = RongContext.getInstance().getUserInfoFromCache(item.getConversationTargetId());
        return u == null ? "" : u.getName();
    }
}
