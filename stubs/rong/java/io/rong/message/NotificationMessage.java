package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stands in for the RongCloud IM kit's NotificationMessage: base of the notices shown centred in a
 * chat (group changes, information notices).
 */
public abstract class NotificationMessage extends MessageContent {
    protected NotificationMessage() {
    }
}
