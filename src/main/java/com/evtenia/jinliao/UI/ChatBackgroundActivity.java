/*
 * Lets the user set the chat background for the conversation named by the mTargetId extra. A
 * background can come from SelectBackgroundActivity (request 100), or as one image from the album
 * or the camera via PictureSelector. An image picked here is stored in SPUtils as a Base64 string
 * under the mTargetId key, so each conversation keeps its own background. Every successful path
 * sets RESULT_OK and finishes, so the caller learns that the background changed.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtenia.jinliao.Utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils;

import java.util.List;

public class ChatBackgroundActivity extends Activity {

    /**
     * Read once in onCreate; it is both forwarded to SelectBackgroundActivity and used as the
     * storage key.
     */
    private String mTargetId;
    private ImageView iv_back;
    private RelativeLayout rl_select_background,rl_select_from_album,rl_take_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_background);
        mTargetId=getIntent().getStringExtra("mTargetId");

        initView();

        initClick();


    }

    private void initView() {
        iv_back=findViewById(R.id.iv_back);
        rl_select_background=findViewById(R.id.rl_select_background);
        rl_select_from_album=findViewById(R.id.rl_select_from_album);
        rl_take_photo=findViewById(R.id.rl_take_photo);
    }

    private void initClick() {

        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //从已有图片切换聊天背景
        rl_select_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getBaseContext(),SelectBackgroundActivity.class);
                intent.putExtra("mTargetId",mTargetId);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(intent,100);

            }
        });


        //从相册选择
        rl_select_from_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maxSelectNum(1) keeps the album selection to one image, which onActivityResult
                // reads as element 0.
                PictureSelector.create(ChatBackgroundActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(new GlideEngine())
                        .maxSelectNum(1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        //拍照选择
        rl_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(ChatBackgroundActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(new GlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored and the screen stays open.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 100:

                    // Only passes success on to the caller; nothing is stored here for this path.
                    setResult(RESULT_OK);
                    finish();

                    break;
                //相册或拍照
                case PictureConfig.CHOOSE_REQUEST:

                    // Reads the first selected item; both the one-image album picker and the
                    // camera share this request code.
                    List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);

                    Log.e("Aj","图片转为base64 == "+ Utils.imageToBase64(localMedia.get(0).getPath()));

                    // Keyed by mTargetId, so one conversation's background does not replace
                    // another's.
                    SPUtils.put(mTargetId,Utils.imageToBase64(localMedia.get(0).getPath()));  //保存图片的base64

                    setResult(RESULT_OK);

                    finish();

                    break;
            }
        }

    }
}
