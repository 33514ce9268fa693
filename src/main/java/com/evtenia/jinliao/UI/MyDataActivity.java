/*
 * Shows the signed-in member's profile, with picture, nickname, gender and phone, and lets the
 * member change the nickname and gender through text dialogs and the picture through a cropped
 * gallery pick. Each change goes to the server through DoHttp, and a successful reply to any edit
 * triggers getinfo again, so the screen shows new values only after the server has taken them. The
 * getinfo reply fills the views and stores the phone in SPUtils. When a picture is present, it
 * also sends the user info to RongIM. It keeps name, code and image for the invite-code screen.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.evtenia.jinliao.Entity.MyDataEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.GlideEngine;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDataActivity extends Activity implements HttpListener{
    private ImageView iv_back;
    private ImageView iv_pic;
    private TextView tv_nick;
    private TextView tv_type;
    private RelativeLayout rl_code;

    private RelativeLayout rl_name;
    private RelativeLayout rl_gendle;

    private RelativeLayout rl_pic;
    private TextView tv_phone;


    /**
     * Shared by both edit dialogs; each show replaces it with a fresh builder.
     */
    private AlertDialog.Builder builder;

    private DoHttp DH;

    /**
     * Set from the latest successful getinfo reply and passed on to MyCodeActivity; until that
     * reply arrives they are null.
     */
    private String code,name,image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        DH = new DoHttp(this);
        initView();
        initClick();
        // Loads the profile once the views and listeners are in place.
        getData();
    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes whatever name, code and image the last getinfo reply set, or null if none
                // has arrived yet.
                Intent intent = new Intent(getBaseContext(),MyCodeActivity.class);
                intent.putExtra("name",name);
                intent.putExtra("code",code);
                intent.putExtra("image",image);
                startActivity(intent);
            }
        });

        rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showName();//弹出设置昵称对话框
            }
        });

        rl_gendle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGendle();//弹出设置性别对话框
            }
        });


        rl_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code must match the case in onActivityResult. Cropping to 1:1 is on,
                // so the result has a cut path.
                PictureSelector.create(MyDataActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(new GlideEngine())
                        .maxSelectNum(1)
                        .enableCrop(true)// 是否裁剪 true or false
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
            }
        });

    }

    /**
     * The typed text is sent as is, an empty entry included; the shown gender changes only after
     * the getinfo reload that a successful reply triggers.
     */
    private void editGender(String gendle){
        HashMap<String,String> info = new HashMap<>();
        info.put("type","editmember");
        info.put("gender",gendle);
        info.put("membertoken",""+ SPUtils.get(Contant.BASE64,""));
        DH.Editmember(info);
    }
    /**
     * This map carries a File instead of strings, so it goes through EditMemberByFile rather than
     * Editmember.
     */
    private void editPic(File file){
        HashMap<String,Object> info = new HashMap<>();
        info.put("type","editmemberbyfile");
        info.put("imagefile",file);
        info.put("membertoken",""+ SPUtils.get(Contant.BASE64,""));
        DH.EditMemberByFile(info);
    }

    /**
     * Same editmember request as editGender but with the name key, so each request changes one
     * field.
     */
    private void editNick(String name){
        HashMap<String,String> info = new HashMap<>();
        info.put("type","editmember");
        info.put("name",name);
        info.put("membertoken",""+ SPUtils.get(Contant.BASE64,""));
        DH.Editmember(info);
    }

    /**
     * Free-text dialog with only a confirm button; leaving it any other way sends nothing.
     */
    private void showGendle(){
        final EditText editText = new EditText(this);
        builder = new AlertDialog.Builder(this)
                .setTitle("请输入性别")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editGender(editText.getText().toString());
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Same shape as showGendle, but the text goes to editNick.
     */
    private void showName(){
        final EditText editText = new EditText(this);
        builder = new AlertDialog.Builder(this)
                .setTitle("请输入昵称")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editNick(editText.getText().toString());
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Asks for the current profile with the stored token; HttpCallBack fills the views from the
     * reply.
     */
    private void getData() {
        HashMap<String,String> info= new HashMap<>();
        info.put("type","getinfo");
        info.put("membertoken",""+SPUtils.get(Contant.BASE64,""));
        DH.GetMyinfo(info);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);

        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_gendle = (RelativeLayout) findViewById(R.id.rl_gendle);

        rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);


    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        // Every successful edit reply reloads the profile rather than updating the views from the
        // value that was sent.
        switch (resultModel.getMethodName()){
            case "getinfo ":
                if (resultModel.isSuccess()) {
                    MyDataEntity myDataEntity = (MyDataEntity) resultModel.getData();

                    // Glide and RongIM are updated only when the image address is non-null, while
                    // the text fields and the saved phone are updated on every successful reply.
                    if (myDataEntity.getInfo().getMember_Image()!=null) {
                        Glide.with(getBaseContext())
                                .load(myDataEntity.getInfo().getMember_Image())
                                .into(iv_pic);
                        // The numeric ID becomes a string by adding it to an empty string, and the
                        // image address is parsed into a Uri for RongIM.
                        UserInfo userInfo = new UserInfo("" + myDataEntity.getInfo().getMember_ID(), myDataEntity.getInfo().getMember_Name(),
                                Uri.parse(myDataEntity.getInfo().getMember_Image()));
                        RongIM.getInstance().setCurrentUserInfo(userInfo);
                    }
                    // Saves the phone in SPUtils under Contant.Phone on each successful load.
                    SPUtils.put(Contant.Phone,myDataEntity.getInfo().getMember_Phone());
                    tv_nick.setText(myDataEntity.getInfo().getMember_Name());
                    tv_phone.setText(myDataEntity.getInfo().getMember_Phone());
                    tv_type.setText(myDataEntity.getInfo().getMember_Gender());

                    // The invite image address is what later goes to MyCodeActivity under the code
                    // key.
                    code = myDataEntity.getInfo().getMember_InviteImage();
                    name = myDataEntity.getInfo().getMember_Name();
                    image = myDataEntity.getInfo().getMember_Image();
                }else {
                    Toast.makeText(getBaseContext(),resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
            break;
            case "editmember ":
                if (resultModel.isSuccess()){
                    getData();
                }else {
                    Toast.makeText(getBaseContext(),resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
            break;
            case "editmemberbyfile ":
                if (resultModel.isSuccess()){
                    getData();
                }else {
                    Toast.makeText(getBaseContext(),resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // With maxSelectNum(1) the first entry is the picked one, and its cropped file
                    // at getCutPath is what gets uploaded.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    File imageFile = new File(selectList.get(0).getCutPath());
                    // Logs the base64 of the uncropped original path; this value goes only to the
                    // log and is not part of the upload.
                    Log.e("Aj","图片转为base64 == "+Utils.imageToBase64(selectList.get(0).getPath()));

                    editPic(imageFile);
                    break;
            }
        }

    }

    @Override
    public void HttpFinished(String methodName) {

    }
}
