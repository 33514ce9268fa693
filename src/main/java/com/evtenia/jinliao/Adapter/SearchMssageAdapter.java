/*
 * Shows message search results, one row per entry, with a portrait, a name and a line built from
 * the entry's match count. Rows are tagged with their position at bind time. The adapter, set as
 * each row's click listener when the row is created, forwards taps to the registered
 * OnItemClickListener with that position.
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
import com.evtenia.jinliao.Models.SearchMessageModel;
import com.evtenia.jinliao.R;

import java.util.List;

public class SearchMssageAdapter extends RecyclerView.Adapter<SearchMssageAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * Shared with the caller; changes show up only after the adapter is notified.
     */
    private List<SearchMessageModel> lists;

    public SearchMssageAdapter(Context context, List<SearchMessageModel> infos) {
        this.mContext = context;
        this.lists = infos;
    }

    @Override
    public SearchMssageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_message, parent, false);
        // The adapter itself handles row clicks; onClick finds the entry through the row's tag.
        v.setOnClickListener(this);
        SearchMssageAdapter.ViewHolder viewHolder = new SearchMssageAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SearchMssageAdapter.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // A null portrait path clears the picture from the view's previous binding.
        if (lists.get(position) != null) {
            if (lists.get(position).getPortraitUri() != null) {
                Glide.with(mContext).load(lists.get(position).getPortraitUri()).into(holder.iv_pic);
            } else {
                Glide.with(mContext).clear(holder.iv_pic);
            }
        }
        // A null name skips the text update.
        if (lists.get(position).getName() != null) {
            holder.tv_name.setText(lists.get(position).getName());
        }
        // Builds the count line from the match count and a fixed suffix; a count of 3 gives "3"
        // followed by that suffix.
        holder.tv_msg_num.setText(lists.get(position).getmMatchCount() + "条相关的聊天记录");

    }


    @Override
    public int getItemCount() {
        // Counts the list at call time, so an empty list shows no rows.
        return lists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public TextView tv_name;
        public TextView tv_msg_num;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_msg_num = (TextView) itemView.findViewById(R.id.tv_msg_num);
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
            // The cast unboxes the Integer tag written in onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

}
