/*
 * Shows one transfer. It lets the receiver accept the transfer, or the sender remind the receiver.
 * onCreate reads giftid and TargetId from the intent and requests the transfer detail. The detail
 * reply compares the sender's member id with the stored UID and checks couldshare, and from these
 * picks the status text, icon and which action is shown. Accepting sends sharegift. On success,
 * the returned gift is serialized with Gson and sent to TargetId as a private TransferMessage
 * through RongIM, and the screen closes. The reminder popup sends the gift kept from the detail
 * reply as a TransferReminderMessage, and closes the screen once delivery succeeds.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evtenia.jinliao.Entity.GetRedPacketEntity;
import com.evtenia.jinliao.Entity.GiftDetailEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Message.TransferMessage;
import com.evtenia.jinliao.Message.TransferReminderMessage;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.NumberUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.Loading;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;

import org.json.JSONObject;

public class GetTransferActivity extends Activity implements HttpListener {

    private ImageView iv_back;
    private TextView tv_name;
    private TextView tvTransferTime;
    private TextView tv_money;
    private ImageView iv_pic;
    private DoHttp DH;
    private Button btn_cash;
    private JSONObject object;
    private String giftid;
    /**
     * Private conversation target for both outgoing messages.
     */
    private String TargetId;
    /**
     * Sender's member id as a string, compared against the logged-in UID.
     */
    private String Gift_Member;
    /**
     * Kept from the detail reply and serialized into the reminder message. The reminder row is
     * made visible only in that reply, after this field is set.
     */
    private GiftDetailEntity.GGift gift;

    private PopupWindow popupWindow;
    /**
     * Root layout kept as a field so the popup can be shown centered over it.
     */
    private View view;
    private LinearLayout llTransferReminder;
    private TextView tvTransferReminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated by hand, so this activity holds a direct reference to it.
        view = LayoutInflater.from(this).inflate(R.layout.activity_tarnsfer_get, null);
        setContentView(view);
        DH = new DoHttp(this);
        giftid = getIntent().getStringExtra("giftid");
        TargetId = getIntent().getStringExtra("TargetId");
        getRedData();
        initView();
        initClick();
        initPopup();
    }

    private void initClick() {
        // The lambda parameter shadows the field here, but the handler does not use it.
        btn_cash.setOnClickListener(view -> getPacket());

        iv_back.setOnClickListener(view -> finish());

        tvTransferReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click parameter is named v, so view here is the root layout field, and the
                // popup is anchored to the whole screen.
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void initPopup() {
        // The guard means the popup and its listeners are built only once per activity.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_transfer_reminder, null);
            // A full-window popup made focusable, so it receives key input such as back.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            contentView.findViewById(R.id.tv_send_reminder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Gson gson = new Gson();
                    // The same JSON string is the message content and is also passed as
                    // sendMessage's second argument.
                    String str = gson.toJson(gift);
                    TransferReminderMessage msg = new TransferReminderMessage();
                    msg.setContent(str);
                    RongIM.getInstance().sendMessage(
                            Message.obtain(TargetId, Conversation.ConversationType.PRIVATE, msg), str, null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {
                                    Log.e("Aj", "Message" + message);
                                }

                                @Override
                                public void onSuccess(Message message) {
                                    Log.e("Aj", "Message1" + message);
                                    popupWindow.dismiss();
                                    GetTransferActivity.this.finish();
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    Log.e("Aj", "Message3" + message);
                                }
                            });
                }
            });
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only hides the popup, and it can be shown again later.
                    popupWindow.dismiss();
                }
            });
        }
    }

    private void getPacket() {
        // A non-cancelable loading dialog stays up until the sharegift reply dismisses it.
        Loading.showLoading2Uncanceled(this, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "sharegift");
        // The token is read the same way as in the detail request.
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("giftid", giftid);
        DH.Sharegift(map);
    }

    private void getRedData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "giftdetail");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("giftid", giftid);
        DH.Giftdetail(map);
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_pic = findViewById(R.id.iv_pic);
        tv_name = findViewById(R.id.tv_name);
        tv_money = findViewById(R.id.tv_money);
        tvTransferTime = findViewById(R.id.tv_transfer_time);
        btn_cash = findViewById(R.id.btn_cash);
        llTransferReminder = findViewById(R.id.ll_transfer_reminder);
        tvTransferReminder = findViewById(R.id.tv_transfer_reminder);
    }

    @Override
    public void HttpCallBack(ResultModel result) {
        // Both requests report here and are told apart by method name.
        switch (result.getMethodName()) {
            case "giftdetail ":
                if (result.isSuccess()) {
                    GiftDetailEntity entity = (GiftDetailEntity) result.getData();
                    gift = entity.getGift();
                    // String.valueOf and the "" prefix on UID make both sides Strings, so equals
                    // compares their text.
                    Gift_Member = String.valueOf(entity.getGift().getGift_Member());
                    Log.e("Aj", "UID==" + SPUtils.get(Contant.UID, ""));
                    Log.e("Aj", "member == " + Gift_Member);
                    tv_money.setText("¥" + NumberUtil.format2(entity.getGift().getGift_Money()));
                    tvTransferTime.setText("转账时间：" + entity.getGift().getGift_Create());
                    if (Gift_Member.equals("" + SPUtils.get(Contant.UID, ""))) {
                        // couldshare 1 means the transfer is still pending. The sender then sees a
                        // waiting text naming the target and the reminder row. The receiver sees
                        // the accept button instead. Any other value shows the received state with
                        // no action.
                        if (entity.getCouldshare() == 1) {
                            tv_name.setText("待" + entity.getTargetname() + "确认收款");
                            iv_pic.setBackgroundResource(R.mipmap.ic_tran_wait);
                            llTransferReminder.setVisibility(View.VISIBLE);
                        } else {
                            tv_name.setText(entity.getTargetname() + "已收款");
                            iv_pic.setBackgroundResource(R.mipmap.ic_tran_get);
                        }
                    } else {
                        if (entity.getCouldshare() == 1) {
                            tv_name.setText("待确认收款");
                            iv_pic.setBackgroundResource(R.mipmap.ic_tran_wait);
                            btn_cash.setVisibility(View.VISIBLE);
                        } else {
                            tv_name.setText("已收款");
                            iv_pic.setBackgroundResource(R.mipmap.ic_tran_get);
                        }

                    }
                }
                break;
            case "sharegift ":
                // Dismissed before the success check, so the loading dialog closes on a failed
                // reply too.
                Loading.dismissProgressDialog();
                if (result.isSuccess()) {
                    GetRedPacketEntity entity = (GetRedPacketEntity) result.getData();
                    Gson gson = new Gson();
                    // The message carries the gift from the sharegift reply, not the one stored
                    // from the detail reply.
                    String str = gson.toJson(entity.getGift());
                    TransferMessage msg = new TransferMessage();
                    msg.setContent(str);
                    RongIM.getInstance().sendMessage(
                            Message.obtain(TargetId, Conversation.ConversationType.PRIVATE, msg), str, null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {
                                    Log.e("Aj", "Message" + message);
                                }

                                @Override
                                public void onSuccess(Message message) {
                                    Log.e("Aj", "Message1" + message);
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    Log.e("Aj", "Message3" + message);
                                }
                            });
                    // finish runs right after sendMessage is called, without waiting for its
                    // callbacks, which only log.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void HttpFinished(String result) {

    }
}
