/*
 * Shows GroupListEntity.ll items as group rows and turns row taps into position callbacks. The
 * adapter is itself the click listener of every row view. onBindViewHolder stores the row's
 * position in the view's tag, and onClick reads that tag back and passes it to the
 * OnItemClickListener set through setOnItemClickListener.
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
import com.evtenia.jinliao.Entity.GroupListEntity;
import com.evtenia.jinliao.R;

import java.util.List;

/**
 * One row per group, picture and name. A tap reports the row's position.
 */
public class GrouPListAdapter extends RecyclerView.Adapter<GrouPListAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<GroupListEntity.ll> lists;

    public GrouPListAdapter(Context context, List<GroupListEntity.ll> infos) {
        this.mContext = context;
        this.lists = infos;
    }

    @Override
    public GrouPListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_list, parent, false);
        // The listener is set once per inflated row, and no position is fixed here, because a row
        // view is reused for different positions.
        v.setOnClickListener(this);
        return new GrouPListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GrouPListAdapter.ViewHolder holder, int position) {
        // The tag is rewritten on every bind, so a reused row reports the position it now shows: a
        // view first bound at 0 and later at 7 reports 7.
        holder.itemView.setTag(position);
        if (lists.get(position).getGroups_Image() != null) {
            Glide.with(mContext).load(lists.get(position).getGroups_Image()).into(holder.iv_pic);
        }
        holder.tv_name.setText(lists.get(position).getGroups_Name());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_group_list_pic);
            tv_name = itemView.findViewById(R.id.tv_group_list_name);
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
        // Taps made before a listener is set are dropped; the cast relies on onBindViewHolder
        // having stored an Integer in the tag.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }
}
