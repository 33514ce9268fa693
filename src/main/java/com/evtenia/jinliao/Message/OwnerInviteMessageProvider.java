/*
 * Renders OwnerInviteMessage items in the Rong chat list and handles the owner's approval. newView
 * inflates the row and keeps its two text views in a Holder tag; it also stores the context and a
 * DoHttp that reports back to this provider. bindView parses the message's JSON content, writes
 * the request text and arms the agree button with that message's group and member ids.
 * HttpCallBack then toasts the server's answer, using the context saved in newView.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows an OwnerInviteMessage to the group owner: "<name>申请加入群聊<group>" with 同意, which
 * sends agreejoingroups (groupId, userId) and toasts the answer.
 */
@ProviderTag(messageContent = OwnerInviteMessage.class)
public class OwnerInviteMessageProvider extends IContainerItemProvider.MessageProvider<OwnerInviteMessage> implements HttpListener {

    class Holder {
        TextView tvText;
        TextView tvAgree;
    }

    private Context mContext;
    /**
     * Created in newView with this provider as its listener, so replies to AgreeJoinGroups arrive
     * in HttpCallBack; each call to newView replaces it.
     */
    private DoHttp DH;

    @Override
    public View newView(Context context, ViewGroup group) {
        mContext = context;
        DH = new DoHttp(this);
        View v = LayoutInflater.from(context).inflate(R.layout.item_owner_invite, group, false);
        Holder holder = new Holder();
        holder.tvText = v.findViewById(R.id.tv_owner_invite_text);
        holder.tvAgree = v.findViewById(R.id.tv_owner_invite_agree);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View v, int position, OwnerInviteMessage content, UIMessage message) {
        Holder holder = (Holder) v.getTag();
        try {
            // Groups_ID and Member_ID are read with getString, so a missing key throws and the
            // rest of the binding is skipped; the two names use optString and show as empty text
            // when absent.
            JSONObject json = new JSONObject(content.getContent());
            final String groupId = json.getString("Groups_ID");
            final String memberId = json.getString("Member_ID");
            holder.tvText.setText(json.optString("Member_Name") + "申请加入群聊" + json.optString("Groups_Name"));
            holder.tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "agreejoingroups");
                    // The token is whatever SPUtils returns for Contant.BASE64, with "" passed as
                    // the default, turned into text by the string concatenation.
                    map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
                    map.put("groupId", groupId);
                    map.put("userId", memberId);
                    DH.AgreeJoinGroups(map);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(OwnerInviteMessage data) {
        return new SpannableString("[入群申请]");
    }

    @Override
    public void onItemClick(View view, int position, OwnerInviteMessage content, UIMessage message) {
    }

    @Override
    public void HttpFinished(String method) {
    }

    @Override
    public void HttpCallBack(ResultModel result) {
        switch (result.getMethodName()) {
            case "agreejoingroups ":
                if (result.isSuccess()) {
                    Toast.makeText(mContext, "已同意入群申请", Toast.LENGTH_SHORT).show();
                } else {
                    // On failure, data holds the server message, so its text becomes the toast.
                    Toast.makeText(mContext, result.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
