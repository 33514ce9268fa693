/*
 * Lists saved favourites, each row showing either text or an image depending on collect type, plus
 * the source name and creation time. Rows are recycled through a holder stored as the row's tag.
 * The constructor's list is kept and returned by getData, so the activity can modify it and
 * refresh.
 */
package com.evtenia.jinliao.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.Entity.CollectEntity;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.MyCollectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表适配器
 */
public class MyCollectAdapter extends BaseAdapter {
    private List<CollectEntity.Collect> list = new ArrayList<>();
    private MyCollectActivity activity;

    public MyCollectAdapter(MyCollectActivity activity, List<CollectEntity.Collect> list) {
        this.activity = activity;
        // Replaces the initial empty list with the caller's list, by reference.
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

    public List<CollectEntity.Collect> getData(){
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectEntity.Collect vo = list.get(position);
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_collect,null);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Type 0 shows the content as text, type 1 treats the content as an image address for
        // Glide, and any other type hides both. Every branch sets both visibilities, because a
        // holder can be reused for a row of a different type.
        if (vo.getCollect_Type()==0){
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.ivContent.setVisibility(View.GONE);
            // Concatenating with "" turns the content into a string; a null content shows as
            // "null".
            viewHolder.tvContent.setText(""+vo.getCollect_Content());
        }else if (vo.getCollect_Type()==1){
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.ivContent.setVisibility(View.VISIBLE);
            // Any exception thrown while starting the load is printed, and the row still shows its
            // name and time.
            try {
                Glide.with(activity).load(vo.getCollect_Content()).into(viewHolder.ivContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.ivContent.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(vo.getCollect_Name());
        viewHolder.tvTime.setText(vo.getCollect_Create());
        return convertView;
    }

    class ViewHolder {
        TextView tvContent, tvName, tvTime;
        ImageView ivContent;
    }
}
