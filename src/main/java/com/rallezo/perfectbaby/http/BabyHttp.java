/*
 * Sends the baby CRUD requests: POST /baby to add, GET /baby?owner= to list, DELETE /baby/{id} to
 * remove and PUT /baby/{id} to edit. Each static method builds one NetHandler with the context,
 * HTTP method, path and an optional JSON body, then calls start(). The overridden handleRsp reads
 * "code" and "data" from the reply Bundle and posts a new Message to the caller's Handler. In that
 * Message, arg1 names the operation and what is RESPOND_SUCCESSFUL only for code 200, otherwise
 * RESPOND_FAIL. obj holds the payload, an echoed id or a fixed error text, so the receiver must
 * check arg1 and what before reading obj.
 */
package com.rallezo.perfectbaby.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallezo.perfectbaby.utils.Constant;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyHttp {

	/**
	 * 新增宝宝
	 */
	public static void addBaby(Context mContext, String babyname,
			String birthday, int sex,int parentSex, String babyHeadiconUrl,
			final Handler mHandler) {

		// The POST body holds gender, birthday, name, avatar and ownersex. A JSONException here is
		// only printed, and the request is still started with whatever fields were put before the
		// failure.
		JSONObject object = new JSONObject();

		try {
			object.put("gender", sex);
			object.put("birthday", birthday);
			object.put("name", babyname);
			object.put("avatar", babyHeadiconUrl);
			object.put("ownersex", parentSex);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetHandler handler = new NetHandler(mContext,
				NetHandler.METHOD_POST, "/baby", new LinkedList<BasicNameValuePair>(),
				object) {

			@Override
			public void handleRsp(Message msg) {
				Bundle mBundler = msg.getData();
				int code = mBundler.getInt("code");

				Message message = new Message();
				message.arg1 = Constant.ADD_BABY;
				
				if(code==200){
					message.what = Constant.RESPOND_SUCCESSFUL;
					// On success obj is the raw "data" value as stored in the Bundle, not turned
					// into a String as in getUsersBaby.
					message.obj = mBundler.get("data");
				}else{
					message.what = Constant.RESPOND_FAIL;
					message.obj = "保存失败，稍后再试";
				}

				mHandler.sendMessage(message);
			}
		};

		handler.start();

	}
	
	/**
	 * 获取用户的宝贝数据
	 */
	public static void getUsersBaby(Context mContext,String uid,final Handler mhandler){
		
		// uid is concatenated into the query without URL encoding.
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_GET, "/baby?owner="+uid, new LinkedList<BasicNameValuePair>(), null){

			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				
				Message message = new Message();
				message.arg1 = Constant.LOGIN_GET_USER_BABYS;
				
				if(code==200){
					// Here obj becomes a String through toString(), so a 200 reply must carry a
					// "data" entry or this line throws inside the callback.
					String data = bundle.get("data").toString();
					message.what = Constant.RESPOND_SUCCESSFUL;
					message.obj = data;
				}else{
					message.what = Constant.RESPOND_FAIL;
					message.obj = "系统异常，请稍后再试";
				}
				mhandler.sendMessage(message);
			}
			
			
			
		};
		
		handler.start();
		
	}
	
	/**
	 * 删除宝宝
	 */
	public static void deleteBaby(Context mContext,final String babyId,final Handler mHandler){

		String uri = "/baby/"+babyId;
		NetHandler handler=new NetHandler(mContext, NetHandler.METHOD_DELETE, uri, new LinkedList<BasicNameValuePair>(), null){

			@Override
			public void handleRsp(Message msg) {
			    Bundle bundle = msg.getData();
			    int code = bundle.getInt("code");
			    
			    Message message = new Message();
			    message.arg1 = Constant.DELETE_BABY;
			    
			    if(code==200){
			    	message.what = Constant.RESPOND_SUCCESSFUL;
			    	// The reply body is not read; obj echoes the babyId captured from the call, so
			    	// the receiver knows which baby the result belongs to.
			    	message.obj = babyId;
			    }else{
			    	message.what = Constant.RESPOND_FAIL;
			    	message.obj = "删除失败";

			    }
			    mHandler.sendMessage(message);
			    
			}
			
		};
		
		handler.start();
		
	}
	
	/**
	 * 修改宝宝信息
	 */
    public static void modifyBabyInfo(Context mContext,String babyid,String babyname,
			String birthday, int sex,String babyHeadiconUrl,final Handler mHandler){
    	JSONObject object = new JSONObject();
    	
    	
    	// The NetHandler is built and started inside the try, so if any put throws, no request is
    	// sent and mHandler gets no message. ownersex is not part of this body, unlike addBaby.
    	try {
			object.put("gender", sex);
			object.put("birthday", birthday);
			object.put("name", babyname);
			object.put("avatar", babyHeadiconUrl);
			
			
			String uri = "/baby/"+babyid;
			NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_PUT,uri, new LinkedList<BasicNameValuePair>(), object){

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					
					Message message = new Message();
					message.arg1 = Constant.MODIFY_BABY_INFO;
					
					if(code==200){
						message.what = Constant.RESPOND_SUCCESSFUL;
						message.obj = bundle.get("data");
						
					}else{
						message.what = Constant.RESPOND_FAIL;
						message.obj = "保存失败，稍后再试";
					}
					
					mHandler.sendMessage(message);
				}
				
			};
			handler.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}  
    	
    }
    
    

}
