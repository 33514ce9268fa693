package io.rong.imkit.widget.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * Stands in for the RongCloud IM kit's IContainerItemProvider: something that makes and fills the
 * view of one list item. MessageProvider draws the content of one message type inside a message row
 * of the conversation screen, and gives its summary for the conversation list.
 */
public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @SuppressWarnings("unchecked")
        @Override
        public final void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View v, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K data);

        public Spannable getContentSummary(Context context, K data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        /** By default shows the long-press actions whose filter accepts this message. */
        public void onItemLongClick(final View view, int position, K content, final UIMessage message) {
            final List<MessageItemLongClickAction> actions =
                    RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
            if (actions.isEmpty()) {
                return;
            }
            String[] titles = new String[actions.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = actions.get(i).getTitle();
            }
            new AlertDialog.Builder(view.getContext())
                    .setItems(titles, (dialog, which) -> actions.get(which).getListener()
                            .onMessageItemLongClick(view.getContext(), message))
                    .show();
        }
    }
}
