/*
 * Lists bill entries in pages of 20, grouped by month, in an XListView. Pull-to-refresh resets
 * pageindex to 1 and load-more increments it, and both call MoneyDetail. HttpCallBack flattens
 * each month into a header row (layout type 0 with month name, income and expense) followed by
 * that month's entries (layout type 1). Page 1 replaces the adapter, later pages are appended, and
 * an empty later page turns load-more off.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evtenia.jinliao.Adapter.MoneyDetailAdapter;
import com.evtenia.jinliao.Entity.MoneyDetailEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoneyDetailAcitivity extends Activity implements HttpListener{

    private XListView lvMonDetail;
    private SmartRefreshLayout sl_mon_detail;
    /**
     * Page number of the latest request, starting at 1. The listener callbacks change it, and the
     * response handler reads it to choose between replacing and appending rows.
     */
    private int pageindex = 1 ;
    private RecyclerView rl_mon_detail;
    private TextView tv_expend,tv_income;
    private DoHttp DH;
    private ImageView iv_back;

    private MoneyDetailAdapter adapter;
    /**
     * Scratch list of rows. It is cleared and rebuilt from each successful response before being
     * handed to the adapter.
     */
    private List<MoneyDetailEntity.LLS> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail);
        DH = new DoHttp(this);
        initView();
        initClick();
    }

    private void MoneyDetail(){
        HashMap map = new HashMap<>();
        map.put("type","getbilllist");
        map.put("membertoken",SPUtils.get(Contant.BASE64,"")+"");
        // The page size is fixed at 20 per request.
        map.put("pageindex",pageindex+"");
        map.put("pagesize","20");
        DH.Getbilllist(map);
    }

    private void initClick(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        iv_back = findViewById(R.id.iv_back);
        lvMonDetail = findViewById(R.id.lv_mon_detail);
        lvMonDetail.setPullRefreshEnable(true);
        lvMonDetail.setPullLoadEnable(true);
        lvMonDetail.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageindex = 1 ;
                MoneyDetail();
                // Refresh turns load-more back on, which an earlier empty page may have switched
                // off.
                lvMonDetail.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                pageindex ++;
                MoneyDetail();
            }
        });
        // The first page is requested only after the listener is set, so the list is already wired
        // when the reply arrives.
        MoneyDetail();
    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()){
            case "getbilllist ":
                // Both loading indicators stop before success is checked, so a failed request does
                // not leave the list stuck in a loading state.
                lvMonDetail.stopRefresh();
                lvMonDetail.stopLoadMore();
                if (resultModel.isSuccess()){
                    MoneyDetailEntity mode = (MoneyDetailEntity) resultModel.getData();
                    data.clear();
                    if(mode!=null){
                        for(MoneyDetailEntity.LL el: mode.getList()){
                            // For example, a page with two months holding 3 and 0 entries yields 5
                            // rows: a header, 3 entries, then a second header with no entries
                            // after it.
                            MoneyDetailEntity.LLS item = new MoneyDetailEntity.LLS();
                            item.setLayoutType(0);
                            item.setMonthname(el.getMonthname());
                            item.setIncome(el.getIncome());
                            item.setExpend(el.getExpend());
                            data.add(item);
                            if(el.getList().size()>0){
                                for(MoneyDetailEntity.LLS lls : el.getList()){
                                    lls.setLayoutType(1);
                                    data.add(lls);
                                }
                            }
                        }
                        // On page 1 an empty result hides the list; otherwise a new adapter
                        // replaces any previous one.
                        if (pageindex == 1) {
                            if (BaseUtil.isEmpty(data)) {
                                lvMonDetail.setVisibility(View.GONE);
                            } else {
                                lvMonDetail.setVisibility(View.VISIBLE);
                                adapter = new MoneyDetailAdapter(this,data);
                                lvMonDetail.setAdapter(adapter);
                            }
                        } else {
                            if (!BaseUtil.isEmpty(data)) {
                                adapter.addData(data);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page is taken as the end of the bills, so pull-up
                                // loading stays off until the next refresh.
                                lvMonDetail.setPullLoadEnable(false);
                            }
                        }
                    }
                } else if (pageindex > 1) {
                    // A failed later page is asked for again on the next load-more.
                    pageindex--;
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String method) {

    }
}
