/*
 * Binds BusinessCardModel entries into item_group_friend rows, taking the avatar and name from
 * each model's friend. Selection is owned by the model list, and the adapter only reads
 * getSelected, so whatever toggles a card in the click callback must change the model and notify
 * the adapter. Positions travel from onBindViewHolder to onClick through the row's tag.
 */
package com.evtenia.jinliao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.evtenia.jinliao.Models.BusinessCardModel;
import com.evtenia.jinliao.R;

import java.util.List;

/**
 * Friend list for choosing business cards to send. Each checkbox mirrors the model's selected flag.
 */
public class SendBusinessCardAdapter extends RecyclerView.Adapter<SendBusinessCardAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * Shared with the caller and read on every bind and count.
     */
    private List<BusinessCardModel> lists;

    public SendBusinessCardAdapter(Context context, List<BusinessCardModel> infos) {
        this.mContext = context;
        this.lists = infos;
    }

    @Override
    public SendBusinessCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the group chat and transfer member lists.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_friend, parent, false);
        v.setOnClickListener(this);
        SendBusinessCardAdapter.ViewHolder viewHolder = new SendBusinessCardAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SendBusinessCardAdapter.ViewHolder holder, int position) {
        // The tag is rewritten on each bind because recycled rows move between positions.
        holder.itemView.setTag(position);
        if (lists.get(position) != null) {
            // getFriend must be non-null here and on the name line below.
            if (lists.get(position).getFriend().getMember_Image() != null) {
                Glide.with(mContext).load(lists.get(position).getFriend().getMember_Image()).into(holder.iv_pic);
            }
        }
        if (lists.get(position).getFriend().getMember_Name() != null) {
            holder.tv_name.setText(lists.get(position).getFriend().getMember_Name());
        }
        // getSelected returns a Boolean; a null flag skips the checkbox, while true or false sets
        // it to match.
        if (lists.get(position).getSelected() != null) {
            if (lists.get(position).getSelected()) {
                holder.cb_choice.setChecked(true);
            } else {
                holder.cb_choice.setChecked(false);
            }
        }

    }


    @Override
    public int getItemCount() {
        return lists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public NiceImageView iv_pic;
        public TextView tv_name;
        public CheckBox cb_choice;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (NiceImageView) itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            cb_choice = (CheckBox) itemView.findViewById(R.id.cb_choice);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Reports the position stored at bind time; taps are ignored until a listener is set.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

}
