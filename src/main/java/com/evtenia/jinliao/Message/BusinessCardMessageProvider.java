/*
 * Renders business-card messages in a chat and opens the card owner's profile on tap. newView
 * inflates the row and keeps its views in a PhoneHolder tag; bindView parses the content JSON and
 * fills in name, number and avatar. A tap reads Member_ID and requests the member's details
 * through DoHttp. HttpCallBack then opens a stranger screen or a friend screen, depending on the
 * reply. The context, the DoHttp client and the last bound view are fields shared by all rows, set
 * in newView and bindView.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.Entity.OtherInfoEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.FriendDataActivity;
import com.evtenia.jinliao.UI.SearchFriendDataActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;

import org.json.JSONObject;

@ProviderTag(messageContent = BusinessCardMessage.class, showReadState = true)
//所有的渲染提供者，要继承 IContainerItemProvider
public class BusinessCardMessageProvider extends IContainerItemProvider.MessageProvider<BusinessCardMessage> implements HttpListener {

    /**
     * Context from the most recent newView; the Glide loads in bindView use it.
     */
    private Context mContext;
    /**
     * Recreated on every newView; replies to requests from any row come back to this one provider.
     */
    private DoHttp DH;
    /**
     * Overwritten by each bindView, so they hold the last bound card, not a value per row.
     */
    private String type, memberImage,
            memberName,
            memberPayCode;
    /**
     * Last view passed to bindView; HttpCallBack uses its context to start activities, so a row
     * must have been bound before a reply can open a screen.
     */
    private View v;

    //展示内容
    @Override
    public View newView(Context context, ViewGroup group) {
        mContext = context;
        DH = new DoHttp(this);
        View view = LayoutInflater.from(context).inflate(R.layout.item_business_card_message, group, false);
        PhoneHolder holder = new PhoneHolder();
        holder.rl_top = view.findViewById(R.id.rl_top);
        holder.tv_number = view.findViewById(R.id.tv_number);
        holder.tv_type = view.findViewById(R.id.tv_type);
        holder.tv_remark = view.findViewById(R.id.tv_remark);
        holder.iv_head = view.findViewById(R.id.iv_head);
        // Keeping the views in the tag lets bindView skip the lookups when a row is reused.
        view.setTag(holder);
        return view;
    }

    /**
     * 会话页面或通知栏 展示
     *
     * @param content 消息的具体内容，具体消息类型 {@link BusinessCardMessage}
     * @return 摘要文字
     */
    @Override
    public Spannable getContentSummary(BusinessCardMessage content) {
        // Fixed text whatever the card holds; the Context overload returns the same text.
        return new SpannableString("[名片]");
    }

    /**
     * 会话页面中展示名片内容
     *
     * @param v
     * @param i
     * @param content
     * @param message
     */
    @Override
    public void bindView(View v, int i, BusinessCardMessage content, final UIMessage message) {
        this.v = v;
        PhoneHolder holder = (PhoneHolder) v.getTag();
        try {
            // Content is expected as JSON such as
            // {"Member_ID":5,"Member_Image":"","Member_Name":"A","Member_PayCode":"123"}, which
            // shows 昵称：A and 今聊号：123 and clears the avatar.
            JSONObject jsonObject = new JSONObject(content.getContent());
            //缺少Member_ID时视为无效名片
            jsonObject.getString("Member_ID");
            memberImage = jsonObject.getString("Member_Image");
            memberName = jsonObject.getString("Member_Name");
            memberPayCode = jsonObject.getString("Member_PayCode");

            holder.tv_remark.setText("昵称：" + memberName);
            holder.tv_number.setText("今聊号：" + memberPayCode);
            // An empty image URL clears iv_head, so a recycled row shows no other card's avatar.
            if (!memberImage.equals("")) {
                Glide.with(mContext).load(memberImage).into(holder.iv_head);
            } else {
                Glide.with(mContext).clear(holder.iv_head);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会话列表最后一条消息
     *
     * @param context
     * @param content
     * @return
     */
    @Override
    public Spannable getContentSummary(Context context, BusinessCardMessage content) {
        return new SpannableString("[名片]");
    }

    /**
     * 点击事件
     *
     * @param view
     * @param i
     * @param content
     * @param message
     */
    @Override
    public void onItemClick(View view, int i, BusinessCardMessage content, UIMessage message) {
        try {
            // Parse failures are only logged, so a card without Member_ID does nothing when
            // tapped.
            JSONObject jsonObject = new JSONObject(content.getContent());
            String member_id = jsonObject.getString("Member_ID");
            getInfo(member_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is handled in HttpCallBack under the getotherinfo case.
     */
    private void getInfo(String member_id) {
        HashMap<String, String> para = new HashMap<>();
        para.put("type", "getotherinfo");
        para.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        para.put("otherid", member_id);
        DH.Getotherinfo(para);
    }

    @Override
    public void onItemLongClick(View view, int i, BusinessCardMessage content, UIMessage message) {

    }

    @Override
    public void HttpFinished(String log) {

    }

    @Override
    public void HttpCallBack(ResultModel result) {
        String methodName = result.getMethodName();
        switch (methodName) {
            // The label ends in a space, so it matches only a method name reported in that form.
            case "getotherinfo ":
                if (result.isSuccess()) {
                    OtherInfoEntity entity = (OtherInfoEntity) result.getData();
                    //判断是否为好友  0非好友
                    if (entity.getIsfriend() == 0) {
                        //不是好友
                        Intent intent = new Intent(v.getContext(), SearchFriendDataActivity.class);
                        // The stranger screen receives the member's code, id, name, image URL and
                        // remark as extras.
                        intent.putExtra("payid", entity.getOther().getMember_PayCode());
                        intent.putExtra("id", entity.getOther().getMember_ID() + "");
                        intent.putExtra("nick", entity.getOther().getMember_Name());
                        intent.putExtra("url", entity.getOther().getMember_Image());
                        intent.putExtra("remark", entity.getOther().getMember_Remark());
                        //需要先判断是否为null
                        if (entity.getOther().getMember_Area() != null) {
                            intent.putExtra("add", entity.getOther().getMember_Area());
                        } else {
                            // A null area is replaced by 未知, so the add extra is never null.
                            intent.putExtra("add", "未知");
                        }
                        v.getContext().startActivity(intent);
                    } else {
                        //是好友  进入好友数据页面
                        Intent intent = new Intent(v.getContext(), FriendDataActivity.class);
                        // Any non-zero isfriend value counts as a friend; only the id is passed,
                        // as a string.
                        intent.putExtra("id", entity.getOther().getMember_ID() + "");
                        v.getContext().startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * View cache that newView stores as the row's tag and bindView reads back.
     */
    class PhoneHolder {
        RelativeLayout rl_top;
        TextView tv_type, tv_remark, tv_number;
        ImageView iv_head;
    }
}
