/*
 * Lists group people in a RecyclerView, each row with an avatar, a name and a check box mirroring
 * the entry's selected flag. Row clicks go to one adapter-level listener with the position taken
 * from the row tag. The check box is only set during binding, so a toggled flag shows only after
 * the row is rebound, for instance by a notify call.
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

public class KickGroupsAdapter extends RecyclerView.Adapter<KickGroupsAdapter.ViewHolder> implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener;

    private Context mContext;
    /**
     * Held by reference, so the caller can flip isSelected on these entries and then notify.
     */
    private List<TransferPeopleEntity> lists;

    public KickGroupsAdapter(Context mContext, List<TransferPeopleEntity> list) {
        this.mContext = mContext;
        lists = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup groupType, int i) {
        View view = LayoutInflater.from(groupType.getContext()).inflate(R.layout.item_group_friend, groupType, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The position tag is reset on each bind because holders are reused.
        viewHolder.itemView.setTag(i);
        // The entry's user must be non-null, since it is dereferenced here and below.
        if (lists.get(i) != null && lists.get(i).getUser().getMember_Image() != null) {
            Glide.with(mContext).load(lists.get(i).getUser().getMember_Image()).into(viewHolder.iv_pic);
        }

        // A null name skips setText.
        if (lists.get(i).getUser().getMember_Name() != null){
            viewHolder.tv_name.setText(lists.get(i).getUser().getMember_Name());
        }

        // Both branches set the box, so a reused holder never keeps the previous row's checked
        // state.
        if (lists.get(i).isSelected()){
            viewHolder.cb_choice.setChecked(true);
        }else {
            viewHolder.cb_choice.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public NiceImageView iv_pic;
        public TextView tv_name;
        public CheckBox cb_choice;

        public ViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_name = view.findViewById(R.id.tv_name);
            cb_choice = view.findViewById(R.id.cb_choice);
        }
    }
}
