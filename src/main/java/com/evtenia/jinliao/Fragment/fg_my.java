/*
 * Builds the profile tab: it shows the member's picture, name and pay code, and links to settings,
 * wallet, real-name verification, profile editing, the scanner and saved items. On activity
 * creation it binds views, attaches click handlers and requests the member's info; onResume
 * requests it again, so returning to the tab refreshes the data. The answer arrives through
 * HttpCallBack, which caches the phone and real name in SPUtils and updates the views. The
 * real-name entry is visible only while the stored real name is empty, checked at startup and
 * after each successful response.
 */
package com.evtenia.jinliao.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.MyDataEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.MoneyActivity;
import com.evtenia.jinliao.UI.MyCollectActivity;
import com.evtenia.jinliao.UI.MyDataActivity;
import com.evtenia.jinliao.UI.RealNameActivity;
import com.evtenia.jinliao.UI.SacnActivity;
import com.evtenia.jinliao.UI.SettingActivity;
import com.evtenia.jinliao.Utils.CommonUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.PermissionUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.DialogTool;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

public class fg_my extends Fragment implements HttpListener {

    private RelativeLayout rl_my, rl_set, rl_mon, rl_col, rl_yee_pay, rl_scan;
    private DoHttp DH;
    private ImageView iv_pic, ivYeePay;
    private TextView tv_name, tv_id, tvYeePay;
    private RelativeLayout rlHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_my, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before getData, which sends its request through it and receives the answer via
        // this fragment's HttpListener methods.
        DH = new DoHttp(this);
        initView();
        initClick();
        getData();
    }

    private void initClick() {
        rl_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
            }
        });
        rl_mon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MoneyActivity.class);
                startActivity(intent);
            }
        });
        rl_yee_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RealNameActivity.class);
                startActivity(intent);
            }
        });
        rl_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyDataActivity.class);
                startActivity(intent);
            }
        });
        rl_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the camera can be opened, the scanner starts directly; otherwise camera
                // permission is requested instead.
                if (CommonUtil.cameraIsCanUse()) {
                    Intent intent = new Intent(getActivity(), SacnActivity.class);
                    startActivity(intent);
                } else {
                    verifyStoragePermissions(getActivity());
                }
            }
        });
        rl_col.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                startActivity(intent);
            }
        });

        rlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Conversations are cleared only when the user confirms the dialog.
                DialogTool.showTextDialog(getActivity(), "",
                        "清空所有聊天记录", null, new DialogTool.ResetDialogCallBack() {
                            @Override
                            public void confirmReset() {
                                // Clears group and private conversations only; other conversation
                                // types are left untouched.
                                RongIM.getInstance().clearConversations(new RongIMClient.ResultCallback() {
                                    @Override
                                    public void onSuccess(Object o) {

                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                }, Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE);
                            }
                        });
            }
        });

    }

    private void initView() {
        // All views are looked up in the activity, which requires this fragment's inflated layout
        // to be attached already.
        rl_scan = getActivity().findViewById(R.id.rl_scan);
        iv_pic = getActivity().findViewById(R.id.iv_pic);
        tv_name = getActivity().findViewById(R.id.tv_name);
        tv_id = getActivity().findViewById(R.id.tv_id);
        rl_set = getActivity().findViewById(R.id.rl_set);
        rl_my = getActivity().findViewById(R.id.rl_my);
        rl_mon = getActivity().findViewById(R.id.rl_mon);
        rl_yee_pay = getActivity().findViewById(R.id.rl_yee_pay);
        rl_col = getActivity().findViewById(R.id.rl_col);
        tvYeePay = getActivity().findViewById(R.id.tv_yee_pay);
        ivYeePay = getActivity().findViewById(R.id.iv_yee_pay);
        rlHelp = getActivity().findViewById(R.id.rl_help);

        // Shows the real-name entry only while no real name is stored; this uses the cached value
        // before the server answers.
        if(SPUtils.get(Contant.RealName,"").equals("")){
            rl_yee_pay.setVisibility(View.VISIBLE);
        }else{
            rl_yee_pay.setVisibility(View.GONE);
        }
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // The token is turned into a String by concatenation, so a missing stored value is sent as
        // an empty string.
        map.put("type", "getinfo");
        map.put("membertoken",SPUtils.get(Contant.BASE64,"")+"");
        DH.GetMyinfo(map);
    }

    @Override
    public void HttpFinished(String s) {

    }

    @Override
    public void HttpCallBack(ResultModel model) {
        // Only a response whose method name equals the case label exactly is handled; any other
        // name does nothing.
        switch (model.getMethodName()) {
            case "getinfo ":
                // The success flag is turned into the text true or false so it can be switched on.
                switch (model.isSuccess() + "") {
                    case "true":
                        MyDataEntity myDataEntity = (MyDataEntity) model.getData();
                        // A missing image URL leaves the current picture unchanged.
                        if (myDataEntity.getInfo().getMember_Image() != null) {
                            Glide.with(App.getContext()).load(myDataEntity.getInfo().getMember_Image()).into(iv_pic);
                        }
                        // Cached so that initView can decide on the real-name entry next time
                        // without waiting for the server.
                        SPUtils.put(Contant.Phone, myDataEntity.getInfo().getMember_Phone());
                        SPUtils.put(Contant.RealName, myDataEntity.getInfo().getMember_RealName());
                        tv_name.setText(myDataEntity.getInfo().getMember_Name());
                        tv_id.setText("今聊号：" + myDataEntity.getInfo().getMember_PayCode());
                        // Re-checks using the value just stored, so the entry hides as soon as the
                        // server reports a real name.
                        if (SPUtils.get(Contant.RealName, "").equals("")) {
                            rl_yee_pay.setVisibility(View.VISIBLE);
                        } else {
                            rl_yee_pay.setVisibility(View.GONE);
                        }
                        break;
                    case "false":
                        // On failure, the data field is shown as the error text.
                        Toast.makeText(App.getContext(), model.getData().toString(), Toast.LENGTH_SHORT).show();
                        break;
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void verifyStoragePermissions(Activity activity) {
        try {
            // Requests camera permission, with request code 1, only if it is not already granted.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
            }
        } catch (Exception e) {
            // If checking or requesting throws, the user is told to grant camera permission by
            // hand and the app settings screen is opened.
            Toast.makeText(activity, "请进入应用设置开启相机权限", Toast.LENGTH_SHORT).show();
            PermissionUtil.openSettingActivity(activity);
            e.printStackTrace();
        }
    }

}
