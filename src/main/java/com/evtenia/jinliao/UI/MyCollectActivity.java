/*
 * Shows the signed-in member's saved items in a paged pull-to-refresh list, loaded ten at a time
 * from the server, and lets a long press delete one after a confirm dialog. When the launching
 * intent carries an int extra type of 1, the screen acts as a picker. A tap on a type 0 item
 * returns its content text, and a tap on a type 1 item first downloads the image to a temp file
 * and returns that file's URI, both through setResult. Requests go out through DoHttp and come
 * back to HttpCallBack, told apart by method name. pageindex is shared state that the refresh,
 * load-more, failure and delete paths all move, and items of type 2 are dropped before they reach
 * listData.
 */
package com.evtenia.jinliao.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.Adapter.MyCollectAdapter;
import com.evtenia.jinliao.Entity.CollectEntity;
import com.evtenia.jinliao.Entity.CollectEntity.Collect;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.CommonDialog;
import com.evtenia.jinliao.widget.xlist.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MyCollectActivity extends AppCompatActivity implements HttpListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private XListView lvMyCollect;
    private MyCollectAdapter adapter;
    private DoHttp DH;
    /**
     * Page to ask for next: 1 means the reply replaces the list, and anything higher means the
     * reply is appended to it.
     */
    private int pageindex = 1;
    /**
     * Backing list handed to MyCollectAdapter. It is filled only in HttpCallBack and cleared on a
     * page-1 reply, so it never holds a type 2 item.
     */
    private List<Collect> listData = new ArrayList<>();
    /**
     * Mode from the launching intent: 1 turns taps into picks returned to the caller, and any
     * other value, 0 by default, leaves taps with no effect.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        DH = new DoHttp(this);
        // Read before initView, which uses it to set the title and also sends the first list
        // request.
        type = getIntent().getIntExtra("type", 0);
        initView();
        initClick();

    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Picker mode retitles the screen; otherwise the layout's own title stays.
        if (type==1) {
            tvTitle.setText("发送收藏");
        }
        lvMyCollect = (XListView) findViewById(R.id.lv_my_collect);

        // 设置可以上下拉加载
        lvMyCollect.setPullRefreshEnable(true);
        lvMyCollect.setPullLoadEnable(true);

        // 设置监听器
        lvMyCollect.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull to refresh starts again from page 1 and turns load-more back on, since an
                // empty later page turns it off.
                pageindex = 1;
                getCollectList();
                lvMyCollect.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request goes out, so after pages 1 and 2 a pull-up asks for
                // page 3; a failed reply steps it back and an empty one turns load-more off.
                pageindex++;
                getCollectList();
            }
        });

        // First page-1 request; its reply builds the adapter.
        getCollectList();

    }

    private void initClick() {


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        lvMyCollect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions from this list are one ahead of listData, so i - 1 picks the pressed
                // item. Consumed, so the press does not go on as a tap that picks the item.
                Collect collect = listData.get(i - 1);
                showDeleteDialog(collect.getCollect_ID());
                return true;
            }
        });

        lvMyCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps act only in picker mode, and both branches read the item at position - 1,
                // the same shift the long press uses.
                if (type==1) {

                    if (listData.get(position-1).getCollect_Type()==0) {
                        Intent intent = new Intent();
                        // The type goes back with the content so the caller can tell text (0) from
                        // an image file URI (1).
                        intent.putExtra("collect_type", listData.get(position - 1).getCollect_Type());
                        intent.putExtra("collect_content", listData.get(position -1).getCollect_Content());
                        setResult(RESULT_OK, intent);
                        finish();
                    }else if (listData.get(position-1).getCollect_Type()==1){

                        // 在子线程中下载图片并复制到临时文件
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // get() blocks until the 240 by 240 download finishes, which
                                    // is why this runs on a separate thread instead of the main
                                    // one.
                                    File file = Glide.with(MyCollectActivity.this).load(listData.get(position - 1).getCollect_Content()).downloadOnly(240, 240).get();

                                    // Every image pick writes to the same temp.jpg under
                                    // Contant.SAVE_REAL_PATH, so each pick overwrites the last
                                    // one's file.
                                    File mfile = new File(Contant.SAVE_REAL_PATH + "/temp.jpg");
                                    Utils.copy(file, mfile);
                                    Intent intent = new Intent();
                                    intent.putExtra("collect_type", listData.get(position - 1).getCollect_Type());
                                    // The caller gets a file URI string for the local copy, not
                                    // the remote address held in the item.
                                    intent.putExtra("collect_content", Uri.fromFile(mfile).toString());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } catch (ExecutionException e) {
                                    // On failure nothing is returned and the activity stays open,
                                    // with a toast, for another pick.
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getBaseContext(), "图片下载失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }


                            }
                        }).start();



                    }
                }
            }
        });

    }

    /**
     * Asks for page pageindex with page size 10, using the token stored under Contant.BASE64; the
     * reply comes back in HttpCallBack.
     */
    private void getCollectList() {

        HashMap<String, String> info = new HashMap<>();
        info.put("type", "collectlist");
        info.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        info.put("pageindex", "" + pageindex);
        info.put("pagesize", "10");
        DH.Collectlist(info);

    }

    /**
     * Sends the delete by collect ID; the list reloads only once a successful reply arrives.
     */
    private void deleteCollect(int id) {
        HashMap<String, String> info = new HashMap<>();
        info.put("type", "deletecollect");
        info.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        info.put("collectid", String.valueOf(id));
        DH.DeleteCollect(info);
    }

    /*显示收藏列表长按删除对话框*/
    private void showDeleteDialog(final int id) {
        //得到对话框实例
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("确定删除吗？");
        //设置按钮事件的监听
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View view, Bundle bundle) {
                // Only the confirm button sends the delete; the cancel callback does nothing here.
                deleteCollect(id);
            }

            @Override
            public void onNegativeClick(View view, Bundle bundle) {

            }
        });
        CommonDialog fragment = builder.build();
        fragment.show(getSupportFragmentManager(), "delete_collect_dialog");
    }


    @Override
    public void HttpCallBack(ResultModel resultModel) {
        // Replies are told apart by method name; a reply whose name matches neither case is
        // ignored.
        switch (resultModel.getMethodName()) {
            case "collectlist ":
                // Both spinners are stopped on every list reply, success or failure, so neither
                // stays shown.
                lvMyCollect.stopRefresh();
                lvMyCollect.stopLoadMore();
                if (resultModel.isSuccess()) {
                    CollectEntity data = (CollectEntity) resultModel.getData();
                    // A page-1 reply replaces the list and builds a new adapter each time, while
                    // later pages append to the same list and only notify.
                    if (pageindex == 1) {
                        listData.clear();

                        //过滤掉类型为2的收藏
                        if (!BaseUtil.isEmpty(data.getList())) {
                            for (Collect collect : data.getList()) {
                                if (collect.getCollect_Type() != 2) {
                                    listData.add(collect);
                                }
                            }
                        }

                        // If filtering leaves nothing, the list view is hidden rather than shown
                        // empty; for example, a first page holding only type 2 items hides it.
                        if (BaseUtil.isEmpty(listData)) {
                            lvMyCollect.setVisibility(View.GONE);
                        } else {
                            lvMyCollect.setVisibility(View.VISIBLE);
                            adapter = new MyCollectAdapter(this, listData);
                            lvMyCollect.setAdapter(adapter);
                        }

                    } else {
                        // An empty later page ends paging by turning load-more off, but a page
                        // whose items are all type 2 still counts as non-empty and leaves it on.
                        if (!BaseUtil.isEmpty(data.getList())) {

                            //过滤掉类型为2的收藏
                            if (!BaseUtil.isEmpty(data.getList())) {
                                for (Collect collect : data.getList()) {
                                    if (collect.getCollect_Type() != 2) {
                                        listData.add(collect);
                                    }
                                }
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            lvMyCollect.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // A failed later page is asked for again on the next load-more.
                    if (pageindex > 1) {
                        pageindex--;
                    }
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "deletecollect ":
                if (resultModel.isSuccess()) {
                    // After a delete, the list is reloaded from page 1 instead of removing the row
                    // locally, with load-more on again as after a pull to refresh.
                    pageindex = 1;
                    getCollectList();
                    lvMyCollect.setPullLoadEnable(true);
                } else {
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }


    }

    @Override
    public void HttpFinished(String method) {

    }


}
