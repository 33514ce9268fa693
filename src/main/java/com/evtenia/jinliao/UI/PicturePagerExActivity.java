/*
 * Extends the Rong IM picture viewer so that a long press on a picture offers to save it. When the
 * picture holds a QR code with JSON "type" and "id" fields, the press also offers to act on that
 * code. The long press takes a snapshot of the pressed view, decodes it with QRHelper and stores
 * type and id in fields. A single reused popup then shows save, plus scan only after a good
 * decode. Scanning an "addgroups" code opens AddGroupActivity. Scanning an "addfriends" code
 * requests the member's profile through DoHttp, and HttpCallBack opens a stranger or friend
 * profile screen; both paths finish this viewer.
 */
package com.evtenia.jinliao.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.OtherInfoEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.QRHelper;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.SavePicUtil;
import com.evtenia.jinliao.Utils.TransitionUtil;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.activity.PicturePagerActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PicturePagerExActivity extends PicturePagerActivity implements HttpListener {

    /**
     * type and id are written only by a successful decode in onPictureLongClick and read when scan
     * is tapped, so they hold the most recent good decode.
     */
    private String type;
    private String id;
    private DoHttp DH;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DH = new DoHttp(this);
    }

    private PopupWindow picturePopup;

    /**
     * The snapshot is copied with createBitmap before the drawing cache is turned off, because
     * turning it off discards the cached bitmap. Any failure, whether no code is found, the text
     * is not JSON, or "type" or "id" is missing, lands in the catch and shows the popup without
     * scan. The method returns true either way.
     */
    @Override
    public boolean onPictureLongClick(View v, Uri thumbUri, Uri imageUri) {
        try {
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            String result = QRHelper.getReult(bitmap);
            JSONObject jsonObject = new JSONObject(result);
            type = jsonObject.getString("type");
            id = jsonObject.getString("id");
            showPopup(v, true);
        } catch (Exception e) {
            showPopup(v, false);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The popup is inflated once and reused on later long presses; its buttons are set for the
     * picture pressed each time.
     */
    private void showPopup(final View v, boolean isScan) {
        // The content view is inflated once with no parent, and cancel is bound once because it
        // only dismisses.
        if (picturePopup == null) {
            View contentView = LayoutInflater.from(App.getContext())
                    .inflate(R.layout.popup_save_pic_and_scan, null);
            picturePopup = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            picturePopup.setFocusable(true);
            contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picturePopup.dismiss();
                }
            });
        }
        View contentView = picturePopup.getContentView();
        // Save is rebound on every call so it refers to this press's view; it takes a fresh
        // snapshot when tapped and names the file with the current time in milliseconds as a
        // decimal string.
        contentView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                v.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
                v.setDrawingCacheEnabled(false);
                SavePicUtil.saveBmp2Gallery(App.getContext(), bitmap, new Date().getTime() + "");
                picturePopup.dismiss();
            }
        });
        // Scan is shown and rebound only after a good decode; otherwise it is hidden, so type and
        // id left from an earlier picture cannot be used from this one.
        if (isScan) {
            contentView.findViewById(R.id.btn_scan).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A type other than these two only dismisses the popup and leaves the viewer
                    // open.
                    if (type.equals("addfriends")) {
                        getInfo(id);
                    } else if (type.equals("addgroups")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        TransitionUtil.startActivity(PicturePagerExActivity.this, AddGroupActivity.class, bundle);
                        finish();
                    }
                    picturePopup.dismiss();
                }
            });
        } else {
            contentView.findViewById(R.id.btn_scan).setVisibility(View.GONE);
        }
        // Centered at offset 0,0 with MATCH_PARENT size, the popup covers the whole window.
        picturePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * The parameter shadows the field but receives the same scanned id; the reply is handled in
     * the "getotherinfo " case of HttpCallBack.
     */
    private void getInfo(String id) {
        HashMap<String, String> mp1 = new HashMap<>();
        mp1.put("type", "getotherinfo");
        mp1.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        mp1.put("otherid", id);
        DH.Getotherinfo(mp1);
    }


    @Override
    public void HttpCallBack(ResultModel model) {
        switch (model.getMethodName()) {
            case "getotherinfo ":
                if (model.isSuccess()) {
                    OtherInfoEntity otherInfoEntity = (OtherInfoEntity) model.getData();
                    // Isfriend 0 opens SearchFriendDataActivity with the profile fields, with
                    // "add" set to "未知" when the area is null. Any other value opens
                    // FriendDataActivity with the scanned id field. Every outcome, including the
                    // failure toast, finishes the viewer.
                    if (otherInfoEntity.getIsfriend() == 0) {
                        Intent intent2 = new Intent(this, SearchFriendDataActivity.class);
                        intent2.putExtra("payid", otherInfoEntity.getOther().getMember_PayCode());
                        intent2.putExtra("id", otherInfoEntity.getOther().getMember_ID() + "");
                        intent2.putExtra("nick", otherInfoEntity.getOther().getMember_Name());
                        intent2.putExtra("url", otherInfoEntity.getOther().getMember_Image());
                        intent2.putExtra("remark", otherInfoEntity.getOther().getMember_Remark());
                        if (otherInfoEntity.getOther().getMember_Area() != null) {
                            intent2.putExtra("add", otherInfoEntity.getOther().getMember_Area());
                        } else {
                            intent2.putExtra("add", "未知");
                        }
                        startActivity(intent2);
                        finish();
                    } else {
                        Intent intent = new Intent(this, FriendDataActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    Toast.makeText(App.getContext(), model.getData().toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    /**
     * Nothing is done when a request finishes; replies are handled in HttpCallBack.
     */
    @Override
    public void HttpFinished(String path) {

    }
}
