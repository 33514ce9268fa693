package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the RongCloud IM kit's ConversationFragment: the chat screen's body. It reads the
 * conversation from its activity's data uri (rong://{package}/conversation/{type}?targetId=), shows
 * the conversation's messages in rc_list through the adapter onResolveAdapter gives, and the input
 * bar (RongExtension, with rc_edit_text). While it is on screen, new messages appear in it and are
 * marked read.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageListAdapter adapter;
    private ListView list;
    private RongExtension extension;
    private final Runnable refresher = this::refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = requireActivity().getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        list = view.findViewById(R.id.rc_list);
        adapter = onResolveAdapter(view.getContext());
        list.setAdapter(adapter);
        extension = view.findViewById(R.id.rc_extension);
        extension.setup(this, conversationType, targetId);
        return view;
    }

    /** The adapter drawing the message rows; subclasses may give their own. */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    /** Whether the long-press menu offers multi-select ("more"); this replacement has none. */
    public boolean showMoreClickItem() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        extension.setCurrent(true);
        RongContext.getInstance().addChangeListener(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongContext.getInstance().removeChangeListener(refresher);
        extension.setCurrent(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        extension.detach();
    }

    private void refresh() {
        List<UIMessage> rows = new ArrayList<>();
        for (Message m : RongIMClient.getInstance().getMessages(conversationType, targetId)) {
            IContainerItemProvider.MessageProvider<?> p = RongIM.getMessageTemplate(m.getContent().getClass());
            ProviderTag tag = p == null ? null : p.getClass().getAnnotation(ProviderTag.class);
            if (tag == null || !tag.hide()) {
                rows.add(new UIMessage(m));
            }
        }
        boolean grew = rows.size() != adapter.getCount();
        adapter.clear();
        adapter.addCollection(rows);
        adapter.notifyDataSetChanged();
        if (grew && !rows.isEmpty()) {
            list.setSelection(rows.size() - 1);
        }
        if (isResumed()) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 256) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode < 256 || !extension.onRequestPermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
