package io.rong.imkit.manager;

/**
 * Stands in for the RongCloud IM kit's IUnReadMessageObserver: hears the total unread count.
 */
public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
