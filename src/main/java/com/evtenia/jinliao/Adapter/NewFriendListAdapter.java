/*
 * Binds friend request entries into item_new_friend rows and sends taps on either the whole row or
 * the state label to one registered listener. Each bind writes the row's position as a tag on both
 * views, and the adapter itself is their click listener. onClick reads that tag back and reports
 * ITEM or PRACTISE, depending on which view was tapped. The list is kept by reference, so a caller
 * that changes it must notify the adapter before getItemCount and the rows match the new contents.
 */
package com.evtenia.jinliao.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.Entity.FriendRequestEntity;
import com.evtenia.jinliao.R;

import java.util.List;

public class NewFriendListAdapter extends RecyclerView.Adapter<NewFriendListAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Shared with the caller and not copied; every count and bind reads it directly.
     */
    private List<FriendRequestEntity.LL> lists;


    public NewFriendListAdapter(Context context, List<FriendRequestEntity.LL> infos) {
        this.mContext = context;
        this.lists = infos;
    }

    @Override
    public NewFriendListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend, parent, false);
        NewFriendListAdapter.ViewHolder viewHolder = new NewFriendListAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewFriendListAdapter.ViewHolder holder, int position) {
        // Tags are rewritten on every bind because a recycled holder otherwise keeps the position
        // of the entry it showed before.
        holder.tv_state.setTag(position);
        holder.itemView.setTag(position);
        // A null image path clears the row's picture, so a recycled row shows no earlier
        // member's avatar.
        if (lists.get(position) != null) {
            if (lists.get(position).getMember_Image() != null) {
                Glide.with(mContext).load(lists.get(position).getMember_Image()).into(holder.iv_pic);
            } else {
                Glide.with(mContext).clear(holder.iv_pic);
            }
        }
        // The same name fills both the name text and the introduce text.
        if (lists.get(position).getMember_Name() != null) {
            holder.tv_name.setText(lists.get(position).getMember_Name());
            holder.tv_introduce.setText(lists.get(position).getMember_Name());
        }
        // Status 0 shows the accept label on a grey background; any other value, for example 1,
        // shows the added label on white.
        if (lists.get(position).getFriendship_Status() == 0) {
            holder.tv_state.setText("接受");
            holder.tv_state.setBackgroundColor(Color.parseColor("#ededed"));
        } else {
            holder.tv_state.setText("已添加");
            holder.tv_state.setBackgroundColor(Color.parseColor("#ffffff"));
        }

    }


    @Override
    public int getItemCount() {
        return lists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public TextView tv_name, tv_state;
        public TextView tv_introduce;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_introduce = (TextView) itemView.findViewById(R.id.tv_introduce);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            // Listeners are attached once per holder rather than on every bind; the tags set in
            // onBindViewHolder carry the changing position.
            itemView.setOnClickListener(NewFriendListAdapter.this);
            tv_state.setOnClickListener(NewFriendListAdapter.this);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewName viewName, int position);
    }

    /**
     * ITEM marks a tap on the row, PRACTISE a tap on the state label.
     */
    public enum ViewName {
        ITEM,
        PRACTISE
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The position was stored by the last bind of this view.
        int position = (int) v.getTag();
        if (mOnItemClickListener != null) {
            // The state label has its own click listener, so Android delivers its taps to the
            // label alone; they arrive with its id and report PRACTISE.
            if (v.getId() != R.id.tv_state) {
                mOnItemClickListener.onItemClick(v, ViewName.ITEM, position);
            } else {
                mOnItemClickListener.onItemClick(v, ViewName.PRACTISE, position);
            }
        }
    }

}
