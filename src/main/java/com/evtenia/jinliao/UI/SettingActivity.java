/*
 * Shows the settings screen: rows open the security, about and blacklist screens, run an update
 * check, offer a clear-cache dialog and offer logout. initView must run before initClick because
 * the listeners attach to the views it looks up, and initData puts the installed version name into
 * the version label. Confirming logout signs out of RongIM, sets the stored LOGIN_STATE to 0,
 * opens LoginActivity and closes both this screen and the main one.
 */
package com.evtenia.jinliao.UI;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.TransitionUtil;
import com.evtenia.jinliao.Utils.UpDateVersionUtils;
import com.evtenia.jinliao.widget.ClearCacheDialog;
import com.evtenia.jinliao.widget.CommonDialog;

import io.rong.imkit.RongIM;

public class SettingActivity extends AppCompatActivity {

    private RelativeLayout  rl_out,rl_safe,rl_about;
    private ImageView iv_back;

    private TextView tv_version;
    private RelativeLayout rlClearCache;
    private RelativeLayout rlUpdateVersion;
    private RelativeLayout rlBlackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initClick();
        initData();
    }

    private void initView(){
        rl_safe =findViewById(R.id.rl_safe);
        rl_out =findViewById(R.id.rl_out);
        iv_back =findViewById(R.id.iv_back);
        tv_version = findViewById(R.id.tv_version);
        rl_about = findViewById(R.id.rl_about);
        rlUpdateVersion = findViewById(R.id.rl_update_version);
        rlClearCache = findViewById(R.id.rl_clear_cache);
        rlBlackList=findViewById(R.id.rl_black_list);
    }

    private void initClick(){
        rl_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout happens only after the user confirms in the dialog.
                showExitDialog();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_safe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), SafeActivity.class);
                startActivity(intent);

            }
        });
        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), AboutActivity.class);
                startActivity(intent);
            }
        });

        rlUpdateVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update check is started from this screen's context each time the row is
                // tapped.
                UpDateVersionUtils upDateVersionUtils = new UpDateVersionUtils(SettingActivity.this, 1);
                upDateVersionUtils.mainUpDateVersion();
            }
        });

        rlClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearCacheDialog.Builder builder = new ClearCacheDialog.Builder();
                builder.setContentMessage("是否清除缓存?");
                ClearCacheDialog dialog = builder.build();
                // The clear-cache dialog is shown as a fragment under the tag "clear_cache"; the
                // clearing itself happens in the dialog.
                dialog.show(getSupportFragmentManager(), "clear_cache");
            }
        });

        rlBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blacklist screen is opened through TransitionUtil instead of a plain intent.
                TransitionUtil.startActivity(SettingActivity.this,BlackListActivity.class);
            }
        });

    }

    private void initData() {
        try {
            PackageManager manager = this.getPackageManager();
            // Looks up the app's own package by its literal name; if the lookup fails, the label
            // keeps its layout text and only a stack trace is printed.
            PackageInfo info = manager.getPackageInfo("com.evtenia.jinliao", 0);
            String version = info.versionName;
            // The label reads the fixed prefix followed by the version name, for example the
            // prefix then "1.2.0".
            tv_version.setText("当前版本：" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     */
    private void showExitDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("退出登录？");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View view, Bundle bundle) {
                // Signs out of RongIM first, then marks the stored login state as 0 before the
                // login screen opens.
                RongIM.getInstance().logout();
                SPUtils.put("LOGIN_STATE", 0);
                Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                // The main screen is closed through its static reference, along with this one.
                MainActivity.MAIN_ACTIVITY.finish();
            }

            @Override
            public void onNegativeClick(View view, Bundle bundle) {

            }
        });
        CommonDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "logout_dialog");
    }
}
