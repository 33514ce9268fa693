package com.evtenia.jinliao.Adapter;

import android.view.View;
import android.view.ViewGroup;

import com.evtenia.jinliao.R;

/**
 * Grid cells of the dice tab: GifTabAdapter's picture cells, but taps are left to the grid's
 * OnItemClickListener (the picture would otherwise catch them).
 */
public class DiceTabAdapter extends GifTabAdapter {

    public DiceTabAdapter(int[] drawableIds) {
        super(drawableIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View ivImage = view.findViewById(R.id.iv_image_tab);
        ivImage.setOnClickListener(null);
        ivImage.setClickable(false);
        return view;
    }
}
