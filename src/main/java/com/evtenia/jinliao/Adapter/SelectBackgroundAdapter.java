/*
 * Supplies chat background choices from an array of drawable ids and marks the one whose "Res:"
 * plus id string equals the preference stored under the target id.
 */
package com.evtenia.jinliao.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.SPUtils;

/**
 * @Description: 用于设置聊天背景
 */
public class SelectBackgroundAdapter extends BaseAdapter {
    private int bgList[];
    private String mTargetId;

    @Override
    public int getCount() {
        return bgList.length;
    }

    public SelectBackgroundAdapter(String mTargetId, int bgList[]) {
        super();
        this.mTargetId = mTargetId;
        this.bgList = bgList;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id itself, boxed.
        return bgList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is not used, so every cell starts
        // from the layout's defaults.
        View view = View.inflate(parent.getContext(), R.layout.item_background, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_bg_pic);
        RelativeLayout rl_check = (RelativeLayout) view.findViewById(R.id.rl_check);
        iv.setImageResource(bgList[position]);
        // A cell is checked only when the stored string equals "Res:" followed by its id; with
        // nothing stored, the default never matches any cell.
        if (SPUtils.get(mTargetId, "").equals("Res:" + bgList[position])) {// 是否选中当前背景
            rl_check.setVisibility(View.VISIBLE);
        } else {
            rl_check.setVisibility(View.GONE);
        }
        return view;
    }

}
