/*
 * Shows the contacts tab: the friend list with a letter side bar, a count of pending friend
 * requests, and shortcuts to new friends, add friend, phone-book matching and group lists.
 * onCreateView makes the DoHttp client. onActivityCreated finds the views through the host
 * activity, wires the side bar and clicks, and sends the friend-list and request-list queries;
 * onResume sends both again. Both replies come back through HttpCallBack, which either sorts
 * friends by index letter and rebuilds the adapter, or updates the request badges here and on
 * MainActivity.
 */
package com.evtenia.jinliao.Fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenia.jinliao.Adapter.FriendListAdapter;
import com.evtenia.jinliao.Entity.FriendListEntity;
import com.evtenia.jinliao.Entity.FriendRequestEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.UI.AddFriendActivity;
import com.evtenia.jinliao.UI.FriendDataActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.UI.MatchBookActivity;
import com.evtenia.jinliao.UI.MyGroupListActivity;
import com.evtenia.jinliao.UI.RequestFriendListActivity;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.CharacterParser;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

//主页 通讯录会话
public class fg_report extends Fragment implements HttpListener {

    private RecyclerView rl_friend;          //好友列表
    private RelativeLayout rl_new_friend;    //新的朋友
    /**
     * Friend rows in index order; replaced by a new list on each successful friend-list reply, and
     * read by the item click listener at click time.
     */
    private List<FriendListEntity.FriendList> data;
    private DoHttp DH;                       //网络请求对象
    private FriendListAdapter adapter;
    private RelativeLayout rl_add,rl_phone,rl_group_list;
    private TextView tv_number;
    /**
     * Scratch object rebuilt for each contact in getPeoPle; only its text is kept in json.
     */
    private JSONObject object;

