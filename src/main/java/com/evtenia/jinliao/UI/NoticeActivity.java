/*
 * Shows a group's notice from the launching intent's g_notice extra in an edit box and sends the
 * edited text as the group's new notice. Tapping the editor label swaps it for the upload button,
 * which posts setnoticegroups with the g_id extra and the stored member token. A successful reply
 * shows a toast and closes the screen; a failed one shows the server's message and stays open.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;
import java.util.Map;

public class NoticeActivity extends Activity implements HttpListener{
    private TextView tv_editor;

    private Button btn_up;
    private ImageView iv_back;
    private EditText ed_notice;

    private String notice;
    private String g_id;
    private DoHttp DH;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        DH = new DoHttp(this);

        // If the extra is absent, notice is null and the box starts empty.
        notice = getIntent().getStringExtra("g_notice");
        g_id = getIntent().getStringExtra("g_id");
        initView();
        initClick();
    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swap goes one way: the label stays hidden and the button shown for the rest
                // of the screen's life.
                tv_editor.setVisibility(View.GONE);
                btn_up.setVisibility(View.VISIBLE);
            }
        });
        btn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNotice();
            }
        });
    }

    private void setNotice() {
        HashMap<String,String> info = new HashMap<>();
        info.put("type","setnoticegroups");
        info.put("groupId",g_id);
        info.put("membertoken",""+ SPUtils.get(Contant.BASE64,""));
        // Sends whatever the box holds when the button is pressed, an empty string included.
        info.put("content",ed_notice.getText().toString());
        DH.Setnotice(info);
    }

    private void initView() {
        tv_editor = (TextView) findViewById(R.id.tv_editor);
        btn_up = (Button) findViewById(R.id.btn_up);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ed_notice = (EditText) findViewById(R.id.ed_notice);

        ed_notice.setText(notice);
    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()) {
            case "setnoticegroups ":
                if (resultModel.isSuccess()) {
                    Toast.makeText(getBaseContext(), "设置成功", Toast.LENGTH_SHORT).show();
                    // Closing only on success keeps the typed text in place for another try after
                    // a failure.
                    this.finish();
                }else {
                    Toast.makeText(getBaseContext(),resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
            break;
        }
    }

    @Override
    public void HttpFinished(String methodName) {

    }
}
