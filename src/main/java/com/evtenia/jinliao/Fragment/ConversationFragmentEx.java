/*
 * Extends the chat library's conversation screen so that it uses a custom message list adapter and
 * exposes its input box and the most recently created instance through public fields.
 */
package com.evtenia.jinliao.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtenia.jinliao.Adapter.MyMessageListAdapter;
import com.evtenia.jinliao.R;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class ConversationFragmentEx extends ConversationFragment {

    public static ConversationFragmentEx instance;

    public EditText editText;
    private ListView mList;
    private MyMessageListAdapter adapter;

    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set on every view creation, so other code can reach the latest fragment and its
        // editText.
        instance = this;
        editText = (EditText) view.findViewById(R.id.rc_edit_text);
        mList = (ListView) view.findViewById(R.id.rc_list);
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        adapter = new MyMessageListAdapter(context);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onResolveAdapter having run before resume, otherwise adapter is null; redraws
        // the rows each time the screen comes back.
        adapter.notifyDataSetChanged();
    }

}
