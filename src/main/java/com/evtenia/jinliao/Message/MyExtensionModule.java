package com.evtenia.jinliao.Message;

import com.evtenia.jinliao.widget.CollectPlugin;
import com.evtenia.jinliao.widget.MyBusinessCardPlugin;
import com.evtenia.jinliao.widget.MyRedPacketPlugin;
import com.evtenia.jinliao.widget.MyTransferPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * The chat input's extension, registered by App in place of the DefaultExtensionModule: adds
 * 红包, 转账 (private chats only), 名片 and 收藏 to the "+" board, and the sticker tabs (my stickers,
 * GIFs, dice) of the open conversation to the emoticon board.
 */
public class MyExtensionModule extends DefaultExtensionModule {
    private String targetId;
    private Conversation.ConversationType conversationType;

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
        targetId = extension.getTargetId();
        conversationType = extension.getConversationType();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        pluginModules.add(new MyRedPacketPlugin());
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            pluginModules.add(new MyTransferPlugin());
        }
        pluginModules.add(new MyBusinessCardPlugin());
        pluginModules.add(new CollectPlugin());
        return pluginModules;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> emoticonTabs = super.getEmoticonTabs();
        emoticonTabs.add(new CustomTab(targetId, conversationType));
        emoticonTabs.add(new GifTab(targetId, conversationType));
        emoticonTabs.add(new DiceTab(targetId, conversationType));
        return emoticonTabs;
    }
}
