/*
 * Lets the user file a report against a target id. The target id, a display name and a report type
 * come in the intent; the name is shown and the other two go into the request. Tapping send
 * rejects empty text, otherwise builds an addfeedback form and hands it to DoHttp, whose reply
 * arrives in HttpCallBack. Success shows a toast and closes the screen; failure shows the returned
 * data as text and leaves the screen open for another try.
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
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;

public class ComplainActivity extends Activity implements HttpListener {

    private ImageView iv_back;
    private TextView tvUser;
    private EditText edtContent;
    private Button btnSend;
    /**
     * Both come from the intent; mTargetId is sent as the reported id and name only labels the
     * screen.
     */
    private String mTargetId,name;
    /**
     * Report category from the intent, forwarded unchanged as feedbacktype.
     */
    private String type;
    private DoHttp DH;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is the listener, so replies to requests made through DH come back to
        // HttpCallBack.
        DH = new DoHttp(this);
        setContentView(R.layout.activity_complain);
        mTargetId = getIntent().getStringExtra("mTargetId");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        initView();
        initClick();

    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tvUser = findViewById(R.id.tv_user);
        edtContent = findViewById(R.id.edt_content);
        btnSend = findViewById(R.id.btn_send);
        tvUser.setText(name);
    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = edtContent.getText().toString();
                if (BaseUtil.isEmpty(content)){
                    Toast.makeText(ComplainActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    complain(content);
                }
            }
        });
    }

    private void complain(String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "addfeedback");
        map.put("feedbacktype",type);
        map.put("id", mTargetId);
        // Session token kept in shared preferences; appending an empty string turns the stored
        // value into text, and a missing entry gives an empty token.
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        map.put("content", content);
        // No attachments are sent: the list field is an empty JSON array.
        map.put("list", "[]");
        DH.AddFeedback(map);
    }

    @Override
    public void HttpCallBack(ResultModel result) {
        String methodName = result.getMethodName();
        switch (methodName) {
            // The label, trailing space included, has to equal the method name in the result; any
            // other name matches no case and is ignored.
            case "addfeedback ":
                if (result.isSuccess()) {
                    Toast.makeText(getBaseContext(), "举报成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On failure the result data carries the text shown to the user.
                    Toast.makeText(getBaseContext(), result.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String str) {

    }
}
