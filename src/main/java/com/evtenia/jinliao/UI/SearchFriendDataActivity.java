/*
 * Shows the profile of someone who is not yet a friend, built entirely from intent extras, with an
 * add button that opens ToAddFriendActivity with the member id. Tapping the avatar asks for
 * storage permission and shows an enlarged copy, and a tap on that copy hides it again. A long
 * press opens a full-screen popup whose save button writes the enlarged image to the gallery under
 * the member id. onCreate reads the extras before initView and setData, because both use the
 * fields those extras fill.
 */
package com.evtenia.jinliao.UI;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.PermissionUtil;
import com.evtenia.jinliao.Utils.SavePicUtil;

public class SearchFriendDataActivity extends Activity {

    private TextView tv_nkname, tv_add, tv_remark, tv_uid;
    private ImageView iv_pic, iv_enlarge;
    private RelativeLayout rlJoinMethod;

    /**
     * Values copied from the launching intent's extras under the keys id, nick, url, add, remark
     * and payid; any missing extra leaves its field null.
     */
    private String url, nickName, add, id, remark, payid;
    private TextView tvJoinMethod;
    /**
     * Starts empty but is overwritten from the "join_method" extra, which is null when the caller
     * does not set it.
     */
    private String joinMethod = "";
    private PopupWindow picturePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_data);
        id = getIntent().getStringExtra("id");
        nickName = getIntent().getStringExtra("nick");
        url = getIntent().getStringExtra("url");
        add = getIntent().getStringExtra("add");
        remark = getIntent().getStringExtra("remark");
        payid = getIntent().getStringExtra("payid");
        //加好友方式
        joinMethod = getIntent().getStringExtra("join_method");


        Log.e("Aj", "id=" + id);
        Log.e("Aj", "nickName=" + nickName);
        Log.e("Aj", "url=" + url);
        initView();
        setData();
        initClick();
        initSavePopup();
    }


    private void setData() {
        Glide.with(getBaseContext()).load(url).into(iv_pic);
        tv_nkname.setText("昵称：" + nickName);
        tv_uid.setText("今聊号：" + payid);
        tv_add.setText("地区：" + add);
        // An empty remark falls back to the nickname, so the remark label shows the nickname in
        // that case.
        if (remark.equals("")) {
            tv_remark.setText(nickName);
        } else {
            tv_remark.setText(remark);
        }
    }

    private void initView() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_enlarge = (ImageView) findViewById(R.id.iv_enlarge);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_nkname = (TextView) findViewById(R.id.tv_nkname);
        tv_uid = (TextView) findViewById(R.id.tv_uid);
        rlJoinMethod = (RelativeLayout) findViewById(R.id.rl_join_method);
        tvJoinMethod = (TextView) findViewById(R.id.tv_join_method);
        
        // The join method row is made visible and filled only when a join method was passed in;
        // this relies on joinMethod having been read in onCreate before initView runs.
        if (!BaseUtil.isEmpty(joinMethod)) {
            rlJoinMethod.setVisibility(View.VISIBLE);
            tvJoinMethod.setText(joinMethod);
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The add button forwards only the member id; the other profile fields are not passed on.
        findViewById(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ToAddFriendActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

    }

    private void initClick() {
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested when the picture is enlarged, before any save can be
                // started from the popup.
                verifyStoragePermissions(SearchFriendDataActivity.this);
                // The same url is loaded again into the full-size view, which stays visible until
                // it is tapped.
                Glide.with(App.getContext()).load(url).into(iv_enlarge);
                iv_enlarge.setVisibility(View.VISIBLE);
            }
        });

        iv_enlarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_enlarge.setVisibility(View.GONE);
            }
        });
        iv_enlarge.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                picturePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                return false;
            }
        });
    }

    //长按保存
    private void initSavePopup() {
        // The guard ensures the popup and its button handlers are built only once; onCreate is the
        // only caller here.
        if (picturePopup == null) {
            View view = getLayoutInflater().inflate(R.layout.popup_save_pic, null);
            // The popup fills the whole window and is focusable, so it takes input until it is
            // dismissed.
            picturePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 设置弹出窗体可获取焦点
            picturePopup.setFocusable(true);
            view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drawing cache is switched on only long enough to copy the current
                    // picture into a new bitmap, then switched off. The saved image is therefore
                    // whatever iv_enlarge shows at that moment.
                    iv_enlarge.setDrawingCacheEnabled(true);
                    Bitmap bmp = Bitmap.createBitmap(iv_enlarge.getDrawingCache());
                    iv_enlarge.setDrawingCacheEnabled(false);
                    // The member id is passed to the save helper along with the bitmap.
                    SavePicUtil.saveBmp2Gallery(SearchFriendDataActivity.this, bmp, id);
                    picturePopup.dismiss();
                }
            });
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picturePopup.dismiss();
                }
            });
        }
    }


    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, although only write access is checked
     * below.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     * @param activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            // Only the write permission decides whether to prompt; if it is already granted,
            // nothing is asked.
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        } catch (Exception e) {
            // If the check or the request throws, the user is told to enable storage access and is
            // sent to the app settings instead.
            Toast.makeText(activity, "请进入应用设置开启手机存储权限", Toast.LENGTH_SHORT).show();
            PermissionUtil.openSettingActivity(activity);
            e.printStackTrace();
        }
    }
}
