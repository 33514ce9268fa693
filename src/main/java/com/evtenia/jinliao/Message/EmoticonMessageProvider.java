/*
 * Renders EmoticonMessage items as an image, sized from dimensions stored in the message's JSON
 * content and loaded from its URL with Glide. newView inflates the layout and caches the ImageView
 * in a holder that bindView reuses. Tapping a message opens EnlargeEmoticonActivity with the same
 * URL.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.EnlargeEmoticonActivity;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.CommonUtil;
import com.evtenia.jinliao.Utils.TransitionUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = EmoticonMessage.class, showReadState = true)
public class EmoticonMessageProvider extends IContainerItemProvider.MessageProvider<EmoticonMessage> {
    private Context mContext;
    private View v;

    class PhoneHolder {
        ImageView ivPic;
    }

    @Override

    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_expression, viewGroup, false);
        PhoneHolder holder = new PhoneHolder();
        holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(EmoticonMessage emoticonMessage) {
        return new SpannableString("[表情]");
    }

    @Override
    public Spannable getContentSummary(Context context, EmoticonMessage data) {
        return new SpannableString("[表情]");
    }

    @Override
    public void bindView(final View view, int i, final EmoticonMessage emoticonMessage, UIMessage uiMessage) {
        v = view;
        PhoneHolder holder = (PhoneHolder) view.getTag();
        // 宽度取屏幕宽度的一半，高度按原图比例缩放
        int maxSize = CommonUtil.metric.widthPixels / 2;
        try {
            JSONObject jsonObject = new JSONObject(emoticonMessage.getContent());
            // getString throws when a key is missing, and parseDouble throws on non-numeric text.
            // The catch below covers both and leaves the view with its earlier size and image.
            String url = jsonObject.getString("Expression_Url");
            Double w = Double.parseDouble(jsonObject.getString("Expression_Width"));
            Double h = Double.parseDouble(jsonObject.getString("Expression_Height"));
            ViewGroup.LayoutParams para = holder.ivPic.getLayoutParams();
            // Height keeps the source aspect ratio at the fixed width. For example, a
            // 1080-pixel-wide screen gives maxSize 540, and a 200 by 100 image becomes 540 / 200 *
            // 100 = 270 pixels high.
            para.height = (int) (maxSize / w * h);
            para.width = maxSize;
            holder.ivPic.setLayoutParams(para);
            // Glide loads only when BaseUtil.isEmpty says the URL is not empty; otherwise the
            // resized view keeps whatever image it already showed.
            if (!BaseUtil.isEmpty(url))
                Glide.with(mContext).load(url).into(holder.ivPic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, final int i, final EmoticonMessage emoticonMessage, final UIMessage uiMessage) {
        try {
            // Only the URL is passed to the enlarged view. Content that is not valid JSON or lacks
            // the key is caught, and the tap then does nothing.
            JSONObject jsonObject = new JSONObject(emoticonMessage.getContent());
            String url = jsonObject.getString("Expression_Url");
            Bundle bundle = new Bundle();
            bundle.putString("Expression_Url", url);
            TransitionUtil.startActivity(view.getContext(), EnlargeEmoticonActivity.class, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
