/*
 * Shows the details of one red packet and who has claimed it. onCreate reads the packet id from
 * the launching intent, binds the views and sends a giftdetail request through DoHttp. The reply
 * comes back through HttpCallBack, which fills the header (avatar, remark, claimed count and
 * amount, the current user's own share) and builds the claim list. That list is passed, with
 * bestid, to a new RedDetailListdapter. The list and adapter are created only inside that reply
 * handler.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.evtenia.jinliao.Adapter.RedDetailListdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.GiftDetailEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.NumberUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetRedPacketActivity extends Activity implements HttpListener {

    private ImageView iv_back;
    private List<GiftDetailEntity.LLst> data;
    private RedDetailListdapter adapter;
    private RecyclerView rl_mon;
    private DoHttp DH;
    private NiceImageView iv_pic;
    private TextView tv_remark, tv_money, tv_name, tv_count;
    private RelativeLayout rlMoney;

    /**
     * Packet id from the "RedID" intent extra, sent to the server as giftid.
     */
    private String RedID;
    /**
     * Taken from the detail reply and passed to the list adapter.
     */
    private int bestid;
    private String TargetID;
    private String mon1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_packet);
        RedID = getIntent().getStringExtra("RedID");
        Log.e("Aj", "红包id  222222 == " + RedID);
        DH = new DoHttp(this);
        // Views are looked up before the request is sent, so the reply handler has them to write
        // into.
        initView();
        getRedData();
        initClick();
    }

    private void initClick() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getRedData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("type", "giftdetail");
        // Prefixing an empty string turns whatever SPUtils returns into a String for the request
        // map.
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("giftid", RedID);
        DH.Giftdetail(map);
    }

    private void initView() {
        rlMoney = findViewById(R.id.rl_money);
        tv_name = findViewById(R.id.tv_name);
        tv_money = findViewById(R.id.tv_money);
        tv_count = findViewById(R.id.tv_count);
        rl_mon = findViewById(R.id.rl_mon);
        iv_back = findViewById(R.id.iv_back);
        iv_pic = findViewById(R.id.iv_pic);
        tv_remark = findViewById(R.id.tv_remark);
        // Fixed size lets the RecyclerView skip re-measuring itself when its items change. With
        // nested scrolling off, the list does not take part in a parent container's nested
        // scrolling.
        rl_mon.setHasFixedSize(true);
        rl_mon.setNestedScrollingEnabled(false);
    }

    @Override
    public void HttpCallBack(ResultModel result) {
        // Replies are routed by method name. Only the detail reply is handled, and a failed reply
        // leaves the screen unchanged.
        switch (result.getMethodName()) {
            case "giftdetail ":
                if (result.isSuccess()) {
                    GiftDetailEntity entity = (GiftDetailEntity) result.getData();
                    bestid = entity.getBestid();
                    data = new ArrayList<>();
                    data.clear();
                    if (entity.getOwnerimage() != null) {
                        Glide.with(getBaseContext()).load(entity.getOwnerimage()).into(iv_pic);
                    }
                    if (entity.getGift().getGift_Remark() != null) {
                        tv_remark.setText(entity.getGift().getGift_Remark());
                    }
                    // The claimed count is the total minus the remaining count, for example 10 - 3
                    // gives "7".
                    String count = entity.getGift().getGift_Count() - entity.getGift().getGift_CountRest() + "";
                    // Each amount is built as a BigDecimal from its string form, so the claimed
                    // amount is an exact decimal difference. For example, 10.0 minus 3.3 gives
                    // 6.7.
                    BigDecimal m1 = new BigDecimal(entity.getGift().getGift_Money() + "");
                    BigDecimal m2 = new BigDecimal(entity.getGift().getGift_Rest() + "");
                    BigDecimal mon = m1.subtract(m2);
                    // Shows claimed/total count, then claimed/total money.
                    tv_count.setText("已领取:" + count + "/" + entity.getGift().getGift_Count() + ",共"
                            + NumberUtil.format2(mon) + "/" + NumberUtil.format2(entity.getGift().getGift_Money()) + " 元");
                    // The money row appears only when the current user received a positive amount.
                    // Otherwise it is hidden entirely.
                    if (entity.getMoney() > 0) {
                        tv_money.setText(NumberUtil.format2(entity.getMoney()));
                    } else {
                        rlMoney.setVisibility(View.GONE);
                    }
                    tv_name.setText(entity.getOwner() + "的红包");
                    // Gift_Average 0 is the random-split mode, as chosen in
                    // GroupRedPacketActivity. Such packets get an icon after the owner's name.
                    // setCompoundDrawables uses the drawable's bounds, so the bounds are set to
                    // its intrinsic size first.
                    if (entity.getGift().getGift_Average() == 0) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_pin_open);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tv_name.setCompoundDrawables(null, null, drawable, null);
                    }
                    for (GiftDetailEntity.LLst item : entity.getList()) {
                        data.add(item);
                    }
                    initRl();
                    // The adapter exists only when the list is non-empty, so this check keeps the
                    // refresh from touching a null adapter.
                    if (data.size() != 0) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void HttpFinished(String result) {

    }

    /**
     * Attaches a layout manager and a fresh adapter only when there are entries. An empty claim
     * list leaves the RecyclerView without an adapter.
     */
    private void initRl() {
        if (data.size() != 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(App.getContext());
            rl_mon.setLayoutManager(layoutManager);
            adapter = new RedDetailListdapter(getBaseContext(), data, bestid);
            rl_mon.setAdapter(adapter);
        }
    }
}
