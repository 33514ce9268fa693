package io.rong.imkit;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the RongCloud IM kit's DefaultExtensionModule, the module RongIM.init registers.
 * It brings the picture plugin (图片) to the "+" board and no emoticon tabs; subclasses add theirs.
 */
public class DefaultExtensionModule implements IExtensionModule {

    public DefaultExtensionModule() {
    }

    @Override
    public void onInit(String appKey) {
    }

    @Override
    public void onConnect(String token) {
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
    }

    @Override
    public void onDetachedFromExtension() {
    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        return plugins;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return new ArrayList<>();
    }

    @Override
    public void onDisconnect() {
    }
}
