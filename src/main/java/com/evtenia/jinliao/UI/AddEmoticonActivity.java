/*
 * Shows the user's saved stickers in a grid, lets them add one from the gallery and delete several
 * at once. onCreate requests the list, and HttpCallBack rebuilds the shared data list with an
 * empty placeholder at index 0, which the grid treats as the add button. Picking an image goes
 * through onActivityResult to uploadEmoticon. Other cells toggle a checked flag that prepareDelete
 * gathers into an id list. A successful add or delete calls getExpressionlist again, so the grid
 * is reloaded from the server's answer.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenia.jinliao.Utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.evtenia.jinliao.Adapter.AddEmoticonAdapter;
import com.evtenia.jinliao.Entity.ExpressionListEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏表情
 */

public class AddEmoticonActivity extends Activity implements HttpListener{

    private ImageView ivBack;
    private MyGridView gvEmoticon;
    private TextView tvDelete;

    private AddEmoticonAdapter adapter;

    /**
     * Backs the grid. After a load, index 0 is the placeholder, so grid positions map directly to
     * indices in this list.
     */
    private ArrayList<ExpressionListEntity.ExpressionList> data = new ArrayList<>();
    private DoHttp DH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_expression);
        // DoHttp is built with this activity as its listener, and responses come back through
        // HttpCallBack below.
        DH = new DoHttp(this);
        initView();
        initClick();
        getExpressionlist();

    }

    private void initView(){
        ivBack = findViewById(R.id.iv_back);
        gvEmoticon = findViewById(R.id.gv_emoticon);
        tvDelete = findViewById(R.id.tv_delete);
    }

    private void initClick(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gvEmoticon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder added in HttpCallBack, so it opens the picker
                // instead of toggling a selection.
                if(position == 0){
                    // The request code must match the check in onActivityResult, and
                    // maxSelectNum(1) is why only the first result is read there.
                    PictureSelector.create(AddEmoticonActivity.this)
                            .openGallery(PictureMimeType.ofImage())//全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .imageEngine(new GlideEngine())
                            .maxSelectNum(1)// 最大图片选择数量
                            .isGif(true)
                            .compress(true)
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }else {
                    // The selection lives on the entity itself, and notifyDataSetChanged redraws
                    // the grid so the checked mark follows the flag.
                    if(data.get(position).isChecked()){
                        data.get(position).setChecked(false);
                    }else {
                        data.get(position).setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareDelete();
            }
        });
    }

    /**
     * 准备删除
     */
    private void prepareDelete(){
        // Collects checked ids with a trailing comma, e.g. checked ids 5 and 9 give "5,9,". The
        // placeholder is never toggled by a click, so it is not picked up here.
        String ids = "";
        for (int i = 0; i < data.size(); i++){
            if(data.get(i).isChecked()){
                ids = ids + data.get(i).getExpression_ID() + ",";
            }
        }

        // When nothing is checked, ids is still the empty string, so no request is sent and the
        // user is told to select at least one.
        if(BaseUtil.isEmpty(ids)){
            Toast.makeText(this, "至少选择一个哦", Toast.LENGTH_SHORT).show();
            return;
        }

        // Drops the trailing comma, turning "5,9," into "5,9". The empty case has already
        // returned, so the string has at least one character to remove.
        ids = ids.substring(0,ids.length() -1);
        HashMap<String ,String> params = new HashMap<>();

        params.put("type","deleteexpressionselect");
        params.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        params.put("expressionidlist", ids);

        DH.DeleteExpressionSelect(params);
    }

    /**
     * 获取表情列表
     */
    private void getExpressionlist(){
        HashMap<String ,String> params = new HashMap<>();

        params.put("type","expressionlist");
        params.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        params.put("pageindex", "1");
        // Page 1 with a page size of 10000 asks for the whole list as one page, and no further
        // pages are requested.
        params.put("pagesize", "10000");
        params.put("expressiontype", "0");

        DH.Expressionlist(params);
    }

    /**
     * The map holds Object values so the image File can be sent with the string fields. Width and
     * height arrive as strings taken from the picked media.
     */
    private void uploadEmoticon(File imagefile ,String width,String height){
        HashMap<String ,Object> params = new HashMap<>();

        params.put("type","addexpression");
        params.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        params.put("imagefile", imagefile);
        params.put("height", height);
        params.put("width", width);


        DH.Addexpression(params);
    }

    @Override
    public void HttpCallBack(ResultModel o) {
        String MethodName = o.getMethodName();
        int trans = -1;
        // Names are matched exactly, including the trailing space. An unmatched name leaves trans
        // at -1, and the response is ignored.
        switch (MethodName){
            case "expressionlist ":
                trans = 0;
                break;
            case "addexpression ":
                trans = 1;
                break;
            case "deleteexpressionselect ":
                trans = 2;
                break;
        }

        switch (trans){
            case 0:
                if(o.isSuccess()){
                    // Clearing first means a reload replaces the list and does not append to it.
                    // The placeholder is then re-added ahead of the server entries.
                    data.clear();
                    ExpressionListEntity d = (ExpressionListEntity)o.getData();

                    // 第一项为添加按钮
                    ExpressionListEntity.ExpressionList  expressionList = new ExpressionListEntity.ExpressionList();
                    data.add(expressionList);

                    for (ExpressionListEntity.ExpressionList  bean :  d.getList()){
                        data.add(bean);
                    }

                    if(!BaseUtil.isEmpty(data)){
                        // A new adapter is created and set on every successful load, replacing the
                        // previous one.
                        adapter = new AddEmoticonAdapter(data);
                        gvEmoticon.setAdapter(adapter);
                    }
                }
                break;
            case 1:
                if(o.isSuccess()){
                    // A successful upload reloads the list so the new sticker appears. A failed
                    // upload leaves the grid unchanged.
                    getExpressionlist();
                }
                break;
            case 2:
                if(o.isSuccess()){
                    getExpressionlist();
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String MethodName) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed picker request is handled; a cancelled pick uploads nothing.
        if(resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST){
            List<LocalMedia> selectPathList =  PictureSelector.obtainMultipleResult(data);

            // Only the first picked item is read, and its compressed file is uploaded with its
            // width and height.
            String wiidth = String.valueOf(selectPathList.get(0).getWidth());
            String height = String.valueOf(selectPathList.get(0).getHeight());
            uploadEmoticon(new File(selectPathList.get(0).getCompressPath()),wiidth,height);
        }
    }

}
