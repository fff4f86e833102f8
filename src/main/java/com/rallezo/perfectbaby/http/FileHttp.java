/*
 * Sends one local file path to the server through a NetHandler and turns the reply into a single
 * Message for the caller's Handler. handleRsp reads "code" and "data" from the response Bundle. A
 * 200 reply must carry a JSON array whose first object has a "url". Any other code, or a body that
 * fails to parse, becomes RESPOND_FAIL with a text the UI can show.
 */
package com.rallezo.perfectbaby.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallezo.perfectbaby.common.MultipartEntityWithProgressBar;
import com.rallezo.perfectbaby.utils.Constant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one file to "/file" and reports to mHandler with arg1 UPLOAD_FILE_IMAGE and arg2 set to
 * fileType, so the receiver can tell which kind of upload finished.
 */
public class FileHttp {

	public static void uploadSourceFile (Context mContext, String path, final int fileType, final Handler mHandler) {
		List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("filename",path));
		
		// Only EVENT_PHOTO, EVENT_VIDEO and EVENT_VOICE map to a filetype; any other value sends the
		// filename alone.
		if (fileType == Constant.EVENT_PHOTO) {
			param.add(new BasicNameValuePair("filetype", "image"));
		} else if (fileType == Constant.EVENT_VIDEO) {
			param.add(new BasicNameValuePair("filetype", "video"));
		} else if (fileType == Constant.EVENT_VOICE) {
			param.add(new BasicNameValuePair("filetype", "audio"));
		}
		
		// The path goes only as the "filename" parameter, and the JSON body argument is null for
		// this upload mode.
		NetHandler netHandlerUploadFile = new NetHandler(mContext, NetHandler.METHOD_UPLOAD_FILE, "/file", 
				param, null) {

			@Override
			public void handleRsp(Message msg) {
				Message message = new Message();
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				// arg1 and arg2 are set before the branch, so success and both failure paths carry
				// them.
				message.arg1 = Constant.UPLOAD_FILE_IMAGE;
				message.arg2 = fileType;
				// Only 200 counts as success; for example a body of [{"url":"x"}] yields what
				// RESPOND_SUCCESSFUL and obj "x".
				if (code == 200) {
					String result = bundle.getString("data");
					
					try {
						JSONArray resultArray = new JSONArray(result);
						JSONObject resultObject = resultArray.getJSONObject(0);
						String data = resultObject.getString("url");
						message.what = Constant.RESPOND_SUCCESSFUL;
						message.obj = data;
					} catch (JSONException e) {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "头像更新失败，请稍后再试";
						e.printStackTrace();
					}
				} else {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "文件上传失败，请稍后再试";
				}
				mHandler.sendMessage(message);
			}
		};
		if (fileType == Constant.EVENT_VIDEO) {
			netHandlerUploadFile.setUploadListener(new MultipartEntityWithProgressBar.WriteListener() {

				@Override
				public void registerWrite(long length_now, long length_all) {
					double percent = length_now * 1.0 / length_all;
				}
			});
		}
		// Nothing is sent until start(); the optional listener is attached before it.
		netHandlerUploadFile.start();
	}
	
}
