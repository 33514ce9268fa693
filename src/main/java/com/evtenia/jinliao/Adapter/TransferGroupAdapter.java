/*
 * Binds transfer candidates into item_group_friend rows and reads each entry's avatar and name
 * from its user. Checkbox visibility and checked state are both set on every bind, so a recycled
 * row never carries an earlier entry's state. Row taps flow through the adapter's onClick, which
 * passes the tagged position to the registered listener.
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
import com.evtenia.jinliao.Entity.TransferPeopleEntity;
import com.evtenia.jinliao.R;

import java.util.List;

/**
 * Member list for a transfer. Only the entry flagged as selected shows a checkbox, always checked.
 */
public class TransferGroupAdapter extends RecyclerView.Adapter<TransferGroupAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * Shared with the caller; changing which entry is selected means updating the entities and
     * notifying the adapter.
     */
    private List<TransferPeopleEntity> lists;

    public TransferGroupAdapter(Context context, List<TransferPeopleEntity> infos) {
        this.mContext = context;
        this.lists = infos;
    }

    @Override
    public TransferGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_friend, parent, false);
        // The adapter is the click listener of every row it creates.
        v.setOnClickListener(this);
        TransferGroupAdapter.ViewHolder viewHolder = new TransferGroupAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TransferGroupAdapter.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        if (lists.get(position) != null) {
            // getUser must be non-null here and for the name below.
            if (lists.get(position).getUser().getMember_Image() != null) {
                Glide.with(mContext).load(lists.get(position).getUser().getMember_Image()).into(holder.iv_pic);
            }
        }
        if (lists.get(position).getUser().getMember_Name() != null) {
            holder.tv_name.setText(lists.get(position).getUser().getMember_Name());
        }
        // isSelected returns a primitive boolean, so there is no null case to handle.
        if (lists.get(position).isSelected()) {
            holder.cb_choice.setVisibility(View.VISIBLE);
            holder.cb_choice.setChecked(true);
        } else {
            holder.cb_choice.setVisibility(View.GONE);
            holder.cb_choice.setChecked(false);
        }
    }


    @Override
    public int getItemCount() {
        // Reads the list size at call time.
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
            // The position is the tag stored during the last bind of this row.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

}
