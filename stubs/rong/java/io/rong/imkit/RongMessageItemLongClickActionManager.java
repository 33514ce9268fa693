package io.rong.imkit;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the RongCloud IM kit's RongMessageItemLongClickActionManager: the list of
 * long-press actions on messages.
 */
public class RongMessageItemLongClickActionManager {
    private static final RongMessageItemLongClickActionManager INSTANCE = new RongMessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> actions = new ArrayList<>();

    public static RongMessageItemLongClickActionManager getInstance() {
        return INSTANCE;
    }

    void clear() {
        actions.clear();
    }

    /** Inserts at index; a negative or too large index appends. */
    public void addMessageItemLongClickAction(MessageItemLongClickAction action, int index) {
        if (index < 0 || index > actions.size()) {
            actions.add(action);
        } else {
            actions.add(index, action);
        }
    }

    /** The actions whose filter accepts the message, in order. */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions(UIMessage message) {
        List<MessageItemLongClickAction> shown = new ArrayList<>();
        for (MessageItemLongClickAction a : actions) {
            if (a.filter(message)) {
                shown.add(a);
            }
        }
        return shown;
    }
}
