/*
 * Opens the QR scanner as soon as it is created and acts on the scanned text, so this screen is
 * only a relay. A scan of type addfriends triggers a profile lookup through DoHttp, and the reply
 * decides between the stranger profile screen and the friend detail screen. A scan of type
 * addgroups goes straight to AddGroupActivity with the id. A cancelled scan, an unknown type, or
 * text that fails to parse closes the screen.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evtenia.jinliao.Entity.OtherInfoEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.TransitionUtil;
import com.evtenia.jinliao.http.DoHttp;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class SacnActivity extends Activity implements HttpListener {

    /**
     * Request code passed to the scanner and checked again in onActivityResult to recognise the
     * scanner's result.
     */
    private int REQUEST_CODE_SCAN = 1111;
    /**
     * type and id are kept as fields because the scanned id is still needed in HttpCallBack when
     * it opens the friend detail screen.
     */
    private String type;
    private String id;
    private DoHttp DH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        DH = new DoHttp(this);
        // The scanner is launched from onCreate with no button, so opening this screen goes
        // straight into scanning.
        Intent intent = new Intent(SacnActivity.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理二维码扫描结果
         */

        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                //返回扫描结果
                String content = data.getStringExtra("codedContent");
                try {
                    // The scanned text must be a JSON object with string fields "type" and "id".
                    // Anything else, including a null result, ends in the catch, which closes
                    // the screen as well.
                    JSONObject object = new JSONObject(content);
                    type = object.getString("type");//类型
                    id = object.getString("id");//id
                    if (type.equals("addfriends")){//加好友
                        // Only the friend case waits on the server; the screen closes later, from
                        // HttpCallBack.
                        getInfo(id);
                    } else if (type.equals("addgroups")){//加群
                        Bundle pdbundle = new Bundle();
                        pdbundle.putString("id", id);
                        // The group id goes into a Bundle under "id" for AddGroupActivity, and
                        // this screen closes right after starting it.
                        TransitionUtil.startActivity(this, AddGroupActivity.class,pdbundle);
                        finish();
                    } else {
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

            }
        } else {
            finish();
        }
    }

    private void getInfo(String id) {//获取个人信息
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "getotherinfo");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        map.put("otherid", id);
        DH.Getotherinfo(map);
    }

    @Override
    public void HttpCallBack(ResultModel data) {
        switch (data.getMethodName()) {
            case "getotherinfo "://陌生人信息
                if (data.isSuccess()) {
                    OtherInfoEntity infoEntity = (OtherInfoEntity) data.getData();
                    // An Isfriend value of 0 sends the full profile fields as extras to
                    // SearchFriendDataActivity. Any other value opens FriendDataActivity with just
                    // the scanned id.
                    if (infoEntity.getIsfriend() == 0) {
                        Intent intent = new Intent(SacnActivity.this, SearchFriendDataActivity.class);
                        intent.putExtra("payid", infoEntity.getOther().getMember_PayCode());
                        intent.putExtra("id", infoEntity.getOther().getMember_ID() + "");
                        intent.putExtra("nick", infoEntity.getOther().getMember_Name());
                        intent.putExtra("url", infoEntity.getOther().getMember_Image());
                        intent.putExtra("remark", infoEntity.getOther().getMember_Remark());
                        // A missing area is replaced by a fixed placeholder text, so the next
                        // screen always receives a non-null "add" extra.
                        if (infoEntity.getOther().getMember_Area() != null) {
                            intent.putExtra("add", infoEntity.getOther().getMember_Area());
                        } else {
                            intent.putExtra("add", "未知");
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(getBaseContext(), FriendDataActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // On failure the error is shown and the screen closes, since there is nothing
                    // left for it to display.
                    Toast.makeText(getBaseContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }


    }

    @Override
    public void HttpFinished(String result) {

    }
}
