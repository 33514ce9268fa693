/*
 * Lists the shares of one gift with each member's avatar, display name, time and amount, and marks
 * the share whose id equals the bestid given at construction. onCreateViewHolder makes the adapter
 * each row's click listener, and onBindViewHolder stores the position as the row's tag. onClick
 * passes that position to the registered OnItemClickListener and does nothing when none is set.
 */
package com.evtenia.jinliao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.evtenia.jinliao.Entity.GiftDetailEntity;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Utils;

import java.util.List;

public class RedDetailListdapter extends RecyclerView.Adapter<RedDetailListdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<GiftDetailEntity.LLst> lists;
    /**
     * Matched against each entry's share id; a value that matches no entry leaves the best tag
     * hidden on every row.
     */
    private int bestid;

    public RedDetailListdapter(Context context, List<GiftDetailEntity.LLst> infos, int bestid) {
        this.mContext = context;
        this.lists = infos;
        this.bestid = bestid;
    }

    @Override
    public RedDetailListdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_list, parent, false);
        // Set once per created row; the position reaches onClick later through the tag.
        v.setOnClickListener(this);
        RedDetailListdapter.ViewHolder viewHolder = new RedDetailListdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RedDetailListdapter.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        if (lists.get(position) != null) {
            if (lists.get(position).getMember_Image() != null) {
                Glide.with(mContext).load(lists.get(position).getMember_Image()).into(holder.iv_pic);
            }
        }
        // An empty remark falls back to the member name, and otherwise the remark is shown; the
        // remark must be non-null because equals is called on it.
        if (lists.get(position).getMember_Remark().equals("")) {
            holder.tv_name.setText(lists.get(position).getMember_Name());
        } else {
            holder.tv_name.setText(lists.get(position).getMember_Remark());
        }
        holder.tv_time.setText(lists.get(position).getShare_Create());
        // Amounts below 1 get a "0" placed before the DtoF text, while amounts of 1 or more use
        // that text as it is; both end with the 元 text.
        if (lists.get(position).getShare_Money() < 1) {
            holder.tv_mom.setText("0" + Utils.DtoF(lists.get(position).getShare_Money()) + "元");
        } else {
            holder.tv_mom.setText(Utils.DtoF(lists.get(position).getShare_Money()) + "元");
        }

        // Both branches set visibility, so a recycled row never keeps the tag from an earlier
        // share.
        if (bestid == lists.get(position).getShare_ID()) {
            holder.tvBest.setVisibility(View.VISIBLE);
        } else {
            holder.tvBest.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public NiceImageView iv_pic;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_mom;
        public TextView tvBest;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (NiceImageView) itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_mom = (TextView) itemView.findViewById(R.id.tv_mom);
            tvBest = (TextView) itemView.findViewById(R.id.tv_best);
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
            // The cast unboxes the Integer position tag written during this row's last bind.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

}
