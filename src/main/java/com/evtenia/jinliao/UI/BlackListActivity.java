/*
 * Shows the blacklist for the member whose token is stored under Contant.BASE64 as a paged,
 * pull-to-refresh list, and lets a long press remove one member from it. Each page request and
 * each removal is built as a map of form fields and handed to DoHttp, and the outcome comes back
 * through HttpCallBack. The pageindex field is shared by the list listener, which sets or advances
 * it before a request, and by the callback, which uses it to decide whether to replace the adapter
 * or append to it. A successful removal resets to page 1 and reloads the list.
 */
package com.evtenia.jinliao.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evtenia.jinliao.Adapter.BlackListAdapter;
import com.evtenia.jinliao.Entity.BlackListEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.MemberModel;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.CommonDialog;
import com.evtenia.jinliao.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlackListActivity extends AppCompatActivity implements HttpListener {

    private XListView lvBlackList;
    private BlackListAdapter adapter;
    private ImageView ivBack;
    private DoHttp DH;
    private List<MemberModel> listData = new ArrayList<>();
    /**
     * Page of the latest request, starting at 1; page 1 means the callback builds a fresh adapter,
     * any later page appends to the existing one.
     */
    private int pageindex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        // DoHttp is built with this activity, which implements HttpListener, so results are
        // handled by HttpCallBack below.
        DH = new DoHttp(this);
        initView();
        initClick();
        // Both gestures start enabled; load-more is switched off later, once a page comes back
        // empty.
        lvBlackList.setPullRefreshEnable(true);
        lvBlackList.setPullLoadEnable(true);
        lvBlackList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 so the callback replaces the adapter; load-more is re-enabled
                // because an earlier empty page may have turned it off.
                pageindex = 1;
                getBlackList();
                lvBlackList.setPullLoadEnable(true);

            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request, so the callback sees the page it
                // is handling.
                pageindex++;
                getBlackList();
            }
        });
        // First load, with pageindex still 1.
        getBlackList();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        lvBlackList = findViewById(R.id.lv_black_list);
    }

    private void initClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvBlackList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // list positions are offset by the pull-to-refresh header
                showClearDialog(adapter.getData().get(position - 1).getMember_ID()+"");
                return false;
            }
        });
    }
    /**
     * Asks for one page of ten entries; SPUtils.get returns an Object, so it is joined with "" to
     * make a String.
     */
    private void getBlackList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "blacklist");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("pageindex", pageindex + "");
        map.put("pagesize", "10");
        DH.BlackList(map);
    }

    /**
     * Removes otherId from the blacklist; on success the callback reloads from page 1.
     */
    private void whitefriendship(String otherId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "whitefriendship");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("otherid", otherId);
        DH.Whitefriendship(map);
    }

    @Override
    public void HttpFinished(String data) {

    }

    @Override
    public void HttpCallBack(ResultModel mResultModel ) {
        // Results are routed by the name from getMethodName(); names that match no case are
        // ignored.
        switch (mResultModel.getMethodName()){
            case "blacklist ":
                // Both indicators stop before the success check, so a failed request also ends the
                // spinner.
                lvBlackList.stopRefresh();
                lvBlackList.stopLoadMore();
                if (mResultModel.isSuccess()){
                    BlackListEntity data = (BlackListEntity) mResultModel.getData();
                    // Page 1 replaces the adapter, so a refresh drops earlier pages; an empty
                    // first page also disables load-more.
                    if (pageindex==1){
                         adapter = new BlackListAdapter(this,data.getList());
                        lvBlackList.setAdapter(adapter);
                        if (BaseUtil.isEmpty(data.getList()))lvBlackList.setPullLoadEnable(false);
                    }else {
                        if (!BaseUtil.isEmpty(data.getList())){
                            // Appends into the adapter's own list, e.g. pages 1 and 2 give up to
                            // 20 rows.
                            adapter.getData().addAll(data.getList());
                            adapter.notifyDataSetChanged();
                        }else {
                            // An empty later page marks the end, e.g. pages 1 to 3 loaded and page
                            // 4 empty leaves pageindex at 4 with load-more off until a refresh.
                            lvBlackList.setPullLoadEnable(false);
                        }
                    }
                }else {
                    if (pageindex > 1) pageindex--; // the next load-more asks for the failed page again
                    Toast.makeText(getBaseContext(),mResultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
            case "whitefriendship ":
                if (mResultModel.isSuccess()){
                    // Reloading page 1 rebuilds the list so the removed member no longer appears.
                    pageindex = 1;
                    getBlackList();
               }else {
                   Toast.makeText(getBaseContext(),mResultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Only the positive button sends the removal request; the negative button just closes the
     * dialog.
     */
    private void showClearDialog(String id ) {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("确定移出黑名单吗？");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View button, Bundle extraData) {
                whitefriendship(id);
            }

            @Override
            public void onNegativeClick(View button, Bundle extraData) {

            }
        });
        CommonDialog commonDialog = builder.build();
        commonDialog.show(getSupportFragmentManager(), "outBlack_dialog");
    }
}
