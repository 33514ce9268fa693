/*
 * Binds a list of ChatRecordModel to rows of item_chat_record, one row per entry in list order.
 * Each bind reads the entry at the row's position and fills the portrait, name and text views,
 * which the ViewHolder looked up once when the row was inflated.
 */
package com.evtenia.jinliao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.Models.ChatRecordModel;
import com.evtenia.jinliao.R;

import java.util.List;

/**
 * One row per found chat message: sender portrait, sender name and the message text.
 */
public class ChatRecordAdapter extends RecyclerView.Adapter<ChatRecordAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The list is held by reference, so after changing it the caller must call the adapter's
     * notify methods; getItemCount reads its size directly.
     */
    private List<ChatRecordModel> lists;

    public ChatRecordAdapter(Context context, List<ChatRecordModel> infos) {
        this.mContext = context;
        this.lists = infos;
    }

    @Override
    public ChatRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_record, parent, false);
        return new ChatRecordAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChatRecordAdapter.ViewHolder holder, int position) {
        ChatRecordModel model = lists.get(position);
        // Glide starts a load only for a non-null portrait; when it is null, no request is made
        // for this row.
        if (model.getPortraitUri() != null) {
            Glide.with(mContext).load(model.getPortraitUri()).into(holder.iv_pic);
        }
        holder.tv_name.setText(model.getName());
        holder.tv_content.setText(model.getContent());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public TextView tv_name;
        public TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_chat_record_pic);
            tv_name = itemView.findViewById(R.id.tv_chat_record_name);
            tv_content = itemView.findViewById(R.id.tv_chat_record_content);
        }
    }
}
