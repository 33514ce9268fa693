package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.model.UIMessage;

/**
 * Stands in for the RongCloud IM kit's MessageItemLongClickAction: one item of the menu shown on a
 * long press on a message, with the filter saying for which messages it shows.
 */
public class MessageItemLongClickAction {

    public interface Filter {
        boolean filter(UIMessage message);
    }

    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, UIMessage message);
    }

    private final String title;
    private final Filter filter;
    private final MessageItemLongClickListener listener;

    private MessageItemLongClickAction(String title, Filter filter, MessageItemLongClickListener listener) {
        this.title = title;
        this.filter = filter;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public MessageItemLongClickListener getListener() {
        return listener;
    }

    public boolean filter(UIMessage message) {
        return filter == null || filter.filter(message);
    }

    public static class Builder {
        private String title;
        private Filter filter;
        private MessageItemLongClickListener listener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder showFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener) {
            this.listener = listener;
            return this;
        }

        public MessageItemLongClickAction build() {
            return new MessageItemLongClickAction(title, filter, listener);
        }
    }
}
