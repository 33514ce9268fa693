/*
 * The constructor only inflates the bar, and setup must come before any other use, since it finds
 * the input and board views and collects each module's plugins and tabs into lists that the grid,
 * the tab strip and the request-code routing all index. The setCurrent call publishes the bar
 * through a weak static reference, so other code can reach the chat on screen without keeping the
 * view alive; detach notifies the modules and clears that reference only if it still points here.
 * Mentions flow from a typed '@' in a group chat, through the members dialog, into insertMention,
 * which records user id and inserted text. The typing flag keeps that inserted text from starting
 * another pick. On send, a user is marked as mentioned only if their recorded text still appears
 * in the message, and the record is then cleared.
 */
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the RongCloud IM kit's RongExtension: the chat input bar under the message list.
 * It has the text input (rc_edit_text) with its send button, the "+" board with the plugins of the
 * registered extension modules, and the emoticon board with their tabs. Plugins start activities
 * and ask permissions through it; the request code carries the plugin's index,
 * ((index + 1) << 8) + code, so the answer goes back to that plugin.
 */
public class RongExtension extends LinearLayout {
    private static WeakReference<RongExtension> current = new WeakReference<>(null);

    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final List<IEmoticonTab> tabs = new ArrayList<>();
    private final Map<String, String> mentions = new LinkedHashMap<>();

    private EditText editText;
    private View pluginBoard;
    private View emoticonBoard;
    private FrameLayout emoticonPage;
    private boolean typing;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_ext_extension_bar, this, true);
    }

    /** The input bar of the chat on screen, if any. */
    public static RongExtension current() {
        return current.get();
    }

    public void setCurrent(boolean on) {
        if (on) {
            current = new WeakReference<>(this);
        } else if (current.get() == this) {
            current = new WeakReference<>(null);
        }
    }

    /** Binds the bar to its conversation: asks every module for its plugins and emoticon tabs. */
    public void setup(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        editText = findViewById(R.id.rc_edit_text);
        pluginBoard = findViewById(R.id.rc_plugin_board);
        emoticonBoard = findViewById(R.id.rc_emoticon_board);
        emoticonPage = findViewById(R.id.rc_emoticon_page);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this);
            List<IPluginModule> p = module.getPluginModules(type);
            if (p != null) {
                plugins.addAll(p);
            }
            List<IEmoticonTab> t = module.getEmoticonTabs();
            if (t != null) {
                tabs.addAll(t);
            }
        }
        findViewById(R.id.rc_send_toggle).setOnClickListener(v -> sendText());
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(v -> toggle(pluginBoard, emoticonBoard));
        findViewById(R.id.rc_emoticon_toggle).setOnClickListener(v -> {
            toggle(emoticonBoard, pluginBoard);
            if (emoticonBoard.getVisibility() == VISIBLE && emoticonPage.getChildCount() == 0 && !tabs.isEmpty()) {
                selectTab(0);
            }
        });
        setUpPluginBoard();
        setUpTabs();
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!typing && count == 1 && s.charAt(start) == '@') {
                    pickMember(start + 1);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void detach() {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDetachedFromExtension();
        }
        setCurrent(false);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    private void toggle(View show, View hide) {
        hide.setVisibility(GONE);
        show.setVisibility(show.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    private void sendText() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : mentions.entrySet()) {
            if (text.contains(e.getValue().trim())) {
                ids.add(e.getKey());
            }
        }
        if (!ids.isEmpty()) {
            content.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.PART, ids, null));
        }
        mentions.clear();
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null, null);
        editText.setText("");
    }

    // ---------------------------------------------------------------- mentions

    /** Inserts text at the cursor and remembers which user it names. */
    public void insertMention(String userId, String text) {
        int at = Math.max(editText.getSelectionStart(), 0);
        typing = true;
        editText.getText().insert(at, text);
        typing = false;
        mentions.put(userId, text);
    }

    /** After an '@' in a group chat: the members from the app's provider, to pick one. */
    private void pickMember(final int at) {
        RongIM.IGroupMembersProvider provider = RongIM.getInstance().getGroupMembersProvider();
        if (conversationType != Conversation.ConversationType.GROUP || provider == null) {
            return;
        }
        provider.getGroupMembers(targetId, members -> {
            if (members == null || members.isEmpty()) {
                return;
            }
            String[] names = new String[members.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = members.get(i).getName();
            }
            new AlertDialog.Builder(getContext()).setItems(names, (d, which) -> {
                UserInfo user = members.get(which);
                editText.setSelection(Math.min(at, editText.length()));
                insertMention(user.getUserId(), user.getName() + " ");
            }).show();
        });
    }

    // ---------------------------------------------------------------- plugins

    private void setUpPluginBoard() {
        GridView grid = findViewById(R.id.rc_plugin_grid);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return plugins.size();
            }

            public Object getItem(int position) {
                return plugins.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_plugin_item, parent, false);
                IPluginModule plugin = plugins.get(position);
                ((ImageView) v.findViewById(R.id.rc_ext_plugin_icon)).setImageDrawable(plugin.obtainDrawable(getContext()));
                ((TextView) v.findViewById(R.id.rc_ext_plugin_title)).setText(plugin.obtainTitle(getContext()));
                return v;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> plugins.get(position).onClick(fragment, this));
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("requestCode must be less than 256");
        }
        fragment.startActivityForResult(intent, ((plugins.indexOf(plugin) + 1) << 8) + requestCode);
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("requestCode must be less than 256");
        }
        if (PermissionCheckUtil.checkPermissions(getContext(), permissions)) {
            int[] granted = new int[permissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionResult(((plugins.indexOf(plugin) + 1) << 8) + requestCode, permissions, granted);
        } else {
            fragment.requestPermissions(permissions, ((plugins.indexOf(plugin) + 1) << 8) + requestCode);
        }
    }

    /** A result for ((index + 1) << 8) + code goes to that plugin as code. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < plugins.size()) {
            plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < plugins.size() && plugins.get(index) instanceof IPluginRequestPermissionResultCallback) {
            return ((IPluginRequestPermissionResultCallback) plugins.get(index))
                    .onRequestPermissionResult(fragment, this, requestCode & 0xff, permissions, grantResults);
        }
        return false;
    }

    public void showRequestPermissionFailedAlter(String... permissions) {
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.rc_permission_grant_needed) + TextUtils.join("、", permissions))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // ---------------------------------------------------------------- emoticons

    private void setUpTabs() {
        LinearLayout strip = findViewById(R.id.rc_emoticon_tabs);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            ImageView icon = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_emoticon_tab, strip, false);
            icon.setImageDrawable(tabs.get(i).obtainTabDrawable(getContext()));
            icon.setOnClickListener(v -> selectTab(index));
            strip.addView(icon);
        }
    }

    /** Shows a tab's page, made afresh so it carries the tab's latest data. */
    private void selectTab(int index) {
        LinearLayout strip = findViewById(R.id.rc_emoticon_tabs);
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == index);
        }
        emoticonPage.removeAllViews();
        View page = tabs.get(index).obtainTabPager(getContext());
        if (page != null) {
            emoticonPage.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tabs.get(index).onTableSelected(index);
    }
}
