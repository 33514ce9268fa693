/*
 * Turns each chat-server operation into an asynchronous POST and reports the outcome to one
 * HttpListener on the thread that built the object. Every public request method hands the caller's
 * map to HttpUtils.Post, or to HttpUtils.uploadFile for the two Object-valued maps. It also passes
 * one of four endpoint paths and an anonymous HttpPostCallback. That callback parses the reply
 * with JsonUtils.JsonAnalysis under an action tag and sends the result to mHandeer as a Callback
 * message; its Finished hook sends the bare tag as a Finished message. mHandeer unpacks both on
 * its Looper and calls HL.HttpCallBack or HL.HttpFinished, so one listener serves every request
 * and tells them apart only by tag.
 */
package com.evtenia.jinliao.http;

import android.os.Handler;
import android.os.Message;

import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;

import java.util.HashMap;

/**
 * 网络管理
 *
 */
public class DoHttp {
	
	/**
	 * 地址
	 */
	public static final String URL = "https://chat-api.example";
	/**
	 * Message.what code for a parsed reply, which handleMessage routes to HL.HttpCallBack. It and
	 * Finished are both case labels in handleMessage, so the two values must stay distinct; equal
	 * labels would not compile.
	 */
	private static final int Callback=0;//回调
	/**
	 * Message.what code for the end of a request, carrying only the action tag. Inside each
	 * anonymous callback the bare name Finished in obtainMessage still resolves to this int,
	 * because in Java a method named Finished does not hide a field of the same name.
	 */
	private static final int Finished=1;//请求完成
	/**
	 * The only receiver of results. It is set once by the constructor and dereferenced on every
	 * message in handleMessage, so a null listener makes the first delivered message throw a
	 * NullPointerException on the Looper thread.
	 */
	HttpListener HL;
	
	/**
	 * Builds a client bound to one listener. mHandeer is a field initializer, so its Handler is
	 * created during this constructor with the no-argument Handler constructor. That constructor
	 * binds to the calling thread's Looper and throws if the thread has none, so build DoHttp on
	 * the main thread or another Looper thread; that is where listener calls will arrive.
	 */
	public DoHttp(HttpListener HL) {
		super();
		this.HL = HL;
	}

	/**
	 * Endpoint for account, friend, profile and group calls, and also for AgreeJoinGroups, the
	 * three groups-manage calls and ScanGroups. These are path suffixes only; no method in this
	 * class joins them with URL, so HttpUtils receives the suffix alone.
	 */
	public static final String path="/Ajax/Member.ashx";
	/**
	 * Endpoint for the four gift calls and also for Getbilllist.
	 */
	public static final String path2="/Ajax/Gift.ashx";
	/**
	 * Endpoint for Realverify, Cash, WXCash, AliPayCash, Withdraw, YeepayBalance and
	 * YeepayWithdraw.
	 */
	public static final String path3="/Ajax/YeePay.ashx";
	/**
	 * Endpoint for the collection and expression calls and AddFeedback; Addexpression reaches it
	 * through uploadFile rather than Post.
	 */
	public static final String path4="/Ajax/Other.ashx";