    /**
     * Collects the contact text built by getPeoPle; reset at the start of each scan.
     */
    private String json = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_report,null);
        // Created here, before onActivityCreated sends the first requests, because both request
        // methods call through DH; this fragment is the listener that receives the replies.
        DH = new DoHttp(this);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initClick, which sets listeners on the views it finds, and
        // before any reply arrives, since the callbacks use rl_friend and tv_number.
        initView();
        initFriend();
        initClick();
        GetRequestFriend();//获取新好友申请的个数并显示红点
    }

    /**
     * 获取发来新好友的数量
     */
    private void GetRequestFriend() {
        // Asks for page 1 with a page size of 10000, so the number of rows in the reply is used as
        // the pending request count.
        HashMap<String, String> para = new HashMap<>();
        para.put("type", "newfriendshiplist");
        para.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        para.put("pageindex", "1");
        para.put("pagesize", "10000");
        // The reply arrives in HttpCallBack under the newfriendshiplist case.
        DH.Newfriendshiplist(para);
    }

    private void initClick() {
        /**
         * 新的朋友点击事件
         */
        rl_new_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getContext(), RequestFriendListActivity.class);
                startActivity(intent1);
            }
        });
        /**
         * 添加朋友
         */
        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getContext(), AddFriendActivity.class);
                startActivity(intent1);
            }
        });
        /**
         * 通讯录 匹配好友功能
         */
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initReport();
            }
        });
        /**
         * 群聊列表
         */
        rl_group_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(getContext(), MyGroupListActivity.class);
                startActivity(intent1);
            }
        });
    }

    private void initReport() {
        // With the permission already held, the contacts are read at once; otherwise only the
        // request is made, and no code in this class calls getPeoPle when the grant comes back.
        if (EasyPermissions.hasPermissions(getActivity(), Contant.read)) {
            getPeoPle();
        } else {
            EasyPermissions.requestPermissions(getActivity(), "GoldEmperor\n" + "需要(读取通讯录)权限", Contant.PERMISSION, Contant.read);
        }
    }

    /**
     * Reads the phone data rows of the contacts provider, so a contact with several numbers yields
     * one entry per number, and hands the result to MatchBookActivity as one string under the
     * extra list.
     */
    private void getPeoPle() {
        //获取ContentResolver
        ContentResolver resolver = getContext().getContentResolver();
        //联系人电话号码的Uri
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        //查询联系人
        Cursor cursor = resolver.query(uri, null, null, null, null);
        // Reset so a second scan does not append to the first one's text.
        json = "";
        while (cursor.moveToNext()) {
            //获取电话号码
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            //获取姓名
            String display_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            //构造联系人Json对象
            object = new JSONObject();
            try {
                object.put("name",display_name);
                object.put("phone",phone);
                // Each entry is followed by a comma, so two contacts give
                // {"name":"A","phone":"1"},{"name":"B","phone":"2"}, with a trailing comma and no
                // enclosing brackets; with no contacts the extra is an empty string.
                json += object.toString()+",";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Closed once json is built, before the next screen starts.
        cursor.close();
        Intent intent = new Intent(getContext(), MatchBookActivity.class);
        intent.putExtra("list",json);
        startActivity(intent);
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把结果回调给EasyPermission
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 获取好友列表   data body集合
     */
    private void initFriend() {
        // Same paging as GetRequestFriend: a single page of up to 10000 friends, delivered to
        // HttpCallBack under friendshiplist.
        HashMap<String, String> para = new HashMap<>();
        para.put("type", "friendshiplist");
        para.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        para.put("pageindex", "1");
        para.put("pagesize", "10000");
        DH.FriendList(para);
    }

    private TextView tvPopupBg;
    private SideBar sbSideBar;

    /**
     * 初始化控件root
     */
    private void initView() {
        // Views are looked up on the host activity rather than on the fragment's own view, so the
        // activity's hierarchy must already contain them; this is why the method runs from
        // onActivityCreated.
        rl_friend = getActivity().findViewById(R.id.rl_friend);
        rl_new_friend = getActivity().findViewById(R.id.rl_new_friend);
        rl_add = getActivity().findViewById(R.id.rl_add);
        rl_phone = getActivity().findViewById(R.id.rl_phone);
        tv_number = getActivity().findViewById(R.id.tv_number);
        rl_group_list = getActivity().findViewById(R.id.rl_group_list);
        tvPopupBg = (TextView) getActivity().findViewById(R.id.tv_popup_bg);
        sbSideBar = (SideBar) getActivity().findViewById(R.id.sb_sidebar);
        //将dialog_view 设置给SideBar  通过字符串获取到按钮点击位置
        sbSideBar.setTextView(tvPopupBg);
        //设置right sidebar触摸监视器  拖拽时显示同步进行罗马音检索
        sbSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                // -1 means no friend under that letter, or no list yet, so the list stays where
                // it is.
                if (position != -1) {
                    rl_friend.smoothScrollToPosition(position);  //RecyclerView.llc 移动到指定位置展示
                }
            }
        });

    }

    @Override
    public void HttpFinished(String log) {

    }

    @Override
    public void HttpCallBack(ResultModel result) {
        // The case labels end in a space, so they match only method names reported with that
        // trailing space.
        String methodName = result.getMethodName();
        switch (methodName) {
            case "friendshiplist ":
                if (result.isSuccess()) {
                    // A fresh list on each reply, so the repeated requests from onResume do not
                    // add rows twice.
                    data = new ArrayList<>();
                    data.clear();
                    FriendListEntity entity = (FriendListEntity) result.getData();
                    // An absent or empty list skips the loop and the sort but still reaches
                    // initRL, which then shows an empty list.
                    if (entity.getList() != null && entity.getList().size() != 0) {
                        for (FriendListEntity.FriendList ff : entity.getList()) {
                            // The index letter comes from the remark when one is set and from the
                            // name otherwise, so a friend with a remark is filed under the
                            // remark's spelling.
                            String pinyin;
                            //判断是否为空 空的话则为用户设置的name
                            if (BaseUtil.isEmpty(ff.getMember_Remark())) {
                                //备注为空时用昵称转拼音
                                pinyin = CharacterParser.getInstance().getSpelling(ff.getMember_Name());
                            } else {
                                pinyin = CharacterParser.getInstance().getSpelling(ff.getMember_Remark());
                            }
                            //作为二级索引的首字母
                            String Fpinyin;
                            //拼音为空则用#
                            if (pinyin == null || pinyin.length() <= 0) {
                                Fpinyin = "#";  //#做前缀
                            } else {
                                // Example: a spelling of zhangsan gives Z; a spelling of 3abc
                                // gives 3.
                                Fpinyin = pinyin.substring(0, 1).toUpperCase();
                            }
                            //格式正确转大写
                            if (Fpinyin.matches("[A-Z]")) {
                                ff.setNameSpelling(Fpinyin.toUpperCase());
                            } else {
                                ff.setNameSpelling("#");
                            }
                            data.add(ff);
                        }
                        //对集合数据进行排序 形成二级索引
                        Collections.sort(data, new Comparator<FriendListEntity.FriendList>() {
                            // "@" entries first, "#" entries last, the rest by their single index
                            // letter; equal letters keep the server's order.
                            @Override
                            public int compare(FriendListEntity.FriendList lhs, FriendListEntity.FriendList rhs) {
                                //@排在前面 #排在后面 否则按字母排序
                                if (lhs.getNameSpelling().equals(rhs.getNameSpelling())) {
                                    return 0;
                                } else if (lhs.getNameSpelling().equals("@") || rhs.getNameSpelling().equals("#")) {
                                    return -1;
                                } else if (lhs.getNameSpelling().equals("#") || rhs.getNameSpelling().equals("@")) {
                                    return 1;
                                } else {
                                    return lhs.getNameSpelling().compareTo(rhs.getNameSpelling());
                                }
                            }
                        });
                    }
                    //数据进行初始化配置
                    initRL();
                    //更新视图
                    adapter.notifyDataSetChanged();
                }
                break;
            case "newfriendshiplist ":
                try {
                    if (result.isSuccess()) {
                        // The count shown is the size of the returned list, so it cannot exceed
                        // the 10000 page size.
                        FriendRequestEntity entity = (FriendRequestEntity) result.getData();
                        Log.e("Aj", "好友个数" + entity.getList().size());
                        // With no requests, both the badge in this fragment and the one on
                        // MainActivity are hidden; otherwise both show the count, so 3 requests
                        // shows 3 in each.
                        if (entity.getList().size() == 0) {
                            tv_number.setVisibility(View.GONE);
                            //通讯录上的红点
                            ((MainActivity) getActivity()).getRlNewFriendNum().setVisibility(View.GONE);
                        } else {
                            tv_number.setVisibility(View.VISIBLE);
                            tv_number.setText("" + entity.getList().size());
                            // The cast needs the host to be MainActivity; a failure here is only
                            // logged, and this fragment's own badge has already been updated.
                            try {
                                //通讯录上的红点
                                ((MainActivity) getActivity()).getRlNewFriendNum().setVisibility(View.VISIBLE);
                                ((MainActivity) getActivity()).getTvNewFriendNum().setText("" + entity.getList().size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 初始化局部视图
     */
    private void initRL() {
        try {
            LinearLayoutManager llc = new LinearLayoutManager(getContext());
            rl_friend.setLayoutManager(llc);
            adapter = new FriendListAdapter(getContext(), data);    //以好友列表数据创建适配器
            rl_friend.setAdapter(adapter);
            adapter.setOnItemClickListener(new FriendListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getContext(), FriendDataActivity.class);
                    // Passes the friend's Member_ID as a string; position indexes data, which is
                    // the list the adapter was built with.
                    intent.putExtra("id", data.get(position).getMember_ID() + "");
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are fetched again each time the fragment resumes; on first display this
        // follows the requests onActivityCreated already sent, so each is sent twice.
        initFriend();
        GetRequestFriend();//获取新好友申请的个数并显示红点
    }
}
