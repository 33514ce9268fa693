/*
 * Renders red-packet chat messages in a RongCloud conversation and runs the flow for opening them.
 * newView inflates a bubble and caches its views, and bindView styles the bubble from the JSON
 * carried in TestMessage. bindView dims the bubble when the preference "giftId"+id is not 1. A
 * click records the clicked row in fields and asks the server for the gift detail. DoHttp, built
 * with this provider as listener, answers through HttpCallBack, which routes by method name to
 * clickRedPacket or to the result of a claim. clickRedPacket either shows the single shared popup
 * or opens GetRedPacketActivity. Tapping the popup's open button plays a frame animation while a
 * "sharegift" claim is sent.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.Animation.FrameAnimation;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.GiftDetailEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.GetRedPacketActivity;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance serves every bubble of this message type, so the click, popup and animation fields
 * below hold state for the most recent interaction only.
 */
@ProviderTag(messageContent = TestMessage.class, showReadState = true)
public class TestMessageProvider extends IContainerItemProvider.MessageProvider<TestMessage> implements HttpListener {

    /**
     * View holder stored in the bubble's tag by newView so that bindView can reach the child views
     * without searching the layout again.
     */
    class PhoneHolder {
        TextView tv_mon;
        TextView tv_type;
        TextView tv_remark;
        ImageView iv_red;
        RelativeLayout rl_top;

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // A new DoHttp replaces DH each time a bubble is inflated, so requests always go through
        // the most recently created one.
        mContext = context;
        DH = new DoHttp(this);
        View view = LayoutInflater.from(context).inflate(R.layout.item_red_message, group, false);
        PhoneHolder holder = new PhoneHolder();
        holder.rl_top = view.findViewById(R.id.rl_top);
        holder.tv_mon = view.findViewById(R.id.tv_mon);
        holder.tv_type = view.findViewById(R.id.tv_type);
        holder.tv_remark = view.findViewById(R.id.tv_remark);
        holder.iv_red = view.findViewById(R.id.iv_red);
        view.setTag(holder);
        return view;
    }

    private Context mContext;
    /**
     * Last view passed to bindView; initPopup inflates the popup from its context and the activity
     * launches use it too.
     */
    private View v;
    private DoHttp DH;

