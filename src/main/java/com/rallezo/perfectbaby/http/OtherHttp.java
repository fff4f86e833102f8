/*
 * Wraps feedback, friend-request, notification and newborn-screening calls to the server, each as
 * a static method that builds its request and starts a NetHandler. Every method subclasses
 * NetHandler anonymously, passing method, path, form pairs and an optional JSON body, then calls
 * start(). The overridden handleRsp reads the integer "code" and string "data" from the response
 * bundle. It turns them into a new Message whose arg1 names the operation and whose what is
 * RESPOND_SUCCESSFUL or RESPOND_FAIL, and sends that to the caller's Handler.
 */
package com.rallezo.perfectbaby.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallezo.perfectbaby.mode.RequestMessage;
import com.rallezo.perfectbaby.utils.Constant;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; callers tell replies apart only by arg1, so each method must keep a distinct
 * Constant tag.
 */
public class OtherHttp {
	/**
	 * 上传用户反馈
	 */
	public static void uploadUserFeedback(final Context mContext,
			String content,String contact, final Handler mHandler) {
		// The feedback is sent as a JSON body with no form pairs.
		JSONObject data = new JSONObject();
		try {
			data.put("content", content);
			data.put("contact", contact);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetHandler handler = new NetHandler(mContext,
				NetHandler.METHOD_POST, "/feedback", new LinkedList<BasicNameValuePair>(), data) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message message = new Message();
				message.arg1 = Constant.FEED_BACK;
				// Only 200 counts as success; -100 and any other code both yield the same failure
				// text.
				if (code == 200) {
					message.what = Constant.RESPOND_SUCCESSFUL;
					message.obj = "已接受您提出的反馈，我们会尽快处理并与您联系。";
				} else if(code == -100) {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "系统异常，请稍后再试";
				} else {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "系统异常，请稍后再试";
				}
				mHandler.sendMessage(message);
			}

		};
		handler.start();
	}

	/**
	 * 发送添加好友请求
	 * 
	 */
	public static void sendAddFriendRequest(final Context mContext,
			String uid, String verText, final Handler mHandler) {
		// Target user and verification text go as form pairs, so the JSON body is null.
		LinkedList<BasicNameValuePair> basicPair = new LinkedList<BasicNameValuePair>();
		basicPair.add(new BasicNameValuePair("who", uid));
		basicPair.add(new BasicNameValuePair("content", verText));
		NetHandler handler = new NetHandler(mContext,
				NetHandler.METHOD_POST, "/functions/applyRelation", basicPair,
				null) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				bundle.getString("data");
				Message message = new Message();
				message.arg1 = Constant.ADD_FRIEND;
				if (code == 200) {
					message.what = Constant.RESPOND_SUCCESSFUL;
					message.obj = "已发送请求";
				} else {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "系统异常，请稍后再试";
				}
				mHandler.sendMessage(message);
			}

		};
		handler.start();
	}
	
	/**
	 * 获取所有添加好友请求消息
	 * @param mContext
	 * @param id :user oid
	 * @param mHandler
	 */
	public static void getRequestForAddFriendMessage(final Context mContext,
			String id, final Handler mHandler) {
		// The filter is URL-encoded as one JSON object placed right after the question mark, not
		// as key=value pairs.
		String uri = "/notification?";
		JSONObject json = new JSONObject();
		try {
			// Selects unread notifications owned by this user whose source type is "follow".
			json.put("owner", id);
			json.put("hasRead", false);
			JSONObject source = new JSONObject();
			source.put("type", "follow");
			json.put("source", source);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If UTF-8 encoding throws, no request is started and mHandler never receives a message.
		try {
			uri += URLEncoder.encode(json.toString(), "UTF-8");
			NetHandler handler = new NetHandler(mContext,
					NetHandler.METHOD_GET, uri, new LinkedList<BasicNameValuePair>(),
					null) {
				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					System.out.println(">>>>>>>>>>>>>>>all add friend message>>>>>>"+data);
					Message message = new Message();
					message.arg1 = Constant.GET_REQUEST_FOR_FRIEND;
					if (code == 200) {
						message.what = Constant.RESPOND_SUCCESSFUL;
						// On success the raw response string is passed through for the caller to
						// parse.
						message.obj = data;
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "该账号已在另一台手机登录，如非本人操作，请及时重置密码";
					}
					mHandler.sendMessage(message);
				}

			};
			handler.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 修改已读，未读状态
	 * @param mContext
	 * @param id
	 * @param mHandler
	 */
	public static void changeRequestAddFriendReadState(final Context mContext,
			String id, final Handler mHandler) {
		JSONObject messageObject = new JSONObject();
		try {
			// The PUT body only flips hasRead to true; the notification is chosen by the id query
			// parameter.
			messageObject.put("hasRead", true);
			NetHandler handler = new NetHandler(mContext,
					NetHandler.METHOD_PUT, "/notification?id=" + id,
					new LinkedList<BasicNameValuePair>(),
					messageObject) {
				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					Message message = new Message();
					message.arg1 = Constant.READED_MESSAGE;
					if (code == 200) {
						// On success the returned record is parsed with Gson, and the caller gets
						// its read flag rather than the raw string.
						String data = bundle.getString("data");
						Gson gson = new Gson();
						RequestMessage temp = gson.fromJson(data,
								RequestMessage.class);
						message.what = Constant.RESPOND_SUCCESSFUL;
						message.obj = temp.isIsread();
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "系统异常，请稍后再试";
					}
					mHandler.sendMessage(message);
				}

			};
			handler.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 所有点赞、评论未读消息
	 * @param mContext
	 * @param userid
	 * @param startindex
	 * @param mHandler
	 */
	public static void getAllUnreadMessage(final Context mContext,
			String userid, final int startindex, final Handler mHandler) {
		JSONObject object = new JSONObject();
		try {
			object.put("owner", userid);
			object.put("hasRead", false);
			// Pages through results ten at a time starting at startindex; for example startindex
			// 20 asks for records 20 to 29.
			object.put("$limit", 10);
			object.put("$skip", startindex);
			// The $in clause restricts the type to "comments" or "feedup", covering likes and
			// comments together.
			JSONArray array = new JSONArray();
			array.put("comments");
			array.put("feedup");
			JSONObject in = new JSONObject();
			in.put("$in", array);
			object.put("type", in);
			String uri = "/notification?";
			uri += URLEncoder.encode(object.toString(), "UTF-8");
			NetHandler handler = new NetHandler(mContext,
					NetHandler.METHOD_GET, uri, new LinkedList<BasicNameValuePair>(),
					null) {
				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					Message message = new Message();
					message.arg1 = Constant.GET_FEED_MESSAGE;
					// first page vs. loading more
					if (startindex == 0) {
						message.arg2 = Constant.GET_FEED_MESSAGE;
					} else {
						message.arg2 = Constant.GET_MORE_FEED_MESSAGE;
					}
					if (code == 200) {
						message.what = Constant.RESPOND_SUCCESSFUL;
						message.obj = data;
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "获取失败，请稍后再试.....";
					}
					mHandler.sendMessage(message);
				}

			};
			handler.start();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改某一个赞或关注消息的状态
	 * 
	 * @param mContext
	 * @param id
	 * @param mHandler
	 */
	public static void updateFeedMessageState(final Context mContext,
			String id, final int position, final Handler mHandler) {
		JSONObject messageObject = new JSONObject();
		try {
			// Same request as changeRequestAddFriendReadState, but the reply also carries the list
			// position.
			messageObject.put("hasRead", true); // 状态 已读为true
			NetHandler handler = new NetHandler(mContext,
					NetHandler.METHOD_PUT, "/notification?id=" + id,
					new LinkedList<BasicNameValuePair>(), messageObject) {
				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					Message message = new Message();
					message.arg1 = Constant.READED_MESSAGE;
					if (code == 200) {
						String data = bundle.getString("data");
						Gson gson = new Gson();
						RequestMessage temp = gson.fromJson(data, RequestMessage.class);
						message.what = Constant.RESPOND_SUCCESSFUL;
						// position is set in arg2 only on success, so the caller can update that
						// row; on failure arg2 stays 0.
						message.arg2 = position;
						message.obj = temp.isIsread();
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "系统异常，请稍后再试";
					}
					mHandler.sendMessage(message);
				}
			};
			handler.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 新生儿筛查
	 * @param mContext
	 * @param userId
	 * @param code
	 * @param birthday
	 * @param mHandler
	 */
	public static void searchNewbron(final Context mContext, String userId,String code,String birthday, final Handler mHandler) {
		// userId is not sent; only the barcode and birthday form pairs reach the screening
		// function.
		List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("barcodestring",code));
		param.add(new BasicNameValuePair("birthday",birthday));
		NetHandler handler = new NetHandler(mContext,
				NetHandler.METHOD_POST, "/functions/screenResult",
				param, null) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				// This local int code shadows the String parameter of the same name inside
				// handleRsp.
				int code = bundle.getInt("code");
				String data = bundle.getString("data");
				Message message = new Message();
				message.arg1 = Constant.NEWBRON_SEARCH;
				if (code == 200) {
					message.what = Constant.RESPOND_SUCCESSFUL;
					message.obj = data;
				} else {
					message.what = Constant.RESPOND_FAIL;
					// Any non-200 code is reported to the user as "no result found", with a hint
					// to check the barcode and birthday.
					message.obj = "查询无信息，请在新筛采集30天后查询或检查查询条形码、生日输入是否有误T^T";
				}
				mHandler.sendMessage(message);
			}
		};
		handler.start();
	}
	/**
	 * 获取所有未读消息数
	 * @param mContext
	 * @param userid
	 * @param mHandler
	 */
	public static void getAllUnreadMessageCount(final Context mContext,
			String userid, final Handler mHandler) {
		// Uses the same owner, unread and type filter as getAllUnreadMessage but without $limit or
		// $skip, so the count covers all matches.
		JSONObject object = new JSONObject();
		try {
			object.put("owner", userid);
			object.put("hasRead", false);
			JSONArray array = new JSONArray();
			array.put("comments");
			array.put("feedup");
			JSONObject in = new JSONObject();
			in.put("$in", array);
			object.put("type", in);
			// The filter goes to a server function instead of the notification list endpoint, and
			// its response is forwarded unparsed.
			String uri = "/functions/getNotifCount?";
			uri += URLEncoder.encode(object.toString(), "UTF-8");
			NetHandler handler = new NetHandler(mContext,
					NetHandler.METHOD_GET, uri , new LinkedList<BasicNameValuePair>(), null) {
				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					Message message = new Message();
					message.arg1 = Constant.GET_FEED_MESSAGE_COUNT;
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
			handler.start();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