	//注册
	public static final String Http_Registermember="registermember ";
	/**
	 * DoHttp never sends an action tag: it is not passed to HttpUtils.Post, only to JsonAnalysis
	 * and in the Finished message. Whatever the server needs to pick the operation must already be
	 * in the caller's map. Listeners should compare against these constants rather than retyped
	 * literals, since the exact string value is what HttpFinished receives.
	 */
	public static final String Http_Login="login";//登录
	public static final String Http_Getregistercode="getregistercode ";//获取注册验证码
	public static final String Http_Getforgetcode="getforgetcode ";//获取忘记密码验证码
	public static final String Http_Findpassword="findpassword ";//找回密码
	public static final String Http_Getotherinfo="getotherinfo ";//查看好友信息
	public static final String Http_Editmember="editmember ";//修改个人信息
	public static final String Http_EditMemberByFile="editmemberbyfile ";//修改个人头像信息
	public static final String Http_Joingroups="joingroups ";//添加群组
	public static final String Http_Quitgroups="quitgroups ";//退出群组
	/**
	 * Personal and group gift tags are both used with path2; the two requests differ only in this
	 * tag and in what the caller puts in the map.
	 */
	public static final String Http_Sendpersonalgift="sendpersonalgift ";//发送礼物(个人)
	public static final String Http_Sendgroupgift="sendgroupgift ";//发送礼物(群)
	public static final String Http_Getbilllist="getbilllist ";//获取我的账单列表
	public static final String Http_Yeepaybalance="yeepaybalance ";//获取我的余额
	public static final String Http_Yeepaywithdraw="yeepaywithdraw ";//易宝提现
	public static final String Http_Sharegift="sharegift ";//分享礼物
	public static final String Http_Giftdetail="giftdetail ";//礼物详情
	public static final String Http_Friendshiplist="friendshiplist ";//查看好友列表
	public static final String Http_Newfriendshiplist="newfriendshiplist ";//新的朋友列表
	public static final String Http_Agreefriendship="agreefriendship ";//同意添加
	public static final String Http_Rejectfriendship="rejectfriendship ";//拒绝添加
	public static final String Http_Deletefriendship="deletefriendship ";//删除好友
	public static final String Http_Searchmember="searchmember ";//精确查询
	public static final String Http_Addfriendship="addfriendship ";//添加好友
	public static final String Http_Remarkfriendship="remarkfriendship ";//修改好友备注
	public static final String Http_Querygroups="querygroups ";//群组查询
	public static final String Http_Setnoticegroups="setnoticegroups ";//修改公告
	public static final String Http_Setverifygroups="setverifygroups ";//修改验证
	public static final String Http_Transfergroups="transfergroups ";//移交
	public static final String Http_Setpersonalgroups="setpersonalgroups ";//修改群备注
	public static final String Http_Kickgroups="kickgroups ";//踢出群
	public static final String Http_Getinfo="getinfo ";//获取个人资料
	public static final String Http_Getversion="getversion ";//获取版本
	public static final String Http_ChangePassword="changepassword ";//修改密码
	public static final String Http_ResetTradePassword="resettradepassword ";//重置支付密码
	public static final String Http_BlackList="blacklist ";//黑名单列表
	public static final String Http_Blackfriendship="blackfriendship ";//拉黑好友
	public static final String Http_Whitefriendship="whitefriendship ";//解除拉黑
	public static final String Http_Matchbooklist="matchbooklist ";//群发推荐
	public static final String Http_Editphone="editphone ";//修改手机号
	public static final String Http_Groupslist="groupslist ";//群列表
	public static final String Http_Searchkeyword="searchkeyword ";//查询关键词
	public static final String Http_Logout="logout ";//退出登录

	public static final String Http_Addcollect="addcollect ";//收藏
	public static final String Http_Deletecollect="deletecollect ";//取消收藏
	public static final String Http_Collectlist="collectlist ";//收藏列表
	public static final String Http_Expressionlist="expressionlist ";//表情列表
	public static final String Http_Addexpression="addexpression ";//添加个人表情
	public static final String Http_AddOtherExpression="addotherexpression ";//添加他人表情
	public static final String Http_DeleteExpressionSelect="deleteexpressionselect ";//删除表情
	public static final String Http_AgreeJoinGroups="agreejoingroups ";//同意加入群
	public static final String Http_AddFeedback="addfeedback ";//添加反馈
	/**
	 * The three groups-manage tags and Http_ScanGroups are all used with path, not path4.
	 */
	public static final String Http_AddGroupsManage="addgroupsmanage ";//添加收款管理
	public static final String Http_DeleteGroupsManage="deletegroupsmanage ";//删除收款管理
	public static final String Http_SelectGroupsManage="selectgroupsmanage ";//查询收款管理
	public static final String Http_ScanGroups="scangroups ";
	

