/*
 * Shows a fixed array of drawable resource ids as image cells, inflating a new cell on every call
 * and returning the id itself as the item.
 */
package com.evtenia.jinliao.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtenia.jinliao.R;

public class GifTabAdapter extends BaseAdapter {
    /**
     * Kept by reference; each element is a resource id passed to setImageResource.
     */
    private int[] gifList;

    public GifTabAdapter(int[] gifIds) {
        this.gifList = gifIds;
    }

    @Override
    public int getCount() {
        return gifList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed resource id, not a wrapper object.
        return gifList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view =  View.inflate(parent.getContext(), R.layout.item_image_tab, null);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image_tab);
        ivImage.setImageResource(gifList[position]);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

}
