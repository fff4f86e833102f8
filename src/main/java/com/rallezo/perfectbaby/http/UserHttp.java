/*
 * Wraps each user-account server call (password and third-party login, profile fetch and edit,
 * registration, password reset, phone and email binding, contact lookup, logout) as a NetHandler
 * built from an HTTP method, a path, an empty header list and an optional JSON body. Each method
 * builds its body, subclasses NetHandler inline and calls start(). The reply reaches handleRsp as
 * a Message whose Bundle carries an int "code" and a String "data". handleRsp turns that into a
 * new Message for the caller's Handler: what is Constant.RESPOND_SUCCESSFUL or RESPOND_FAIL, arg1
 * names the operation, and obj holds the payload or a user-facing text. The class keeps no mutable
 * state; the profile fetches store the raw user JSON in MemoryHandler under "users".
 */
package com.rallezo.perfectbaby.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.utils.MD5Util;
import com.google.gson.Gson;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHttp {
	/**
	 * Values for the type argument of resetUserInfo, which picks the single profile field sent in
	 * one request; the chosen value comes back in arg2 on success.
	 */
	public static final int EDIT_NICKNAME = 1;
	public static final int EDIT_SEX = 2;
	public static final int EDIT_CITY = 3;
	public static final int EDIT_AVATER = 4;
	public static final int EDIT_REMOVE_EMAIL = 5;
	
	/**
	 * Posts username and password to /users/login. Success reports the bare uid string as obj, not
	 * a user object; the profile comes from a separate call such as getLoginUserInfo.
	 */
	public static void Login(final Context mContext , String userName, String password,final Handler mHandler){
		JSONObject body = new JSONObject();
		try {
			body.put("username", userName);
			body.put("password", password);
			NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_POST, "/users/login", new LinkedList<BasicNameValuePair>(), body) {
				@Override
				public void handleRsp(Message msg) {
					String uid = null;
					Bundle bundle = msg.getData();
					Message sendMessage = new Message();
					int code = bundle.getInt("code");
					if (code == 200){
						try {
							String data = bundle.getString("data");
							// data must be a JSON object with a string "uid"; a parse error is
							// printed and the message is still sent below.
							JSONObject json = new JSONObject(data);
							uid = json.getString("uid");
							sendMessage.what = Constant.RESPOND_SUCCESSFUL;
							sendMessage.arg1 = Constant.LOGIN;
							sendMessage.obj = uid;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						sendMessage.what = Constant.RESPOND_FAIL;
						sendMessage.arg1 = Constant.LOGIN;
						// Failure text is picked by code: -100 and any unlisted code get generic
						// retry texts, 401 gets a wrong-account-or-password text, and -200
						// forwards the server's data string unchanged.
						if(code == -100){
							sendMessage.obj = "系统异常，请稍后再试";
						}else if ( code == 401){
							sendMessage.obj = "账号或密码不正确";
						}else if ( code == -200){
							sendMessage.obj = bundle.getString("data");
						}else{
							sendMessage.obj = "出现异常,请稍后再试";
						}
					}
					// Sent after both branches, so exactly one message reaches mHandler per reply.
					mHandler.sendMessage(sendMessage);
				}
			};
			handler.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * GETs /users/me with no body or uid; the path alone names the user whose profile is returned.
	 */
	public static void getLoginUserInfo(final Context mContext , final Handler mHandler){
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_GET, "/users/me", new LinkedList<BasicNameValuePair>(), null) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message sendMessage = new Message();
				if (code == 200){
					String data = bundle.getString("data");
					// The raw JSON is cached before Gson parses it, so the "users" key is updated
					// even if the mapping to UserMode then fails.
					MemoryHandler.getInstance().setKey("users", data);
					Gson gson = new Gson();
					// Gson fills UserMode fields from the JSON keys of the same names; the parsed
					// object is the success payload.
					UserMode user = gson.fromJson(data, UserMode.class);
					sendMessage.what = Constant.RESPOND_SUCCESSFUL;
					sendMessage.arg1 = Constant.LOGIN_GET_USER_INFO;
					sendMessage.obj = user;
				}else{
					sendMessage.what = Constant.RESPOND_FAIL;
					sendMessage.arg1 = Constant.LOGIN_GET_USER_INFO;
					sendMessage.obj = "系统异常，请稍后再试";
				}
				mHandler.sendMessage(sendMessage);
			}
		};
		handler.start();
	}

	/**
	 * Third-party login: posts the external uid, token and provider type to /oauth and, like
	 * Login, reports the server's own uid as obj.
	 */
	public static void LoginByOther(final Context mContext , String uId,String token,String type,final Handler mHandler){
		JSONObject body = new JSONObject();
		try {
			body.put("uid", uId);
			body.put("token", token);
			body.put("type", type);
			NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_POST, "/oauth", new LinkedList<BasicNameValuePair>(), body) {
				@Override
				public void handleRsp(Message msg) {
					String uid = null;
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					Message sendMessage = new Message();
					if (code == 200){
						try {
							String data = bundle.getString("data");
							JSONObject json = new JSONObject(data);
							uid = json.getString("uid");
							sendMessage.what = Constant.RESPOND_SUCCESSFUL;
							sendMessage.arg1 = Constant.LOGIN_BY_OTHER;
							sendMessage.obj = uid;
							// Registers the returned uid as this device's JPush alias; the
							// callback only logs the result code, alias and tag set, so a failed
							// alias never changes the message sent to mHandler.
							JPushInterface.setAlias(mContext, uid, new TagAliasCallback() {
								
								@Override
								public void gotResult(int arg0, String arg1, Set<String> arg2) {
									Log.v("Kite", "JPUSH " + arg0 + " " + arg1 + " " + arg2);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						sendMessage.what = Constant.RESPOND_FAIL;
						sendMessage.arg1 = Constant.LOGIN_BY_OTHER;
						// Same code mapping as Login plus 400, which maps to a
						// nickname-already-exists text; 401 here mentions phone number instead of
						// account.
						if(code == -100){
							sendMessage.obj = "系统异常，请稍后再试";
						}else if ( code == 401){
							sendMessage.obj = "手机号或密码不正确";
						}else if ( code == -200){
							sendMessage.obj = bundle.getString("data");
						}else if ( code == 400){
							sendMessage.obj = "此昵称已存在";
						}else{
							sendMessage.obj = "出现异常,请稍后再试";
						}
					}
					mHandler.sendMessage(sendMessage);
				}
			};
			handler.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches /users/{uid} and handles it exactly like getLoginUserInfo, including the "users"
	 * cache write and the LOGIN_GET_USER_INFO arg1, so a receiving Handler treats both fetches
	 * alike.
	 */
	public static void getLoginUserinfoByOther(final Context mContext ,String uid,final Handler mHandler){
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_GET, "/users/"+uid, new LinkedList<BasicNameValuePair>(), null) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message sendMessage = new Message();
				if (code == 200){
					String data = bundle.getString("data");
					MemoryHandler.getInstance().setKey("users", data);
					Gson gson = new Gson();
					UserMode user = gson.fromJson(data, UserMode.class);
					sendMessage.what = Constant.RESPOND_SUCCESSFUL;
					sendMessage.arg1 = Constant.LOGIN_GET_USER_INFO;
					sendMessage.obj = user;
				}else{
					sendMessage.what = Constant.RESPOND_FAIL;
					sendMessage.arg1 = Constant.LOGIN_GET_USER_INFO;
					sendMessage.obj = "系统异常，请稍后再试";
				}
				mHandler.sendMessage(sendMessage);
			}
		};
		handler.start();
	}

	/*
	 * 注册新用户
	 */
	public static void createLoginUser(final Context mContext , String phone,String tempPwd,String verifyCode,final Handler mHandler){
		// Any exception while filling the body is only printed; the request below is sent with
		// whatever fields were added.
		JSONObject body = new JSONObject();
		try {
			body.put("phone", phone);
			body.put("password", tempPwd);
			body.put("code", verifyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<BasicNameValuePair> headers = new LinkedList<BasicNameValuePair>();
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_POST, "/users", headers, body) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message sendMessage = new Message();
				// Success carries no obj; only failures set a text.
				if (code == 200){
					sendMessage.what = Constant.RESPOND_SUCCESSFUL;
					sendMessage.arg1 = Constant.ADD_LOGIN_USER;
				}else if (code == -100){
					sendMessage.what = Constant.RESPOND_FAIL;
					sendMessage.arg1 = Constant.ADD_LOGIN_USER;
					sendMessage.obj = "系统异常，请稍后再试";
				} else {
					sendMessage.what = Constant.RESPOND_FAIL;
					sendMessage.arg1 = Constant.ADD_LOGIN_USER;
					sendMessage.obj = "出现异常，请稍后再试";
				}
				mHandler.sendMessage(sendMessage);
			}
		};
		handler.start();

	}

	/*
	 * 改密码
	 */
	public static void resetPassword(final Context mContext , String phone,String tempPwd,String verifyCode,final Handler mHandler){
		JSONObject body = new JSONObject();
		try {
			body.put("phone", phone);
			body.put("password", tempPwd);
			body.put("code", verifyCode);
			// The time is sent in whole seconds: 1700000000123 ms becomes 1700000000.
			Date curdate = new Date(System.currentTimeMillis());
			body.put("time", curdate.getTime()/1000);
			// sign = MD5(phone + password + seconds + salt)
			String md5=MD5Util.MD5(phone+tempPwd+curdate.getTime()/1000+"SIGN_SALT_PLACEHOLDER");
			// The signed string and the "time" field both come from the same curdate, so the two
			// seconds values always match even if the clock ticks over between the lines.
			body.put("sign", md5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<BasicNameValuePair> headers = new LinkedList<BasicNameValuePair>();
		// As in createLoginUser, only -100 gets its own text; every other non-200 code shares one
		// generic failure.
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_POST, "/resetpassword/phone", headers, body) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message sendMessage = new Message();
				if (code == 200){
					sendMessage.what = Constant.RESPOND_SUCCESSFUL;
					sendMessage.arg1 = Constant.RESET_PASSWORD;
				}else if (code == -100){
					sendMessage.what = Constant.RESPOND_FAIL;
					sendMessage.arg1 = Constant.RESET_PASSWORD;
					sendMessage.obj = "系统异常，请稍后再试";
				} else {
					sendMessage.what = Constant.RESPOND_FAIL;
					sendMessage.arg1 = Constant.RESET_PASSWORD;
					sendMessage.obj = "出现异常，请稍后再试";
				}
				mHandler.sendMessage(sendMessage);
			}
		};
		handler.start();

	}
	
	/*
	 * 验证用户手机号码是否已经注册
	 */
	public static void checkPhoneIsRegister(final Context mContext , String currentPhone,final Handler mHandler){
		JSONObject body = new JSONObject();
		try {
			// The phone goes in a POST body, not the path.
			body.put("phone", currentPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_POST, "/functions/phoneAvailable", new LinkedList<BasicNameValuePair>(), body) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message sendMessage = new Message();
				// arg1 is set before branching so every reply, success or failure, is tagged as
				// this check.
				sendMessage.arg1 = Constant.CHECK_PHONE_IS_REGISTER;
				if (code == 200){
					String data = bundle.getString("data");
					try {
						// obj carries the server's "available" flag as a Boolean; failure replies
						// carry false in obj, so receivers must test what before reading obj.
						boolean isRegister = new JSONObject(data).getBoolean("available");
						sendMessage.what = Constant.RESPOND_SUCCESSFUL;
						sendMessage.obj = isRegister;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					sendMessage.what = Constant.RESPOND_FAIL;
					sendMessage.obj = false;
				}
				mHandler.sendMessage(sendMessage);
			}
		};
		handler.start();
	}
	/*
	 * 修改用户信息
	 */
	public static void resetUserInfo(final Context mContext , String chooseData,int gender,final int type,String uId,final Handler mHandler){

		// Only one field is put, chosen by type; EDIT_SEX sends the int gender and ignores
		// chooseData, EDIT_REMOVE_EMAIL sends an empty email string, and any other type value
		// leaves the body empty.
		JSONObject body = new JSONObject();
		try {
			if(type == EDIT_AVATER){ //头像修改
				body.put("avatar", chooseData);
			}else if(type == EDIT_CITY){//城市修改
				body.put("city", chooseData);
			}else if(type == EDIT_NICKNAME){ //昵称修改
				body.put("nickname", chooseData);
			}else if(type == EDIT_SEX){ //性别修改
				body.put("gender", gender);
			}else if(type == EDIT_REMOVE_EMAIL){ //解绑邮箱
				body.put("email", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// PUT to /users/{uId}; rebindingPhone uses the same endpoint with a phone-only body.
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_PUT, "/users/"+uId, new LinkedList<BasicNameValuePair>(), body) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message sendMessage = new Message();
				sendMessage.arg1 = Constant.RESET_USER_INFO;
				if (code == 200){
					Gson gson = new Gson();
					String data = bundle.getString("data");
					// Success returns the updated user parsed from data; arg2 echoes type so the
					// receiver knows which field changed.
					UserMode uMode = gson.fromJson(data, UserMode.class);
					sendMessage.what = Constant.RESPOND_SUCCESSFUL;
					sendMessage.arg2 = type;
					sendMessage.obj = uMode;
				}else if (code == 400){
					String data = bundle.getString("data");
					try {
						JSONObject json = new JSONObject(data);
						JSONObject erros = json.getJSONObject("errors");
						String nickCheck = erros.getString("Nickname");
						if(nickCheck != null && nickCheck.equals("此昵称已存在！")){
							sendMessage.what = Constant.RESPOND_FAIL;
							sendMessage.obj = "亲，该昵称已存在，换一个吧~~";
						}else{
							sendMessage.what = Constant.RESPOND_FAIL;
							sendMessage.obj = "更新数据失败，请稍后再试";
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendMessage.what = Constant.RESPOND_FAIL;
						sendMessage.obj = "更新数据失败，请稍后再试";
					}
				}else{
					sendMessage.what = Constant.RESPOND_FAIL;
					sendMessage.obj = "更新数据失败，请稍后再试";
				}
				mHandler.sendMessage(sendMessage);
			}
		};
		handler.start();
	}
	
	/*
	 * 用户退出登录
	 */
	public static void Logout(final Context mContext , final Handler mHandler){
		// Posts to /users/logout with no body; arg1 is LOGIN_OUT on every reply.
		NetHandler logoutHandler = new NetHandler(mContext, NetHandler.METHOD_POST, "/users/logout", new LinkedList<BasicNameValuePair>(), null) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message sendMessage = new Message();
				sendMessage.arg1 = Constant.LOGIN_OUT;
				if (code == 200){
					sendMessage.what = Constant.RESPOND_SUCCESSFUL;
				}
				mHandler.sendMessage(sendMessage);
			}
		};
		logoutHandler.start();
	}
	
	/*
	 * 更改已绑定手机号码
	 */
	public static void rebindingPhone(final Context mContext , String uId,String phone,final Handler mHandler) {
		JSONObject body = new JSONObject();
		try {
			body.put("phone", phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sends only the new phone number in the PUT body, so other profile fields are not
		// included.
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_PUT, "/users/"+uId, new LinkedList<BasicNameValuePair>(), body) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				Message sendMessage = new Message();
				sendMessage.arg1 = Constant.RESET_PHONE;
				if (code == 200){
					sendMessage.what = Constant.RESPOND_SUCCESSFUL;
					sendMessage.obj = "修改成功";
				} else if(code == -100){
					sendMessage.what = Constant.RESPOND_FAIL;
					sendMessage.obj = "系统异常";
				}else{
					// For codes other than 200 and -100, the data text is searched for the
					// substring meaning the phone is already bound to another account; any other
					// text is reported as a system error.
					if(bundle.getString("data").contains("已绑定其他")){
						sendMessage.what = Constant.RESPOND_FAIL;
						sendMessage.obj = "该手机号已被绑定";
					}else{
						sendMessage.what = Constant.RESPOND_FAIL;
						sendMessage.obj = "系统异常";
					}
				}
				mHandler.sendMessage(sendMessage);
			}
		};
		handler.start();
	}

	/**
	 * Asks the server to send a confirmation mail for binding email to the user; nickname and
	 * userid go in the body with it.
	 */
	public static void bindEmail(final Context mContext , String email , String uId , String nickName , final Handler mHandler){
		JSONObject body = new JSONObject();
		try {
			body.put("email", email);
			body.put("nickname", nickName);
			body.put("userid", uId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_POST, "/functions/emailconfirm", new LinkedList<BasicNameValuePair>(), body) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				String data = bundle.getString("data");
				Message sendMessage = new Message();
				sendMessage.arg1 = Constant.BIND_EMAIL;
				try {
					// The result is judged from the "message" text, not from code: only the exact
					// sent-successfully text counts as success, and obj holds the server's message
					// either way.
					String message = new JSONObject(data).getString("message");
					sendMessage.obj = message;
					if(message.equals("发送成功")){
						sendMessage.what = Constant.RESPOND_SUCCESSFUL;
					}else{
						sendMessage.what = Constant.RESPOND_FAIL;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage.what = Constant.RESPOND_FAIL;
					sendMessage.obj = "发送失败，请稍后再试";
				}
				mHandler.sendMessage(sendMessage);
			}
		};
		handler.start();
	}
	/**
	 * Asks the server for the user's email binding state and reports it in arg2, with what set to
	 * success for every recognised state.
	 */
	public static void getBindEmailConfirm(final Context mContext , String uid , final Handler mHandler){
		JSONObject body = new JSONObject();
		try {
			body.put("userid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_POST, "/functions/bindconfirm", new LinkedList<BasicNameValuePair>(), body) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				String data = bundle.getString("data");
				try {
					String message = new JSONObject(data).getString("message");
					Message sendMessage = new Message();
					sendMessage.arg1 = Constant.BIND_EMAIL_CONFIRM;
					// Exact texts are tested before the '@' check, so a known status text is never
					// mistaken for a pending address; two different texts both map to
					// UNBIND_EMAIL.
					if(message.equals("邮箱已绑定")){
						sendMessage.what = Constant.RESPOND_SUCCESSFUL;
						sendMessage.arg2 = Constant.BINDED_EMAIL;
					}else if(message.equals("未申请绑定")||message.equals("邮箱未绑定")){
						sendMessage.what = Constant.RESPOND_SUCCESSFUL;
						sendMessage.arg2 = Constant.UNBIND_EMAIL;
					}else if(message.indexOf('@') != -1){
						// the server returns the pending e-mail address
						sendMessage.what = Constant.RESPOND_SUCCESSFUL;
						sendMessage.arg2 = Constant.BIND_UNCONFIRM_EMAIL;
						sendMessage.obj = message;
					}else {
						sendMessage.what = Constant.RESPOND_FAIL;
						sendMessage.obj = "系统异常，请稍后再试";
					}
					mHandler.sendMessage(sendMessage);
				} catch (JSONException e) {
					e.printStackTrace();
					// obtainMessage(what, arg1, arg2, obj) builds the same failure shape as the
					// other branch, with arg2 left at 0.
					mHandler.sendMessage(mHandler.obtainMessage(Constant.RESPOND_FAIL, Constant.BIND_EMAIL_CONFIRM, 0, "系统异常，请稍后再试"));
				}
			}
		};
		handler.start();
	}

	/**
	 * Looks up which of the given phone numbers belong to users: the query asks for id, phone,
	 * nickname, avatar and gender of users whose phone is in the list, with "relation" included
	 * and the caller's uid attached. phoneNums must not be null, since the loop below would throw
	 * outside the JSONException catch; an empty list sends an empty $in array.
	 */
	public static void synchoronousContacts(final Context mContext , String uId ,List<String> phoneNums,final Handler mHanlder){
		JSONObject body = new JSONObject();
		try {
			JSONObject fields = new JSONObject();
			fields.put("id", 1);
			fields.put("phone", 1);
			fields.put("nickname", 1);
			fields.put("avatar", 1);
			fields.put("gender", 1);
			// Each field set to 1 in "$fields" marks a field to return.
			body.put("$fields", fields);
			JSONArray array = new JSONArray();
			for (String temp : phoneNums) {
				array.put(temp);
			}
			JSONObject phoneJson = new JSONObject();
			phoneJson.put("$in", array);
			body.put("phone", phoneJson);
			body.put("include", "relation");
			body.put("userid", uId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String path = "/users?";
		try {
			// The whole query JSON becomes the query string, form-encoded: {"include":"relation"}
			// turns into %7B%22include%22%3A%22relation%22%7D.
			path += URLEncoder.encode(body.toString(),"UTF-8");
			NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_GET, path, new LinkedList<BasicNameValuePair>(), body) {

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					Message sendMessage = new Message();
					sendMessage.arg1 = Constant.SYNCHORONOUS_CONTACTS;
					if (code == 200){
						sendMessage.what = Constant.RESPOND_SUCCESSFUL;
						// obj is the raw JSON text of the reply; the receiver parses it.
						sendMessage.obj = data;
					}else{
						sendMessage.what = Constant.RESPOND_FAIL;
						sendMessage.obj = "系统异常请稍后再试";
					}
					mHanlder.sendMessage(sendMessage);
				}
			};
			handler.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server to send a password-reset mail to the given address.
	 */
	public static void resetPasswordByEmail(final Context mContext , String email , final Handler mHandler){
		JSONObject body = new JSONObject();
		try {
			body.put("email",email);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_POST, "/functions/resetPsw", new LinkedList<BasicNameValuePair>(), body) {
			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				String data = bundle.getString("data");
				Message sendMessage = new Message();
				try {
					// obj is always the server's message; the email-not-bound text and any unknown
					// text are both failures, and only the exact sent-successfully text is
					// success.
					String message = new JSONObject(data).getString("message");
					sendMessage.arg1 = Constant.RESET_PASSWORD_BY_EMAIL;
					sendMessage.obj = message;
					if(message.equals("该邮箱未绑定养啦账户")){
						sendMessage.what = Constant.RESPOND_FAIL;
					} else if (message.equals("发送成功")) {
						sendMessage.what = Constant.RESPOND_SUCCESSFUL;
					} else {
						sendMessage.what = Constant.RESPOND_FAIL;
					}
					mHandler.sendMessage(sendMessage);
				} catch (JSONException e) {
					e.printStackTrace();
					// When data is not JSON with a "message" string, a short send-failed text is
					// reported instead.
					mHandler.sendMessage(mHandler.obtainMessage(Constant.RESPOND_FAIL, Constant.RESET_PASSWORD_BY_EMAIL, 0, "发送失败"));
				}
				System.out.println("reset>>>>>>>>>>>>>>>>>>"+data);
			}
		};
		handler.start();
	}

	public static void getPhoneVerify(final Context mContext , String mPhone,final String type,final Handler mHandler){
		JSONObject reqBody= new JSONObject();
		try {
			// The server makes the code and texts it to the phone; the user types it back and the
			// server checks it on register or reset, so it never reaches the app.
			reqBody.put("mobile", mPhone);
			// type is passed through unchanged; the reply is tagged REGISTER_GET_PHONE_VERIFY
			// whatever type was given, so receivers cannot tell requests apart by arg1.
			reqBody.put("type", type);
			NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_POST, "/functions/checkCodeSend", new LinkedList<BasicNameValuePair>(), reqBody) {
				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					Message sendMessage = new Message();
					try {
						JSONObject json = new JSONObject(data);
						// Only the exact text "success" counts; any other message, or data that is
						// not JSON, yields the same send-failed text.
						String reslut = (String) json.get("message");
						if (reslut.equals("success")) {
							sendMessage.what = Constant.RESPOND_SUCCESSFUL;
							sendMessage.arg1 = Constant.REGISTER_GET_PHONE_VERIFY;
						} else {
							sendMessage.what = Constant.RESPOND_FAIL;
							sendMessage.obj = "发送失败，请稍后再试";
							sendMessage.arg1 = Constant.REGISTER_GET_PHONE_VERIFY;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendMessage.what = Constant.RESPOND_FAIL;
						sendMessage.obj = "发送失败，请稍后再试";
						sendMessage.arg1 = Constant.REGISTER_GET_PHONE_VERIFY;
					}
					mHandler.sendMessage(sendMessage);
				}
			};
			handler.start();
		} catch (Exception e) {
		}
	}
}
