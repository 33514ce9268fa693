/*
 * Renders a fund record list that mixes two row kinds: type 0 month headers with income and
 * expense totals, and type 1 bill rows with a name, a time and amount text coloured by bill type.
 * The adapter owns its list, copying the constructor's argument into it, and addData appends
 * further entries while dropping month headers whose month name is already present.
 * getViewTypeCount and getItemViewType make ListView recycle a row only into a row of the same
 * kind, which getView relies on when it reuses a holder.
 */
package com.evtenia.jinliao.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtenia.jinliao.Entity.MoneyDetailEntity;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.MoneyDetailAcitivity;
import com.evtenia.jinliao.Utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金记录
 */
public class MoneyDetailAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; callers change it only through addData.
     */
    private List<MoneyDetailEntity.LLS> list = new ArrayList<>();
    private MoneyDetailAcitivity activity;

    public MoneyDetailAdapter(MoneyDetailAcitivity activity, List<MoneyDetailEntity.LLS> list) {
        this.activity = activity;
        // When BaseUtil.isEmpty reports the argument empty, the adapter starts with no rows.
        if (!BaseUtil.isEmpty(list)) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MoneyDetailEntity.LLS getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds, so getLayoutType must return 0 or 1, the valid range below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        MoneyDetailEntity.LLS item = getItem(position);
        return item.getLayoutType();
    }

    /**
     * Example: if the list holds a "March" header and the new entries start with a "March" header
     * followed by bills, that header is dropped and its bills are appended after the existing
     * rows, extending March's section. Non-header rows are always appended. Headers added earlier
     * in the same call also count as present. The caller must notify the adapter afterwards.
     */
    public void addData(List<MoneyDetailEntity.LLS> list) {
        for (MoneyDetailEntity.LLS li : list) {
            if (li.getLayoutType() == 0) {
                boolean hasMonth = false;
                for (MoneyDetailEntity.LLS lls : this.list) {
                    if (lls.getLayoutType() == 0) {
                        // Existing headers must have a non-null month name, since equals is called
                        // on it.
                        if (lls.getMonthname().equals(li.getMonthname())) {
                            hasMonth = true;
                            break;
                        }
                    }
                }
                if (!hasMonth) {
                    this.list.add(li);
                }
            } else {
                this.list.add(li);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoneyDetailEntity.LLS vo = list.get(position);
        ViewHolder viewHolder;
        // The layout follows this row's type; a recycled view is offered only for the same type,
        // so its cached holder has the matching fields.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (vo.getLayoutType() == 0) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_money_detail_type1, null);
                viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tvIncome = (TextView) convertView.findViewById(R.id.tv_income);
                viewHolder.tvExpend = (TextView) convertView.findViewById(R.id.tv_expend);
            } else if (vo.getLayoutType() == 1) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_money_detail_type2, null);
                viewHolder.tvBillName = (TextView) convertView.findViewById(R.id.tv_bill_name);
                viewHolder.tvBillCreate = (TextView) convertView.findViewById(R.id.tv_bill_create);
                viewHolder.tvBillContent = (TextView) convertView.findViewById(R.id.tv_bill_content);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (vo.getLayoutType() == 0) {
            viewHolder.tvType.setText(vo.getMonthname());
            viewHolder.tvIncome.setText("收入："+"¥"+vo.getIncome());
            viewHolder.tvExpend.setText("支出："+"¥"+vo.getExpend());
        } else if (vo.getLayoutType() == 1) {
            viewHolder.tvBillName.setText(vo.getBill_Name());
            viewHolder.tvBillCreate.setText(vo.getBill_Create());
            // Bill types 1 and 2 use green; every other type uses orange.
            if (vo.getBill_Type()==1 || vo.getBill_Type()==2) {
                viewHolder.tvBillContent.setTextColor(activity.getResources().getColor(R.color.green1));
            } else {
                viewHolder.tvBillContent.setTextColor(activity.getResources().getColor(R.color.orange1));
            }
            viewHolder.tvBillContent.setText(vo.getBill_Content());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvType, tvExpend, tvIncome, tvBillName, tvBillContent, tvBillCreate;
    }
}
