package io.rong.imkit.mention;

import io.rong.imkit.RongExtension;
import io.rong.imlib.model.UserInfo;

/**
 * Stands in for the RongCloud IM kit's RongMentionManager: @-mentions in the input of the open
 * chat.
 */
public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** Inserts the member's name and a space at the cursor of the open chat's input. */
    public void mentionMember(UserInfo userInfo) {
        RongExtension extension = RongExtension.current();
        if (extension != null && userInfo != null) {
            extension.insertMention(userInfo.getUserId(), userInfo.getName() + " ");
        }
    }
}
