/*
 * Binds GroupPeopleModel entries, each with a picture, a name and a selection flag, into
 * item_group_friend rows. The picture and the checkbox are reset on every bind, so rows reused by
 * RecyclerView show only their current entry. Taps go through the adapter's onClick, which reads
 * the position tagged at bind time and passes it to the registered listener.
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
import com.evtenia.jinliao.Models.GroupPeopleModel;
import com.evtenia.jinliao.R;

import java.util.List;

/**
 * Member list for starting a group chat. Each checkbox mirrors the model's selected flag.
 */
public class ToGroupChatAdapter extends RecyclerView.Adapter<ToGroupChatAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * Shared with the caller; toggling a member means changing its model and notifying the
     * adapter.
     */
    private List<GroupPeopleModel> lists;

    public ToGroupChatAdapter(Context context, List<GroupPeopleModel> infos) {
        this.mContext = context;
        this.lists = infos;
    }

    @Override
    public ToGroupChatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_friend, parent, false);
        // Clicks on the whole row come to this adapter, and the position comes from the row's tag.
        v.setOnClickListener(this);
        ToGroupChatAdapter.ViewHolder viewHolder = new ToGroupChatAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ToGroupChatAdapter.ViewHolder holder, int position) {
        // The tag is rewritten on each bind because a recycled row may now stand for another
        // member.
        holder.itemView.setTag(position);
        if (lists.get(position) != null) {
            // A null picture path clears the image, so a recycled row drops its previous one.
            if (lists.get(position).getPic() != null) {
                Glide.with(mContext).load(lists.get(position).getPic()).into(holder.iv_pic);
            } else {
                Glide.with(mContext).clear(holder.iv_pic);
            }
        }
        // A null name skips the text update.
        if (lists.get(position).getName() != null) {
            holder.tv_name.setText(lists.get(position).getName());
        }
        // A null flag counts as unselected, so a recycled row drops the previous member's check.
        if (lists.get(position).getSelected() != null) {
            // getSelected is a Boolean, so the null check above guards the unboxing in this
            // condition.
            if (lists.get(position).getSelected()) {
                holder.cb_choice.setChecked(true);
            } else {
                holder.cb_choice.setChecked(false);
            }
        } else {
            holder.cb_choice.setChecked(false);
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

    /**
     * Receives the tapped row view and its position in the list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until setOnItemClickListener has been called.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

}