    /**
     * Requests the gift detail for one id, with the member token read from preferences under
     * Contant.BASE64 (an empty string when unset); the reply arrives in HttpCallBack as
     * "giftdetail ".
     */
    private void getRedData(String giftid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "giftdetail");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        map.put("giftid", giftid);
        DH.Giftdetail(map);
    }

    @Override
    public Spannable getContentSummary(TestMessage data) {
        // The conversation list shows this fixed "[red packet]" label whatever the content holds.
        return new SpannableString("[红包]");
    }

    @Override
    public void bindView(View v, int i, TestMessage msg, UIMessage uIMessage) {
        this.v = v;
        PhoneHolder holder = (PhoneHolder) v.getTag();
        // The popup is built here because it needs a view context; initPopup returns at once once
        // popupWindow exists.
        initPopup();
        try {
            // Sent packets use the right-hand bubble image and received ones the left-hand image.
            if (uIMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.rl_top.setBackground(ContextCompat.getDrawable(v.getContext(), R.mipmap.icon_red_background_right));
            } else {
                holder.rl_top.setBackground(ContextCompat.getDrawable(v.getContext(), R.mipmap.icon_red_background));
            }
            // getString throws on any missing key; the catch below then leaves the remaining views
            // showing whatever a recycled bubble last held.
            JSONObject json = new JSONObject(msg.getContent());
            String giftIDT = json.getString("Gift_ID");
            String type = json.getString("Gift_Type");
            // Gift_Type "0" is labelled personal. Any other type is random when Gift_Average is
            // "0" and fixed otherwise, for example type "1" with average "1" gives the fixed
            // label.
            if (type.equals("0")) {
                holder.tv_type.setText("个人红包");
            } else {
                if (json.getString("Gift_Average").equals("0")) {
                    holder.tv_type.setText("随机红包");
                } else {
                    holder.tv_type.setText("固定红包");
                }
            }
            holder.tv_remark.setText(json.getString("Gift_Remark") + "");
            // An unknown packet defaults to 1 and is shown as openable. Any other stored value,
            // such as 0 after a claim or a couldshare value saved by clickRedPacket, shows the
            // used icon at 40% opacity.
            int state = (int) SPUtils.get("giftId" + giftIDT, 1);
            if (state == 1) {
                holder.iv_red.setImageResource(R.mipmap.ic_red_bag);
                holder.rl_top.setAlpha(1f);
            } else {
                holder.iv_red.setImageResource(R.mipmap.ic_red_bag_over);
                holder.rl_top.setAlpha(0.4f);
            }
            Log.e("Aj", "红包ID==" + giftIDT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(Context context, TestMessage data) {
        // Same fixed label as the single-argument overload.
        return new SpannableString("[红包]");
    }

    /**
     * Copies of the last clicked row, kept so that the asynchronous replies can rebind that row
     * and use its gift id. A second click before a reply overwrites them.
     */
    private String giftids;
    private String member;
    private String type;
    private int clickPosition;
    private View clickView;
    private TestMessage clickContent;
    private UIMessage clickUIMessage;

    @Override
    public void onItemClick(View view, int position, TestMessage content, UIMessage message) {
        // These are stored before parsing so that a later rebind uses this click even when the
        // JSON below fails.
        clickView = view;
        clickPosition = position;
        clickContent = content;
        clickUIMessage = message;
        try {
            JSONObject json = new JSONObject(content.getContent());
            giftids = json.getString("Gift_ID");
            // Gift_Member is compared with the user's own UID in clickRedPacket to tell whether
            // the viewer sent the packet.
            member = json.getString("Gift_Member") + "";
            Log.e("Aj", "红包ID 111111 ==" + giftids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if parsing failed, in which case giftids still holds the id from the previous
        // click, or null on the first one.
        getRedData(giftids);
    }

    @Override
    public void onItemLongClick(View view, int position, TestMessage content, UIMessage message) {

    }

    /**
     * A single full-screen popup shared by all bubbles; its views are refilled by clickRedPacket
     * before each showing.
     */
    private PopupWindow popupWindow;
    private TextView tvOwner;
    private TextView tvPopRemark;
    private TextView tvPopDetail;
    private ImageView ivOpen;
    private ImageView ivOwner;

    private void initPopup() {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(v.getContext()).inflate(R.layout.item_red_packet, null);
            tvOwner = contentView.findViewById(R.id.tv_owner);
            tvPopRemark = contentView.findViewById(R.id.tv_pop_remark);
            tvPopDetail = contentView.findViewById(R.id.tv_pop_detail);
            ivOpen = contentView.findViewById(R.id.iv_open);
            ivOwner = contentView.findViewById(R.id.iv_owner);
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Being focusable lets the popup take key input, such as back, while it is shown.
            popupWindow.setFocusable(true);
            ivOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A live mFrameAnimation means a claim is already in flight, so repeat taps
                    // are ignored until stopAnim clears it.
                    if (mFrameAnimation != null) {
                        return;
                    }
                    startAnim();
                    getRedPacket(giftids);
                }
            });
            // The detail link opens the claim record for the current giftids and closes the popup.
            tvPopDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TestMessageProvider.this.v.getContext(), GetRedPacketActivity.class);
                    intent.putExtra("RedID", giftids);
                    TestMessageProvider.this.v.getContext().startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            // Both the close icon and the rl_miss area stop the animation first, so the open
            // button accepts taps again the next time the popup appears.
            contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopAnim();
                    popupWindow.dismiss();
                }
            });
            contentView.findViewById(R.id.rl_miss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopAnim();
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Sends the claim request; its result comes back to HttpCallBack as "sharegift ".
     */
    private void getRedPacket(String giftid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "sharegift");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        map.put("giftid", giftid);
        DH.Sharegift(map);
    }


    @Override
    public void HttpFinished(String method) {

    }

    @Override
    public void HttpCallBack(ResultModel results) {
        // Case labels are matched exactly, including their trailing space, against the method name
        // reported in ResultModel.
        switch (results.getMethodName()) {
            case "sharegift ":
                // The animation stops whatever the claim outcome.
                stopAnim();
                if (results.isSuccess()) {
                    // A successful claim stores 0, rebinds the clicked row so it dims, opens the
                    // record and closes the popup.
                    SPUtils.put("giftId" + giftids, 0);
                    bindView(clickView, clickPosition, clickContent, clickUIMessage);
                    Intent intent = new Intent(v.getContext(), GetRedPacketActivity.class);
                    intent.putExtra("RedID", giftids);
                    v.getContext().startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    // On failure the popup stays open with an "all gone" message and no open
                    // button, and the row is still marked 0 and dimmed.
                    tvPopRemark.setText("手慢了，红包派完了");
                    SPUtils.put("giftId" + giftids, 0);
                    bindView(clickView, clickPosition, clickContent, clickUIMessage);
                    ivOpen.setVisibility(View.GONE);
                }
                break;
            case "giftdetail ":
                // Failed detail replies are ignored, and exceptions from clickRedPacket are
                // swallowed, so the user sees nothing in either case.
                if (results.isSuccess()) {
                    GiftDetailEntity entity = (GiftDetailEntity) results.getData();
                    try {
                        clickRedPacket(entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Chooses between the popup and the record screen from the server detail. It first saves
     * couldshare under "giftId"+id and rebinds the row. A personal packet (Gift_Type 0) opens the
     * record directly for its sender, and for anyone else it shows the popup without a detail link
     * when couldshare is 1. For other types, couldshare 1 shows the popup with the open button,
     * and the detail link only for the sender. Otherwise a money of 0.0 shows the "all gone"
     * popup, and any other amount opens the record.
     */
    private void clickRedPacket(GiftDetailEntity entity) {
        SPUtils.put("giftId" + entity.getGift().getGift_ID(), entity.getCouldshare());
        bindView(clickView, clickPosition, clickContent, clickUIMessage);
        // Shows the owner's name followed by "'s red packet".
        tvOwner.setText(entity.getOwner() + "的红包");
        // When the owner image is empty, ivOwner keeps the image from an earlier showing.
        if (!BaseUtil.isEmpty(entity.getOwnerimage())) {
            Glide.with(App.getContext()).load(entity.getOwnerimage()).into(ivOwner);
        }
        // Here Gift_Type is compared as a number from the entity, whereas bindView compares the
        // string from the message JSON.
        if (entity.getGift().getGift_Type() == 0) {
            if (member.equals(SPUtils.get(Contant.UID, "") + "")) {
                Intent intent = new Intent(v.getContext(), GetRedPacketActivity.class);
                intent.putExtra("RedID", giftids);
                v.getContext().startActivity(intent);
            } else {
                if (entity.getCouldshare() == 1) {
                    tvPopRemark.setText(entity.getGift().getGift_Remark());
                    tvPopDetail.setVisibility(View.GONE);
                    ivOpen.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(clickView.getRootView(), Gravity.CENTER, 0, 0);
                } else {
                    Intent intent = new Intent(v.getContext(), GetRedPacketActivity.class);
                    intent.putExtra("RedID", giftids);
                    v.getContext().startActivity(intent);
                }
            }
        } else {
            if (member.equals(SPUtils.get(Contant.UID, "") + "")) {
                if (entity.getCouldshare() == 1) {
                    tvPopRemark.setText(entity.getGift().getGift_Remark());
                    tvPopDetail.setVisibility(View.VISIBLE);
                    ivOpen.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(clickView.getRootView(), Gravity.CENTER, 0, 0);
                } else {
                    // couldshare is not 1 here, so a zero amount is reported as "all gone" and a
                    // non-zero amount leads to the claim record.
                    if (entity.getMoney() == 0.0) {
                        tvPopRemark.setText("手慢了，红包派完了");
                        tvPopDetail.setVisibility(View.VISIBLE);
                        ivOpen.setVisibility(View.GONE);
                        popupWindow.showAtLocation(clickView.getRootView(), Gravity.CENTER, 0, 0);
                    } else {
                        Intent intent = new Intent(mContext, GetRedPacketActivity.class);
                        intent.putExtra("RedID", giftids);
                        v.getContext().startActivity(intent);
                    }
                }
            } else {
                if (entity.getCouldshare() == 1) {
                    tvPopRemark.setText(entity.getGift().getGift_Remark());
                    tvPopDetail.setVisibility(View.GONE);
                    ivOpen.setVisibility(View.VISIBLE);
                    popupWindow.showAtLocation(clickView.getRootView(), Gravity.CENTER, 0, 0);
                } else {
                    if (entity.getMoney() == 0.0) {
                        tvPopRemark.setText("手慢了，红包派完了");
                        tvPopDetail.setVisibility(View.VISIBLE);
                        ivOpen.setVisibility(View.GONE);
                        popupWindow.showAtLocation(clickView.getRootView(), Gravity.CENTER, 0, 0);
                    } else {
                        Intent intent = new Intent(mContext, GetRedPacketActivity.class);
                        intent.putExtra("RedID", giftids);
                        v.getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Set only between startAnim and stopAnim, so it also serves as the claim-in-progress flag
     * checked by the open button.
     */
    private FrameAnimation mFrameAnimation;
    /**
     * Frames play in the order listed, including the repeated entries, 13 in all.
     */
    private int[] mImgResIds = new int[]{
            R.mipmap.icon_open_red_packet1,
            R.mipmap.icon_open_red_packet2,
            R.mipmap.icon_open_red_packet3,
            R.mipmap.icon_open_red_packet4,
            R.mipmap.icon_open_red_packet5,
            R.mipmap.icon_open_red_packet6,
            R.mipmap.icon_open_red_packet7,
            R.mipmap.icon_open_red_packet7,
            R.mipmap.icon_open_red_packet8,
            R.mipmap.icon_open_red_packet9,
            R.mipmap.icon_open_red_packet4,
            R.mipmap.icon_open_red_packet10,
            R.mipmap.icon_open_red_packet11,
    };

    /**
     * Plays the frames on ivOpen, passing this array together with 10 and true to FrameAnimation.
     * The listener resets the button to the first frame when the animation ends or pauses.
     */
    public void startAnim() {
        mFrameAnimation = new FrameAnimation(ivOpen, mImgResIds, 10, true);
        mFrameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                Log.i("", "start");
            }

            @Override
            public void onAnimationEnd() {
                Log.i("", "end");
                ivOpen.setBackgroundResource(R.mipmap.icon_open_red_packet1);
            }

            @Override
            public void onAnimationRepeat() {
                Log.i("", "repeat");
            }

            @Override
            public void onAnimationPause() {
                ivOpen.setBackgroundResource(R.mipmap.icon_open_red_packet1);
            }
        });
    }

    /**
     * Can be called when nothing is running. Nulling the field re-enables the open button.
     */
    public void stopAnim() {
        if (mFrameAnimation != null) {
            mFrameAnimation.release();
            mFrameAnimation = null;
        }
    }
}
