/*
 * Wraps the friend-relation REST calls and reports each result to a caller-supplied Handler. Each
 * public method builds its request from query parameters, from a JSON filter URL-encoded after
 * "?", or from a JSON body. It then starts an anonymous NetHandler whose handleRsp reads "code"
 * and "data" from the response Bundle. Messages sent from handleRsp set arg1 to an operation
 * constant and what to RESPOND_SUCCESSFUL or RESPOND_FAIL. On failure obj holds a user-facing
 * error text; on success obj holds raw JSON, a parsed value or nothing, depending on the call.
 */
package com.rallezo.perfectbaby.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallezo.perfectbaby.mode.FriendsMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsHttp {
	/**
	 * Values for SearchUser's searchBy; only SEARCH_BY_NAME is tested, so any other value,
	 * SEARCH_BY_PHONE included, searches by phone.
	 */
	public static final int SEARCH_BY_NAME = 1;
	public static final int SEARCH_BY_PHONE = 2;
	
	/* 获得好友列表信息 */
	public static void getFriends(Context mContext, String uid, final Handler mHandler) {
		LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", uid));
		// The userid parameter filters the relation list; on 200 the body is forwarded as an
		// unparsed String, so the caller must parse it.
		NetHandler netHandler = new NetHandler(mContext, NetHandler.METHOD_GET, "/usersrelation", 
				params, null) {
			
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message message = new Message();				
				String data = bundle.getString("data");
				message.arg1 = Constant.GET_FRIENDS_LIST;
				if (code == 200) {
					message.what = Constant.RESPOND_SUCCESSFUL;
					message.obj = data;
				} else {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "系统异常，请稍后再试";
				}
				mHandler.sendMessage(message);
			}
		};
		netHandler.start();
	}

	/* 获得好友信息 */
	public static void getOtherUserInfo(Context mContext, String friendID, final Handler mHanlder) {
		LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("include", "baby"));
		
		// The id goes into the path and include=baby is sent as a parameter; on 200 the reply body
		// is forwarded unparsed.
		NetHandler netHandler = new NetHandler(mContext, NetHandler.METHOD_GET, "/users/" + friendID, 
				params, null) {
			
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message message = new Message();
				message.arg1 = Constant.GET_OTHER_USER_INFO;
				if (code == 200) {
					String result = bundle.getString("data");
					message.what = Constant.RESPOND_SUCCESSFUL;
					message.obj = result;
				} else {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "系统异常，请稍后再试";
				}
				mHanlder.sendMessage(message);	
			}
		};
		netHandler.start();
	}

	/* 判断是否是好友 */
	public static void getIsRelation(Context mContext, String uid, String friendId, final Handler mHandler) {
		String uri = "/usersrelation?";
		
		// The filter is a JSON object, so {"userid":"u1"} would be sent as
		// /usersrelation?%7B%22userid%22%3A%22u1%22%7D after encoding.
		JSONObject object = new JSONObject();
		try {
			object.put("userid", uid);
			object.put("relationid", friendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			uri = uri + URLEncoder.encode(object.toString(), "UTF-8");
			
			// The parameter list is empty because the whole query lives in the URI.
			NetHandler netHandler = new NetHandler(mContext, NetHandler.METHOD_GET,
					uri, new LinkedList<BasicNameValuePair>(), null) {
				
				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					Message message = new Message();
					message.arg1 = Constant.GET_RELATION;
					if (code == 200) {
						message.what = Constant.RESPOND_SUCCESSFUL;
						String data = bundle.getString("data");
						try {
							JSONArray array = new JSONArray(data);
							// A non-empty array means the relation exists: arg2 is 1 and obj is
							// the first record as JSON text. An empty array gives arg2 2 and
							// leaves obj null.
							if (array.length() > 0) {
								message.arg2 = 1;	// 为朋友
								JSONObject jsonObject = array.getJSONObject(0);
								message.obj = jsonObject.toString();
								
							} else {
								message.arg2 = 2;   // 为匿名
							}
						} catch (JSONException e) {
							e.printStackTrace();
							message.what = Constant.RESPOND_FAIL;
							message.obj = "系统异常，请稍后再试";
						}
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "系统异常，请稍后再试";
					}
					mHandler.sendMessage(message);
				}
			};
			netHandler.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/* 搜索用户 */
	public static void SearchUser(Context mContext, String searchtext, int searchBy, final Handler mHandler) {
		String uri = "/users?";
		// The condition is wrapped in a one-element array under "$or", giving for example
		// {"$or":[{"nickname":"abc"}],"include":"baby"} before URL encoding.
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			if (searchBy == SEARCH_BY_NAME) { // 根据用户昵称搜索
				object.put("nickname", searchtext);
				array.put(object);
			} else {     // 根据手机号搜索
				object.put("phone", searchtext);
				array.put(object);
			}
				
			jsonObject.put("$or", array);
			jsonObject.put("include", "baby");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			uri = uri + URLEncoder.encode(jsonObject.toString(), "UTF-8");
			
			NetHandler netHandler = new NetHandler(mContext, NetHandler.METHOD_GET, uri, new LinkedList<BasicNameValuePair>(), null) {

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					Message message = new Message();
					message.arg1 = Constant.SEARCH_USER;
					if (code == 200) {
						String data = bundle.getString("data");
						message.what = Constant.RESPOND_SUCCESSFUL;
						JSONArray comArray;
						try {
							comArray = new JSONArray(data);
							// arg2 separates a hit (1, obj the raw array text) from no match (0,
							// obj Boolean false), so callers must check arg2 before casting obj.
							if (comArray.length() > 0) {
								message.arg2 = 1;	// 有记录
								message.obj = data;
							} else {
								message.arg2 = 0;	// 无记录
								message.obj = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							message.what = Constant.RESPOND_FAIL;
							message.obj = "系统异常，请稍后再试";
						}
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "系统异常，请稍后再试";
					}
					mHandler.sendMessage(message);
				}
			};
			netHandler.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	} 

	/* 确认添加好友 */
	public static void confirmAddFriend(Context mContext, String id, String requestID, final Handler mHandler) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userid", id);
			obj.put("relationid", requestID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// POSTs the userid/relationid pair as a JSON body to create the relation; on success obj
		// stays null, so only what and arg1 carry the outcome.
		NetHandler netHandler = new NetHandler(mContext, NetHandler.METHOD_POST, "/usersrelation", 
				new LinkedList<BasicNameValuePair>(), obj) {
			
			@Override
			public void handleRsp(Message msg) { 
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				String data = bundle.getString("data");
				Message message = new Message();
				message.arg1 = Constant.CONFIRM_ADD_FRIEND;
				if (code == 200) {
					message.what = Constant.RESPOND_SUCCESSFUL;
				} else {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "系统异常，请稍后再试";
				}
				mHandler.sendMessage(message);
			}
		};
		netHandler.start();
	}

	/* 删除好友 */
	public static void DeleteFriend(Context mContext, String friendId, String id, final Handler mHandler) {
		// Note the argument order: friendId comes first but goes into relationid, while id becomes
		// userid.
		JSONObject obj = new JSONObject();
		try {
			obj.put("userid", id);
			obj.put("relationid", friendId);
		
			// The outcome is judged by the reply's "message" text, not by the HTTP code. Only the
			// exact success text yields RESPOND_SUCCESSFUL. The two known failure texts are passed
			// on, the first with a retry suffix, and any other text becomes a generic failure.
			NetHandler netHandler = new NetHandler(mContext, NetHandler.METHOD_POST, "/functions/delRelation", 
					new LinkedList<BasicNameValuePair>(), obj) {
				
				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					try {
						JSONObject json = new JSONObject(data);
						String message = json.getString("message");
						Message message2 = new Message();
						message2.arg1 = Constant.DELETE_FRIEND;
						if (message.equals("好友删除成功")) {
							message2.what = Constant.RESPOND_SUCCESSFUL;
							message2.obj = message;
						} else if (message.equals("好友删除失败")){
							message2.what = Constant.RESPOND_FAIL;
							message2.obj = message + "，请稍后再试";
						} else if (message.equals("不存在该好友关系")) {
							message2.what = Constant.RESPOND_FAIL;
							message2.obj = "不存在该好友关系";
						} else {
							message2.what = Constant.RESPOND_FAIL;
							message2.obj = "好友删除失败，请稍后再试";
						}
						mHandler.sendMessage(message2);
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not a JSON object with a "message" string ends here;
						// obtainMessage sets what RESPOND_FAIL, arg1 DELETE_FRIEND and arg2 0.
						mHandler.sendMessage(mHandler.obtainMessage(Constant.RESPOND_FAIL, Constant.DELETE_FRIEND, 0, "好友删除失败，请稍后再试"));
					}
				}
			};
			netHandler.start();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/* 匿名操作 */
	public static void blockFriend(Context mContext, boolean isblocked, String id, final Handler mHandler) {
		JSONObject object = new JSONObject();
		try {
			object.put("blocked", isblocked);
			
			// PUTs {"blocked": isblocked} to the relation record with the given id. On 200 the
			// reported flag comes from the record the server returns, parsed by Gson into
			// FriendsMode, not from the value sent.
			NetHandler netHandler = new NetHandler(mContext, NetHandler.METHOD_PUT, "/usersrelation/" + id, 
					new LinkedList<BasicNameValuePair>(), object) {
				
				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					Message message = new Message();
					message.arg1 = Constant.BLOCKED_FRIEND;
					if (code == 200) {
						Gson gson = new Gson();
						FriendsMode mode = gson.fromJson(data, FriendsMode.class);
						message.what = Constant.RESPOND_SUCCESSFUL;
						message.obj = mode.isBlocked();
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "系统异常，请稍后再试";
					}
					mHandler.sendMessage(message);
				}
			};
			netHandler.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*	检查是否添加过该好友	*/
	public static void checkRelation(Context mContext, String uid, String requestUserID, final Handler mHandler) {
		String uri = "/usersrelation?";

		JSONObject object = new JSONObject();
		try {
			object.put("userid", uid);
			object.put("relationid", requestUserID);
			// Here encoding sits in the same try as the puts, so a JSON or encoding failure skips
			// the request and no message is sent.
			uri = uri + URLEncoder.encode(object.toString(), "UTF-8");

			NetHandler netHandler = new NetHandler(mContext, NetHandler.METHOD_GET, uri, new LinkedList<BasicNameValuePair>(), null) {

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					Message message = new Message();
					message.arg1 = Constant.RELATION_OF_USERS;
					if (code == 200) {
						message.what = Constant.RESPOND_SUCCESSFUL;
						try {
							JSONArray array = new JSONArray(data);
							
							// obj is a Boolean: false for an empty array, true when any record
							// matches. A body that is not a JSON array becomes RESPOND_FAIL
							// instead.
							if (array.length() == 0) { // 不是朋友
								message.obj = false;
							} else {   // 朋友
								message.obj = true;
							}				
						} catch (JSONException e) {
							e.printStackTrace();
							message.what = Constant.RESPOND_FAIL;
							message.obj = "系统异常，请稍后再试";
						}
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "系统异常，请稍后再试";
					}
					mHandler.sendMessage(message);
				}
			};
			netHandler.start();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
