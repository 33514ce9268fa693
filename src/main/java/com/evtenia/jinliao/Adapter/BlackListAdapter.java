/*
 * Binds a list of members to rows showing a round avatar and a name, reusing recycled rows through
 * a holder stored as the row's tag. The list passed in is kept by reference and returned by
 * getData, so the owning activity can change it and then refresh the adapter.
 */
package com.evtenia.jinliao.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.Models.MemberModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.BlackListActivity;
import com.evtenia.jinliao.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter {
    private List<MemberModel> list = new ArrayList<>();
    /**
     * Used as the context for both inflation and Glide loads.
     */
    private BlackListActivity activity;

    public BlackListAdapter(BlackListActivity activity, List<MemberModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the same list object the adapter reads, not a copy; edits through it change what
     * getCount and getView see.
     */
    public List<MemberModel> getData(){
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberModel vo = list.get(position);
        ViewHolder viewHolder;
        // On first use a row inflates its layout and caches its child views in a holder set as the
        // view's tag; on reuse the holder is read back instead of searching the view again.
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_black_list,null);
            viewHolder.ivPic = (CircleImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(vo.getMember_Name());
        // A null image skips the Glide call and leaves the avatar view as it is.
        if (vo.getMember_Image()!=null) {
            Glide.with(activity).load(vo.getMember_Image()).into(viewHolder.ivPic);
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView ivPic;
        TextView tvName;
    }
}
