/*
 * Supplies grid cells for a set of emoticon entries. The cell at position 0 is an add tile, and
 * every later cell shows an image loaded by URL with a checked or unchecked marker. Each call
 * inflates a fresh view, so no view state carries between positions.
 */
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

public class AddEmoticonAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor's argument, which is kept by
     * reference, so caller changes to that list show up once the adapter is notified.
     */
    private ArrayList<ExpressionListEntity.ExpressionList> data = new ArrayList<>();

    public AddEmoticonAdapter(ArrayList<ExpressionListEntity.ExpressionList> data) {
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
        final View view = View.inflate(parent.getContext(), R.layout.item_my_emoticon, null);
        ImageView iv_emoticon = view.findViewById(R.id.iv_emoticon);
        ImageView iv_check = view.findViewById(R.id.iv_check);

        // Position 0 never reads the entry stored at index 0 and always shows the add image with
        // no check marker, so that element's content is never displayed.
        if (position == 0){
            iv_emoticon.setImageResource(R.mipmap.add_image);
            iv_check.setVisibility(View.GONE);
        }else{
            if (data.get(position).isChecked()){
                iv_check.setImageResource(R.mipmap.icon_select);
            }else {
                iv_check.setImageResource(R.mipmap.icon_unselect);
            }
            iv_check.setVisibility(View.VISIBLE);
            // An empty URL skips the Glide call, leaving the image the freshly inflated layout
            // defines.
            if (!BaseUtil.isEmpty(data.get(position).getExpression_Url())){
                Glide.with(parent).load(data.get(position).getExpression_Url()).into(iv_emoticon);
            }

        }

        return view;
    }
}
