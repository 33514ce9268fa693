/*
 * Renders transfer messages in a RongCloud conversation and keeps a local "received" flag for each
 * transfer. bindView reads the transfer JSON and chooses the status text from whether the viewer
 * is Gift_Member, the message direction, and the preference "transferId"+id. Each bind also
 * requests the gift detail. When the server reports couldshare 0, the reply sets that preference
 * to 1, and later binds show the bubble as taken. A click opens GetTransferActivity with the gift
 * id and the conversation target id.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evtenia.jinliao.Entity.GiftDetailEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.GetTransferActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.NumberUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.HashMap;

import org.json.JSONObject;

@ProviderTag(messageContent = TransferMessage.class, showReadState = true)
public class TestMessagesProvider extends IContainerItemProvider.MessageProvider<TransferMessage> implements HttpListener {

    /**
     * View holder kept in the bubble's tag by newView for bindView to reuse.
     */
    class Holder {
        TextView tv_money;
        TextView tv_type;
        TextView tv_rema;
        ImageView iv_red;
        RelativeLayout rlTop;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // DH is replaced on each inflation, so the latest DoHttp sends every later request.
        DH = new DoHttp(this);
        View view = LayoutInflater.from(context).inflate(R.layout.item_tran_message, group, false);
        Holder holder = new Holder();
        holder.rlTop = view.findViewById(R.id.rl_top);
        holder.iv_red = view.findViewById(R.id.iv_red);
        holder.tv_money = view.findViewById(R.id.tv_money);
        holder.tv_type = view.findViewById(R.id.tv_type);
        holder.tv_rema = view.findViewById(R.id.tv_rema);
        view.setTag(holder);
        return view;
    }

    private View v;
    private DoHttp DH;

    /**
     * Requests the detail for one transfer; HttpCallBack handles the reply as "giftdetail ".
     */
    private void getRedData(String giftIds) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "giftdetail");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        map.put("giftid", giftIds);
        DH.Giftdetail(map);
    }

    @Override
    public Spannable getContentSummary(TransferMessage data) {
        // The conversation list shows a fixed "[transfer]" label.
        return new SpannableString("[转账]");
    }

    @Override
    public void bindView(View v, int i, TransferMessage msg, UIMessage uIMessage) {
        this.v = v;
        Holder holder = (Holder) v.getTag();
        try {
            if (uIMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                // Sent transfers reuse the red packet right-hand bubble image, and received ones
                // use the transfer background.
                holder.rlTop.setBackground(ContextCompat.getDrawable(v.getContext(), R.mipmap.icon_red_background_right));
            } else {
                holder.rlTop.setBackground(ContextCompat.getDrawable(v.getContext(), R.mipmap.icon_transfer_background));
            }
            JSONObject json = new JSONObject(msg.getContent());
            String giftID = json.getString("Gift_ID");
            TargetIds = uIMessage.getTargetId();
            // The direction's numeric value as a string; the branches below compare it with "1".
            sendID = uIMessage.getMessageDirection().getValue() + "";
            String member = json.getString("Gift_Member");
            // The value is discarded, but getString still throws when Gift_Status is absent, which
            // aborts the bind through the catch.
            json.getString("Gift_Status");
            String money = json.getString("Gift_Money");
            // Gift_Money is shown after a yen sign, formatted by NumberUtil.format2.
            holder.tv_rema.setText("¥"+NumberUtil.format2(money));
            holder.iv_red.setImageResource(R.mipmap.ic_trans);
            // Defaults to 0, meaning not yet received; any non-zero value shows the taken state.
            int state = (int) SPUtils.get("transferId" + giftID, 0);
            // In two of the four cases the preference is forced to 1 and "received" is shown. This
            // happens when the viewer is Gift_Member and the direction is not "1", and when the
            // viewer is not Gift_Member and the direction is "1". For example, a viewer who is not
            // Gift_Member with a direction other than "1" and a state of 0 sees "transferred to
            // you" at full opacity.
            if (member.equals(SPUtils.get(Contant.UID, ""))) {
                if (sendID.equals("1")) {
                    if (state == 0) {
                        holder.tv_money.setText("转账给对方");
                        holder.rlTop.setAlpha(1f);
                    } else {
                        holder.tv_money.setText("已被领取");
                        holder.iv_red.setImageResource(R.mipmap.ic_get_money);
                        holder.rlTop.setAlpha(0.4f);
                    }
                } else {
                    SPUtils.put("transferId" + giftID, 1);
                    holder.tv_money.setText("已收款");
                    holder.iv_red.setImageResource(R.mipmap.ic_get_money);
                    holder.rlTop.setAlpha(0.4f);
                }
            } else {
                if (sendID.equals("1")) {
                    SPUtils.put("transferId" + giftID, 1);
                    holder.tv_money.setText("已收款");
                    holder.iv_red.setImageResource(R.mipmap.ic_get_money);
                    holder.rlTop.setAlpha(0.4f);
                } else {
                    if (state == 0) {
                        holder.tv_money.setText("转账给你");
                        holder.rlTop.setAlpha(1f);
                    } else {
                        holder.tv_money.setText("已被领取");
                        holder.iv_red.setImageResource(R.mipmap.ic_get_money);
                        holder.rlTop.setAlpha(0.4f);
                    }
                }
            }
            // A detail request is sent on every bind. Its reply only updates preferences and does
            // not rebind, so a change shows on the next bind.
            getRedData(giftID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(Context context, TransferMessage data) {
        return new SpannableString("[转账]");
    }

    private String giftids;
    private String Type;
    private String TargetId;
    private String TargetIds;
    private String sendID;

    /**
     * Opens the transfer screen even when parsing fails, using the giftids and TargetId left from
     * an earlier click.
     */
    @Override
    public void onItemClick(View view, int position, TransferMessage content, UIMessage message) {
        try {
            JSONObject json = new JSONObject(content.getContent());
            giftids = json.getString("Gift_ID");
            TargetId = message.getTargetId();
            Log.e("Aj", "TargetId==" + TargetId);
            Log.e("Aj", "Type==" + Type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(view.getContext(), GetTransferActivity.class);
        intent.putExtra("giftid", giftids);
        intent.putExtra("TargetId", TargetId);
        view.getContext().startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, TransferMessage content, UIMessage message) {

    }

    @Override
    public void HttpFinished(String method) {

    }

    /**
     * Holds the detail from the most recent reply, which may belong to any bubble bound since.
     */
    private GiftDetailEntity entity;

    @Override
    public void HttpCallBack(ResultModel results) {
        switch (results.getMethodName()) {
            // Matched exactly, trailing space included, against ResultModel's method name.
            case "giftdetail ":
                if (results.isSuccess()) {
                    entity = (GiftDetailEntity) results.getData();
                    // couldshare 0 marks the transfer as received; other values leave the stored
                    // state as it is.
                    if (entity.getCouldshare() == 0) {
                        SPUtils.put("transferId" + entity.getGift().getGift_ID(), 1);
                    }

                }
                break;
        }
    }
}
