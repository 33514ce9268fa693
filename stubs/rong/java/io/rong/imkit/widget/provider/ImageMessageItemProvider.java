package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

/**
 * Stands in for the RongCloud IM kit's ImageMessageItemProvider: draws a picture message; a tap
 * opens the picture viewer (action io.rong.imkit.intent.action.picturepagerview, extra "message").
 */
@ProviderTag(messageContent = ImageMessage.class, showReadState = true)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, group, false);
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        ImageView image = v.findViewById(R.id.rc_img);
        // Loads the full remote picture, or the local file when no remote uri is set. The real
        // provider shows the thumbnail carried in the message.
        Object source = content.getRemoteUri() != null ? content.getRemoteUri() : content.getLocalPath();
        Glide.with(v.getContext()).load(source).into(image);
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        Intent intent = new Intent("io.rong.imkit.intent.action.picturepagerview")
                .setPackage(view.getContext().getPackageName())
                .putExtra("message", message.getMessage());
        view.getContext().startActivity(intent);
    }
}
