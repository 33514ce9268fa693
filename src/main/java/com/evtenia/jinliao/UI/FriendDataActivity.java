/*
 * Shows one contact's profile, loaded for the id passed in the launching intent, and lets the user
 * enlarge and save the avatar, set a remark, add or remove the contact from the blacklist, delete
 * the contact, or open a private chat. Each action builds a parameter map holding the stored
 * member token and the other id, then hands it to DoHttp. Replies come back through HttpCallBack,
 * keyed by method name. Remark and blacklist changes reload the whole profile with getInfo, so the
 * shown fields and blacklist state always come from the server. The entity, isBlack and MemberID
 * fields hold the last loaded profile and gate the click handlers.
 */
package com.evtenia.jinliao.UI;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.OtherInfoEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.PermissionUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.SavePicUtil;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.RongIM;

import java.util.HashMap;

public class FriendDataActivity extends Activity implements HttpListener {

    /**
     * This activity is passed in as the listener, so each request started through it reports back
     * to HttpCallBack.
     */
    private DoHttp DH;
    private ImageView iv_pic, iv_enlarge, iv_back;
    private TextView tv_black, tv_remake, tv_nkname, tv_uid, tv_nick;
    private OtherInfoEntity entity;
    private RelativeLayout rl_delete, rl_nikename, rl_blacklist, rl_Conver;
    private AlertDialog.Builder builder;
    /**
     * 0 means the contact is not blacklisted and any other value means it is. Set from each loaded
     * profile and read by the blacklist row to choose between the two confirmation dialogs.
     */
    private int isBlack;
    /**
     * String form of the loaded Member_ID, used as the chat target. It stays null until a profile
     * with a non-zero id loads.
     */
    private String MemberID;
    private Activity mActivity;
    private Button btn_message;
    private RelativeLayout rlJoinMethod;
    private TextView tvJoinMethod;
    /**
     * Contact id from the launching intent, sent as otherid with every request.
     */
    private String id;
    /**
     * Overwritten in onCreate by the intent extra, which may be null. initView shows the
     * join-method row only when the value is non-empty.
     */
    private String joinMethod = "";
    /**
     * Created once in initSavePopup and reused for every long press on the enlarged image.
     */
    private PopupWindow picturePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_data);
        mActivity = this;
        id = getIntent().getStringExtra("id");
        joinMethod = getIntent().getStringExtra("join_method");
        DH = new DoHttp(this);
        // The request goes out before initView, but the reply handler writes to the views bound
        // there. It therefore relies on the response arriving after onCreate has finished.
        getInfo();
        initView();
        initClick();
        // The popup must exist before iv_enlarge can be long-pressed, because the long-click
        // handler uses it without checking.
        initSavePopup();
    }

    private void initClick() {
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only asks for storage permission. The answer arrives asynchronously, so the
                // enlarge below goes ahead whether or not permission is granted.
                verifyStoragePermissions(FriendDataActivity.this);
                // entity stays null until a successful getotherinfo response arrives; until then
                // the tap shows nothing.
                if (entity != null && entity.getOther() != null) {
                    if (entity.getOther().getMember_Image() != null) {
                        Glide.with(App.getContext()).
                                load(entity.getOther().getMember_Image())
                                .into(iv_enlarge);
                        iv_enlarge.setVisibility(View.VISIBLE);
                    }
                }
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
                // Returning false marks the long press as unhandled, so lifting the finger can
                // still deliver the click that hides iv_enlarge.
                picturePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                return false;
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTwo();
            }
        });
        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MemberID is assigned only when the loaded Member_ID is non-zero, so before that
                // the tap opens no chat.
                if (MemberID != null) {
                    RongIM.getInstance().startPrivateChat(mActivity, MemberID, "");
                }
            }
        });
        rl_nikename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput();
            }
        });
        rl_blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the dialog from the last loaded profile: 0 offers blacklisting, any other
                // value offers removal.
                if (isBlack == 0) {
                    showToBlack();
                } else {
                    quitBlack();
                }
            }
        });
    }

    private void initSavePopup() {
        //实例化popup
        if (picturePopup == null) {
            // The popup is inflated without a parent and fills the whole window. Being focusable
            // lets it take touches and the back key.
            final View view = getLayoutInflater().inflate(R.layout.popup_save_pic, null);
            picturePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            picturePopup.setFocusable(true);
            view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Captures what iv_enlarge currently draws, through its drawing cache, rather
                    // than reloading the image, so the saved picture is the enlarged avatar as
                    // displayed. The cache is switched off again once the bitmap has been created
                    // from it.
                    iv_enlarge.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(iv_enlarge.getDrawingCache());
                    iv_enlarge.setDrawingCacheEnabled(false);
                    // The contact's Member_ID is passed as the name argument. It is read from
                    // entity, which is set once a profile has loaded.
                    SavePicUtil.saveBmp2Gallery(FriendDataActivity.this, bitmap, "" + entity.getOther().getMember_ID());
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

    /**
     * Only asks for confirmation; the positive button sends the request. The label changes only
     * after the reload that HttpCallBack triggers on success.
     */
    private void quitBlack() {
        builder = new AlertDialog.Builder(this).
                setIcon(R.mipmap.ic_launcher).
                setMessage("确定移除黑名单吗").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whitefriendship();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void showToBlack() {
        builder = new AlertDialog.Builder(this).
                setIcon(R.mipmap.ic_launcher).
                setMessage("确定拉进黑名单吗").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToBlackList();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 确定删除提示
     */
    private void showTwo() {
        builder = new AlertDialog.Builder(this).
                setIcon(R.mipmap.ic_launcher).
                setMessage("确定要删除好友吗").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteFriend();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The dialog has no cancel button, and an empty entry is still sent as the new remark.
     */
    private void showInput() {
        final EditText editText = new EditText(this);
        builder = new AlertDialog.Builder(this).
                setTitle("请输入备注").
                setView(editText).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initRemark(editText.getText().toString());
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Each request builder below fills the same base: a type naming the server action, the stored
     * member token (read with "" as default), and otherid. Prefixing with "" turns a null id into
     * the text "null", whereas getInfo puts id in unchanged.
     */
    private void whitefriendship() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "whitefriendship");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("otherid", "" + id);
        DH.Whitefriendship(map);
    }

    private void ToBlackList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "blackfriendship");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("otherid", "" + id);
        DH.Blackfriendship(map);
    }

    private void initRemark(String editText) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "remarkfriendship");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("otherid", "" + id);
        map.put("remark", editText);
        DH.Remarkfriendship(map);
    }

    private void DeleteFriend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "deletefriendship");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("otherid", "" + id);
        DH.DeleteFriend(map);
    }

    /**
     * Called on creation and again after each successful remark or blacklist change, so every
     * change is displayed by reloading the full profile.
     */
    private void getInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "getotherinfo");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("otherid", id);
        DH.Getotherinfo(map);
    }

    private void initView() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_black = (TextView) findViewById(R.id.tv_black);
        iv_enlarge = (ImageView) findViewById(R.id.iv_enlarge);
        tv_remake = (TextView) findViewById(R.id.tv_remake);
        tv_nkname = (TextView) findViewById(R.id.tv_nkname);
        tv_uid = (TextView) findViewById(R.id.tv_uid);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_nikename = (RelativeLayout) findViewById(R.id.rl_nikename);
        rl_blacklist = (RelativeLayout) findViewById(R.id.rl_blacklist);
        btn_message = (Button) findViewById(R.id.btn_message);
        rlJoinMethod = findViewById(R.id.rl_join_method);
        tvJoinMethod = findViewById(R.id.tv_join_method);
        // Shows the join-method row only for a non-empty extra; otherwise the row keeps the
        // visibility set in the layout.
        if (!BaseUtil.isEmpty(joinMethod)) {
            rlJoinMethod.setVisibility(View.VISIBLE);
            tvJoinMethod.setText(joinMethod);
        }
    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {

        // Dispatches on the method name reported with the result. Names that have no case are
        // ignored.
        switch (resultModel.getMethodName()) {
            case "getotherinfo ":
                if (resultModel.isSuccess()) {
                    // The data is cast to OtherInfoEntity. isBlack and the label below are
                    // refreshed even when getOther() is null.
                    entity = (OtherInfoEntity) resultModel.getData();
                    isBlack = entity.getIsblack();
                    if (entity.getOther() != null) {
                        if (entity.getOther().getMember_Image() != null) {
                            Glide.with(App.getContext()).load(entity.getOther().getMember_Image()).into(iv_pic);
                        }
                        // A null remark passes this check, while the tv_nick check below skips
                        // null but accepts "". So a remark of "" changes only tv_nick, and a null
                        // remark changes only tv_remake.
                        if (!"".equals(entity.getOther().getMember_Remark())) {
                            tv_remake.setText(entity.getOther().getMember_Remark());
                        }
                        if (!"".equals(entity.getOther().getMember_Name())) {
                            tv_nkname.setText("昵称：" + entity.getOther().getMember_Name());
                        }
                        if (entity.getOther().getMember_Remark() != null) {
                            tv_nick.setText(entity.getOther().getMember_Remark());
                        }
                        // An id of 0 is treated as no member: MemberID stays unset, so the message
                        // button does nothing, and the number label keeps its previous text.
                        if (entity.getOther().getMember_ID() != 0) {
                            MemberID = "" + entity.getOther().getMember_ID();
                            // The number displayed is Member_PayCode, not Member_ID.
                            tv_uid.setText("今聊号：" + entity.getOther().getMember_PayCode());
                        }
                    }
                    if (isBlack == 0) {
                        tv_black.setText("添加黑名单");
                    } else {
                        tv_black.setText("移除黑名单");
                    }
                } else {
                    // On failure the result data is shown as its toString text.
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "deletefriendship ":
                if (resultModel.isSuccess()) {
                    // The screen closes only after the server confirms; on failure it stays open
                    // and shows a toast.
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "remarkfriendship ":
                if (resultModel.isSuccess()) {
                    getInfo();
                } else {
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "blackfriendship ":
                if (resultModel.isSuccess()) {
                    getInfo();
                } else {
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "whitefriendship ":
                if (resultModel.isSuccess()) {
                    getInfo();
                } else {
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Nothing is done when a request finishes; every reply is handled in HttpCallBack.
     */
    @Override
    public void HttpFinished(String type) {

    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write permissions are requested together, although only write is checked.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    //检查内存权限
    public static void verifyStoragePermissions(Activity activity) {
        // Static, so any activity can call it. When write access is missing, the system permission
        // dialog is shown; if the check itself throws, a toast appears and the app settings screen
        // is opened.
        try {
            // 检查是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "请进入应用设置开启手机存储权限", Toast.LENGTH_SHORT).show();
            PermissionUtil.openSettingActivity(activity);
            e.printStackTrace();
        }
    }
}
