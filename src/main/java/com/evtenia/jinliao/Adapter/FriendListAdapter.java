/*
 * Binds friends into a RecyclerView with an avatar, a display name that prefers the remark over
 * the member name, and a header shown only on the first row of each initial. Section indices are
 * the character codes of each friend's name spelling, and the header test maps a row to its
 * section and back to the first row with that character. Headers group rows only when names
 * sharing an initial sit next to each other. One listener set on the adapter receives clicks from
 * every row, reading the position from the row's tag.
 */
package com.evtenia.jinliao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.Entity.FriendListEntity;
import com.evtenia.jinliao.R;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> implements View.OnClickListener, SectionIndexer {
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private List<FriendListEntity.FriendList> lists;

    public FriendListAdapter(Context mContext, List<FriendListEntity.FriendList> list) {
        this.mContext = mContext;
        lists = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup groupType, int i) {
        View view = LayoutInflater.from(groupType.getContext()).inflate(R.layout.item_friend, groupType, false);
        // The adapter itself is the click listener for every created row.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The tag holds the bound position for onClick; it is reset on each bind because holders
        // are reused for other positions.
        viewHolder.itemView.setTag(i);
        if (lists.get(i) != null && lists.get(i).getMember_Image() != null) {
            Glide.with(mContext).load(lists.get(i).getMember_Image()).into(viewHolder.iv_pic);
        }

        // An empty remark falls back to the member name; the remark must be non-null, since equals
        // is called on it.
        if (lists.get(i).getMember_Remark().equals("")){
            viewHolder.tv_name.setText(lists.get(i).getMember_Name());
        } else {
            viewHolder.tv_name.setText(lists.get(i).getMember_Remark());
        }

        // Example with spellings "Amy", "Ann", "Bob": row 1 maps to section 'A' (65), whose first
        // row is 0, so its header is hidden; row 2 maps to 'B' (66), whose first row is 2, so its
        // header shows.
        int selection = getSectionForPosition(i);
        int position = getPositionForSection(selection);

        if(i == position){
            viewHolder.letter.setVisibility(View.VISIBLE);
            // The header text is the whole name spelling, not only its first letter.
            viewHolder.letter.setText(lists.get(i).getNameSpelling());
        }else{
            viewHolder.letter.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The position comes from the tag set in onBindViewHolder.
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Linear scan that returns the first row whose upper-cased first character equals the section
     * code, or -1 if none matches. It runs on every bind.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getItemCount(); i++) {
            if (lists.get(i).getNameSpelling().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the code of the first character as stored, with no case change; the
        // spelling must be non-empty.
        return lists.get(position).getNameSpelling().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied.
        return new Object[0];
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public TextView tv_name;
        public TextView letter;

        public ViewHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            letter = (TextView) view.findViewById(R.id.letter);
        }
    }
}
