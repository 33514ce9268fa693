/*
 * Shows matched contacts with an avatar, the remark as title, the member name as subtitle, and an
 * add button for those who are not yet friends. Both the whole row and the add button send clicks
 * to the adapter, which tells the listener which one was tapped through ViewName, together with
 * the position stored in each view's tag.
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
import com.evtenia.jinliao.Entity.MatchbooklistEntity;
import com.evtenia.jinliao.R;

import java.util.List;

public class MatchBookAdapter extends RecyclerView.Adapter<MatchBookAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * ITEM marks a tap on the row, PRACTISE a tap on the add button.
     */
    public enum ViewName {ITEM, PRACTISE}

    private OnItemClickListener mOnItemClickListener;

    private Context mContext;
    private List<MatchbooklistEntity.ll> lists;

    public MatchBookAdapter(Context mContext, List<MatchbooklistEntity.ll> list) {
        this.mContext = mContext;
        lists = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup groupType, int i) {
        // Click listeners are attached once per holder in its constructor, not here.
        View view = LayoutInflater.from(groupType.getContext()).inflate(R.layout.item_new_friend, groupType, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Both the button and the row carry the position, because onClick reads the tag of
        // whichever view was tapped.
        viewHolder.tv_state.setTag(i);
        viewHolder.itemView.setTag(i);
        if (lists.get(i) != null && lists.get(i).getMember_Image() != null) {
            Glide.with(mContext).load(lists.get(i).getMember_Image()).into(viewHolder.iv_pic);
        }

        // A null remark or name skips the matching setText.
        if (lists.get(i).getMember_Remark() != null){
            viewHolder.tv_name.setText(lists.get(i).getMember_Remark());
        }

        if (lists.get(i).getMember_Name() != null){
            viewHolder.tv_introduce.setText(lists.get(i).getMember_Name());
        }

        // Friendship 0 shows the add button; any other value hides it, so it cannot be tapped.
        if (lists.get(i).getMember_Friendship() ==0){
            viewHolder.tv_state.setText("添加");
            viewHolder.tv_state.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_state.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The tag is read before the listener check, so the tapped view must already have been
        // bound.
        int position = (Integer) v.getTag();
        if (mOnItemClickListener != null) {
            // Views are told apart by id: tv_state maps to PRACTISE, and any other id (here the
            // row itself) maps to ITEM.
            switch (v.getId()) {
                case R.id.tv_state:
                    mOnItemClickListener.onItemClick(v, ViewName.PRACTISE, position);
                    break;
                default:
                    mOnItemClickListener.onItemClick(v, ViewName.ITEM, position);
                    break;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ViewName viewname, int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public TextView tv_name;
        public TextView tv_introduce;
        public TextView tv_state;



        public ViewHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            view.setOnClickListener(MatchBookAdapter.this);
            tv_state.setOnClickListener(MatchBookAdapter.this);
        }
    }

}
