/*
 * Lays out group members in a grid followed by extra tiles: an add tile always, plus a remove tile
 * when the owner flag is 1 or 2. Positions below the member count show an avatar and the group
 * name, the position equal to the count is the add tile, and the position after it is the remove
 * tile.
 */
package com.evtenia.jinliao.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.R;

import java.util.List;

public class GroupPeoAdapter extends BaseAdapter {

    private List<QueryGroupsEntity.Users> data;
    /**
     * Role flag: 1 or 2 adds the remove tile to the count, and any other value yields only the add
     * tile.
     */
    private int isOwner;

    public GroupPeoAdapter(List<QueryGroupsEntity.Users> datas, int owner) {
        this.data = datas;
        this.isOwner = owner;
    }

    @Override
    public int getCount() {
        // Example: with 5 members, flag 1 gives 7 cells (members 0–4, add at 5, remove at 6); flag
        // 0 gives 6.
        if (isOwner == 1 ||isOwner == 2){
            return data.size() + 2;
        }
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_peo, parent,false);
        TextView tv_name = view.findViewById(R.id.tv_name);
        NiceImageView iv_pic = view.findViewById(R.id.iv_pic);
        if (position < data.size()){
            if (data.get(position).getMember_Image() != null) {
                // Loads through the application context rather than the parent view's.
                Glide.with(App.getContext())
                        .load(data.get(position).getMember_Image())
                        .into(iv_pic);
            }
            tv_name.setText(data.get(position).getGroupMember_Name());
        }else if (position == data.size()){
            iv_pic.setBackgroundResource(R.mipmap.ic_add_togroup);
            tv_name.setText("");
        }else {
            if (isOwner == 0){
                iv_pic.setVisibility(View.GONE);
            }else {
                iv_pic.setBackgroundResource(R.mipmap.ic_remove);
                iv_pic.setVisibility(View.VISIBLE);
            }
            tv_name.setText("");
        }
        return view;
    }
}
