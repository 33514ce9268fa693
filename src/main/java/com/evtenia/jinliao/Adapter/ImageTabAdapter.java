package com.evtenia.jinliao.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.Entity.ExpressionListEntity;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;

import java.util.ArrayList;

/**
 * Sticker grid of an emoticon tab. type 0 (my stickers): the entry at 0 is a placeholder shown as
 * the "add sticker" cell; type 1 (GIF set): every entry is a sticker. Taps are handled by the grid.
 */
public class ImageTabAdapter extends BaseAdapter {
    private int type;
    private ArrayList<ExpressionListEntity.ExpressionList> data;

    public ImageTabAdapter(int type, ArrayList<ExpressionListEntity.ExpressionList> data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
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
        final View view = View.inflate(parent.getContext(), R.layout.item_image_tab, null);
        ImageView ivImage = view.findViewById(R.id.iv_image_tab);
        if (type == 0 && position == 0) {
            ivImage.setImageResource(R.mipmap.add_image);
        } else if (!BaseUtil.isEmpty(data.get(position).getExpression_Url())) {
            Glide.with(parent).load(data.get(position).getExpression_Url()).into(ivImage);
        }
        return view;
    }
}