    /**********************提现**********************/
	public static final String Http_Withdraw="withdraw ";//提现
	/**
	 * Realverify's tag; that request goes to path3 together with the cash and withdrawal calls.
	 */
	public static final String Http_Realverify="realverify ";//实名验证
	/**
	 * Http_Cash, Http_Wxcash and Http_Alipaycash belong to Cash, WXCash and AliPayCash, all posted
	 * to path3. Their inline comments read the same, so the tag is the only thing that separates
	 * them on the listener side.
	 */
	public static final String Http_Cash="cash ";//提现
	public static final String Http_Wxcash="wxcash";//提现
	public static final String Http_Alipaycash="alipaycash";//提现
	
	
	


	/**
	 * 注册
	 * @param Data
	 */
	public void Register(HashMap<String, String> Data){
		// Starts the request and returns at once; the outcome arrives later through HL, never as a
		// return value. The map goes to HttpUtils as given, so it must already hold every field
		// the server expects, including whatever selects the register operation.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			// PostCallback runs on whatever thread HttpUtils invokes it from. Parsing happens
			// there, before the hop to mHandeer, so the listener gets an already parsed result
			// rather than raw text.
			@Override
			public void PostCallback(String state, String HttpResult) {
				// obtainMessage(Callback, obj) takes a pooled Message with what = 0 and obj = the
				// parsed result, and sendMessage queues it on mHandeer's Looper. For example, the
				// state and body of a register reply become one object that later reaches
				// HL.HttpCallBack.
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Registermember)));			
			}
			// The Finished hook sends no result, only the tag, so the listener learns which
			// request ended without inspecting a model.
			@Override
			public void Finished() {
				// Messages sent from one thread to the same Handler are handled in send order. If
				// HttpUtils calls PostCallback before Finished, HttpCallBack therefore runs before
				// HttpFinished for this request.
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Registermember));
		
			}
		});
	}
	
	
	/**
	 * 登录
	 * @param Data
	 */
	public void Login(HashMap<String, String> Data){
		// Posts to path under Http_Login; the Callback and Finished messages both carry this same
		// tag, which is how the listener matches them to a login.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Login)));				
			}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Login));
			}
		});
	}
	
	
	/**
	 * 获取注册验证码
	 * @param Data
	 */
	public void GetCode(HashMap<String, String> Data){
		// Asks path for a registration code; the reply is tagged Http_Getregistercode, which
		// separates it from the forgot-password code request on the same endpoint.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Getregistercode)));
			}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Getregistercode));	
			}
		});
	}
	
	
	/**
	 * 获取忘记密码验证码
	 * @param Data
	 */
	public void GetForgetCode(HashMap<String, String> Data){
		// Same endpoint as GetCode; only the tag Http_Getforgetcode and the caller's map tell the
		// two apart.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Getforgetcode)));			
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Getforgetcode));
			}
		});
	}
	
	
	/**
	 * 找回密码
	 * @param Data
	 */
	public void FindPassword(HashMap<String, String> Data){
		// Posts to path under Http_Findpassword. Nothing is checked locally, so any validation of
		// the new password must happen before the map is built.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Findpassword)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Findpassword));
			}
		});
	}
	
	/**
	 * 修改登录密码
	 * @param Data
	 */
	public void ChangePassword(HashMap<String, String> Data){
		// Posts to path; results are tagged Http_ChangePassword.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_ChangePassword)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_ChangePassword));
			}
		});
	}

	/**
	 * 重置支付密码
	 * @param Data
	 */
	public void ResetTradePassword(HashMap<String, String> Data){
		// Posts to path, not path3, even though it concerns the payment password; results are
		// tagged Http_ResetTradePassword.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_ResetTradePassword)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_ResetTradePassword));
			}
		});
	}
	
	/************************关于好友*****************************/
	/**
	 * 好友列表
	 */
	public void FriendList(HashMap<String, String> Data){
		// Fetches the friend list from path. The whole reply is parsed once under
		// Http_Friendshiplist and delivered as one object.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Friendshiplist)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Friendshiplist));
			}
		});	
	}
	
	/**
	 * 新的朋友列表
	 */
	public void Newfriendshiplist(HashMap<String, String> Data){
		// Pending friend requests from path, tagged Http_Newfriendshiplist. A listener that also
		// calls FriendList receives both through the same HttpCallBack and must switch on the tag.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Newfriendshiplist)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Newfriendshiplist));
			}
		});	
	}
	
	/**
	 * 同意添加好友
	 */
	public void AgreeFriend(HashMap<String, String> Data){
		// Accepts a friend request via path; results are tagged Http_Agreefriendship.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Agreefriendship)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Agreefriendship));
			}
		});	
	}
	
	
	/**
	 * 拒绝添加好友
	 * @return void
	 */
	public void Rejectfriend(HashMap<String, String> Data){
		// Rejects a friend request via path; results are tagged Http_Rejectfriendship.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Rejectfriendship)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Rejectfriendship));
			}
		});	
	}
	
	/**
	 * 查看好友信息
	 */
	public void Getotherinfo(HashMap<String, String> Data){
		// Another member's profile from path, tagged Http_Getotherinfo, which separates it from
		// GetMyinfo's Http_Getinfo.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Getotherinfo)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Getotherinfo));
			}
		});	
	}
	
	
	/**
	 * 删除好友
	 */
	public void DeleteFriend(HashMap<String, String> Data){
		// Deletes a friend via path under Http_Deletefriendship.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Deletefriendship)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Deletefriendship));
			}
		});	
	}
	
	
	/**
	 * 添加好友（开始）
	 */
	public void Searchmember(HashMap<String, String> Data){
		// Exact member lookup on path, tagged Http_Searchmember. Addfriendship is a separate call,
		// and DoHttp does not chain the two.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Searchmember)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Searchmember));
			}
		});	
	}
	
	
	/**
	 * 添加好友
	 */
	public void Addfriendship(HashMap<String, String> Data){
		// Sends the friend request via path under Http_Addfriendship. DoHttp keeps no state
		// between requests, so any id taken from Searchmember's result must be put into this map
		// by the caller.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Addfriendship)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Addfriendship));
			}
		});	
	}
	
	
	/**
	 * 修改好友备注
	 */
	public void Remarkfriendship(HashMap<String, String> Data){
		// Edits a friend's remark via path; results are tagged Http_Remarkfriendship.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Remarkfriendship)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Remarkfriendship));
			}
		});	
	}
	
	/************************关于群组*****************************/
	
	/**
	 * 添加群组
	 * @param Data
	 */
	public void Joingroups(HashMap<String, String> Data){
		// Join request via path, tagged Http_Joingroups; AgreeJoinGroups is a separate call with
		// its own tag.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Joingroups)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Joingroups));
			}
		});
	}
	
	
	/**
	 * 群聊查询
	 * @param Data
	 */
	public void Querygroups(HashMap<String, String> Data){
		// Group lookup via path; results are tagged Http_Querygroups.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Querygroups)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Querygroups));
			}
		});
	}
	
	
	/**
	 * 退出群组
	 * @param Data
	 */
	public void Quitgroups(HashMap<String, String> Data){
		// Leaves a group via path; results are tagged Http_Quitgroups.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Quitgroups)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Quitgroups));
			}
		});
	}
	
	
	/************************关于礼物*****************************/
	/**
	 * 发送礼物（个人）
	 * @param Data
	 */
	public void Sendpersonalgift(HashMap<String, String> Data){
		// Personal gift via path2, tagged Http_Sendpersonalgift.
		HttpUtils.Post(Data, path2, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Sendpersonalgift)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Sendpersonalgift));
			}
		});
	}
	
	/**
	 * 发送礼物(群)
	 * @param Data
	 */
	public void Sendgroupgift(HashMap<String, String> Data){
		// Group gift via path2. It has the same shape as Sendpersonalgift and is told apart only
		// by the tag Http_Sendgroupgift.
		HttpUtils.Post(Data, path2, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Sendgroupgift)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Sendgroupgift));
			}
		});
	}
	
	
	/**
	 * 分享礼物
	 * @param Data
	 */
	public void Sharegift(HashMap<String, String> Data){
		// Shares a gift via path2; results are tagged Http_Sharegift.
		HttpUtils.Post(Data, path2, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Sharegift)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Sharegift));
			}
		});
	}
	
	/**
	 * 礼物详情
	 * @param Data
	 */
	public void Giftdetail(HashMap<String, String> Data){
		// Gift details via path2; results are tagged Http_Giftdetail.
		HttpUtils.Post(Data, path2, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Giftdetail)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Giftdetail));
			}
		});
	}
	
	/************************关于团队*****************************/
	/**
	 * 获取个人资料
	 */
	public void GetMyinfo(HashMap<String, String> Data){
		// Own profile via path, tagged Http_Getinfo.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Getinfo)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Getinfo));
			}
		});
	}
	
	
	/**
	 * 获取最新版本
	 */
	public void getVersions(HashMap<String, String> Data){
		// Despite the lower-case name, it works like every other request here: it is asynchronous
		// and its result is tagged Http_Getversion.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Getversion)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Getversion));
			}
		});
	}
	
	
	/**
	 * 修改公告
	 */
	public void Setnotice(HashMap<String, String> Data){
		// Updates a group notice via path. The tag is Http_Setnoticegroups, not a name matching
		// the method.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Setnoticegroups)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Setnoticegroups));
			}
		});
	}

	
	/**
	 * 修改验证
	 */
	public void Setverifygroups(HashMap<String, String> Data){
		// Changes a group's verification setting via path; results are tagged
		// Http_Setverifygroups.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Setverifygroups)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Setverifygroups));
			}
		});
	}
	
	/**
	 * 移交
	 */
	public void Transfergroups(HashMap<String, String> Data){
		// Transfer request via path; results are tagged Http_Transfergroups.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Transfergroups)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Transfergroups));
			}
		});
	}
	
	
	/**
	 * 踢出群
	 */
	public void Kickgroups(HashMap<String, String> Data){
		// Removes a member from a group via path; results are tagged Http_Kickgroups.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Kickgroups)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Kickgroups));
			}
		});
	}
	
	/**
	 * 修改群备注
	 */
	public void Setpersonalgroups(HashMap<String, String> Data){
		// Sets the user's own remark for a group via path; results are tagged
		// Http_Setpersonalgroups.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Setpersonalgroups)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Setpersonalgroups));
			}
		});
	}
	
	/**
	 * 修改个人信息
	 */
	public void Editmember(HashMap<String, String> Data){
		// Updates profile fields via path under Http_Editmember; the avatar goes through
		// EditMemberByFile instead.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Editmember)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Editmember));
			}
		});
	}
	
	
	/**
	 * 修改个人头像信息
	 */
	public void EditMemberByFile(HashMap<String, Object> Data){
		// Uses HttpUtils.uploadFile instead of Post, which is why the map is HashMap<String,
		// Object> and its values are not limited to strings. The reply still flows through the
		// same two messages, tagged Http_EditMemberByFile.
		HttpUtils.uploadFile(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_EditMemberByFile)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_EditMemberByFile));
			}
		});
	}
	
	
	/**
	 * 群发推荐
	 */
	public void Matchbooklist(HashMap<String, String> Data){
		// Posts to path; results are tagged Http_Matchbooklist.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Matchbooklist)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Matchbooklist));
			}
		});
	}
	
	
	/**
	 * 拉黑好友
	 */
	public void Blackfriendship(HashMap<String, String> Data){
		// Blocks a friend via path under Http_Blackfriendship. Whitefriendship reverses it and
		// BlackList reads the current list, each with its own tag.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Blackfriendship)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Blackfriendship));
			}
		});
	}
	
	
	/**
	 * 修改手机号
	 */
	public void Editphone(HashMap<String, String> Data){
		// Changes the phone number via path; results are tagged Http_Editphone.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Editphone)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Editphone));
			}
		});
	}
	
	
	/**
	 * 解除拉黑
	 */
	public void Whitefriendship(HashMap<String, String> Data){
		// Unblocks a friend via path; results are tagged Http_Whitefriendship.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Whitefriendship)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Whitefriendship));
			}
		});
	}
	
	
	/**
	 * 黑名单列表
	 */
	public void BlackList(HashMap<String, String> Data){
		// Blocked list via path; results are tagged Http_BlackList.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_BlackList)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_BlackList));
			}
		});
	}
	
	
	/**
	 * 群列表
	 */
	public void Groupslist(HashMap<String, String> Data){
		// Group list via path; results are tagged Http_Groupslist.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Groupslist)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Groupslist));
			}
		});
	}
	
	/**
	 * 查询关键词
	 */
	public void Searchkeyword(HashMap<String, String> Data){
		// Keyword search via path; results are tagged Http_Searchkeyword.
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Searchkeyword)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Searchkeyword));
			}
		});
	}
	
	
	/**********************提现**********************/
	/**
	 * 实名验证
	 */
	public void Realverify(HashMap<String, String> Data){
		// Real-name check via path3 under Http_Realverify.
		HttpUtils.Post(Data, path3, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Realverify)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Realverify));
			}
		});
	}
	
	
	/**
	 * 转账提现
	 */
	public void Cash(HashMap<String, String> Data){
		// Posts to path3 under Http_Cash. Four cash-type methods share this endpoint and differ
		// only in tag and map contents.
		HttpUtils.Post(Data, path3, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Cash)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Cash));
			}
		});
	}
	
	/**
	 * 微信提现
	 */
	public void WXCash(HashMap<String, String> Data){
		// WeChat cash-out via path3; results are tagged Http_Wxcash.
		HttpUtils.Post(Data, path3, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Wxcash)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Wxcash));
			}
		});
	}
	
	
	/**
	 * 支付宝提现
	 */
	public void AliPayCash(HashMap<String, String> Data){
		// Alipay cash-out via path3; results are tagged Http_Alipaycash.
		HttpUtils.Post(Data, path3, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Alipaycash)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Alipaycash));
			}
		});
	}
	
	
	/**
	 * 绑卡提现
	 * @param Data
	 */
	public void Withdraw(HashMap<String, String> Data){
		// Card withdrawal via path3; results are tagged Http_Withdraw.
		HttpUtils.Post(Data, path3, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Withdraw)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Withdraw));
			}
		});
	}
	
	
	/**
	 * 获取我的账单列表
	 * @param Data
	 */
	public void Getbilllist(HashMap<String, String> Data){
		// The bill list is posted to path2, the gift endpoint, not path3; results are tagged
		// Http_Getbilllist.
		HttpUtils.Post(Data, path2, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Getbilllist)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Getbilllist));
			}
		});
	}
	
	
	/**
	 * 获取我的余额
	 * @param Data
	 */
	public void YeepayBalance(HashMap<String, String> Data){
		// Balance query via path3; results are tagged Http_Yeepaybalance.
		HttpUtils.Post(Data, path3, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Yeepaybalance)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Yeepaybalance));
			}
		});
	}
	
	
	/**
	 * 易宝提现
	 * @param Data
	 */
	public void YeepayWithdraw(HashMap<String, String> Data){
		// YeePay withdrawal via path3 under Http_Yeepaywithdraw; it uses a different tag from
		// Withdraw's Http_Withdraw, though both go to path3.
		HttpUtils.Post(Data, path3, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Yeepaywithdraw)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Yeepaywithdraw));
			}
		});
	}

	
	/************************操作*****************************/
	public void AddCollect(HashMap<String, String> Data){
		// Adds a collection item via path4; results are tagged Http_Addcollect.
		HttpUtils.Post(Data, path4, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Addcollect)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Addcollect));
			}
		});
    }
	
	/**
	 * Removes a collection item via path4; results are tagged Http_Deletecollect.
	 */
	public void DeleteCollect(HashMap<String, String> Data){
		HttpUtils.Post(Data, path4, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Deletecollect)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Deletecollect));
			}
		});
    }
	
	/**
	 * Collection list via path4; results are tagged Http_Collectlist.
	 */
	public void Collectlist(HashMap<String, String> Data){
		HttpUtils.Post(Data, path4, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Collectlist)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Collectlist));
			}
		});
    }
	
	/**
	 * Expression list via path4; results are tagged Http_Expressionlist.
	 */
	public void Expressionlist(HashMap<String, String> Data){
		HttpUtils.Post(Data, path4, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Expressionlist)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Expressionlist));
			}
		});
    }
	
	/**
	 * The second upload call: an Object-valued map sent through uploadFile to path4 and tagged
	 * Http_Addexpression.
	 */
	public void Addexpression(HashMap<String, Object> Data){
		HttpUtils.uploadFile(Data, path4, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_Addexpression)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_Addexpression));
			}
		});
    }
	
	/**
	 * Adds another user's expression with a plain Post to path4, so unlike Addexpression it takes
	 * a String-only map.
	 */
	public void AddOtherExpression(HashMap<String, String> Data){
		HttpUtils.Post(Data, path4, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_AddOtherExpression)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_AddOtherExpression));
			}
		});
    }
	
	/**
	 * Deletes expressions via path4; results are tagged Http_DeleteExpressionSelect.
	 */
	public void DeleteExpressionSelect(HashMap<String, String> Data){
		HttpUtils.Post(Data, path4, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_DeleteExpressionSelect)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_DeleteExpressionSelect));
			}
		});
    }
	
	
	/**
	 * Join approval via path, not path4; results are tagged Http_AgreeJoinGroups.
	 */
	public void AgreeJoinGroups(HashMap<String, String> Data){
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_AgreeJoinGroups)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_AgreeJoinGroups));
			}
		});
    }
	
	/**
	 * Feedback via path4; results are tagged Http_AddFeedback.
	 */
	public void AddFeedback(HashMap<String, String> Data){
		HttpUtils.Post(Data, path4, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_AddFeedback)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_AddFeedback));
			}
		});
    }
	
	
	/**
	 * Groups-manage add via path; results are tagged Http_AddGroupsManage.
	 */
	public void AddGroupsManage(HashMap<String, String> Data){
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_AddGroupsManage)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_AddGroupsManage));
			}
		});
    }
	
	
	/**
	 * Groups-manage delete via path; results are tagged Http_DeleteGroupsManage.
	 */
	public void DeleteGroupsManage(HashMap<String, String> Data){
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_DeleteGroupsManage)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_DeleteGroupsManage));
			}
		});
    }
	
	
	/**
	 * Groups-manage query via path; results are tagged Http_SelectGroupsManage.
	 */
	public void SelectGroupsManage(HashMap<String, String> Data){
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_SelectGroupsManage)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_SelectGroupsManage));
			}
		});
    }
	
	/**
	 * Posts to path; results are tagged Http_ScanGroups.
	 */
	public void ScanGroups(HashMap<String, String> Data){
		HttpUtils.Post(Data, path, new HttpUtils.HttpPostCallback() {
			@Override
			public void PostCallback(String state, String HttpResult) {
				mHandeer.sendMessage(mHandeer.obtainMessage(Callback, JsonUtils.JsonAnalysis(state, HttpResult, Http_ScanGroups)));
				}
			@Override
			public void Finished() {
				mHandeer.sendMessage(mHandeer.obtainMessage(Finished, Http_ScanGroups));
			}
		});
    }
	
	
	/**
	 * One Handler is shared by every request on this instance. Concurrent calls interleave their
	 * messages here, and the tag is the only link between a result and its request. It is created
	 * during construction with the no-argument constructor, so handleMessage runs on the
	 * constructing thread's Looper.
	 */
	Handler mHandeer=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The codes sent from this class are only the two private constants, Callback and
			// Finished.
			switch (msg.what) {
			case Callback:
				// The cast expects JsonAnalysis to have returned a ResultModel; any other type
				// throws ClassCastException here on the Looper thread. A null result passes the
				// cast and reaches the listener as null.
				HL.HttpCallBack((ResultModel)msg.obj);
				break;
			case Finished:
				// Every Finished sender here puts a non-null String tag in obj, so toString
				// returns that tag unchanged.
				HL.HttpFinished(msg.obj.toString());
				break;
			// Other codes are ignored; this class sends none.
			default:
				break;
			}
		}
	};
}
