/*
 * Builds and starts the feed, comment, like, favourite and share requests, each through one
 * NetHandler whose handleRsp turns the reply Bundle into a tagged Message. Queries take one of
 * three forms. getFavFeedList and getFeedsByBabyId put filters, $sort, $skip, $limit and include
 * into a JSON object and URL-encode it after '?'. getMovement and getSquareList pass a name-value
 * list with a fixed size of 10 and a start offset. The rest put ids straight into the path.
 * shareFeed, upFeed and collectFeed also parse the 200 body before choosing success or failure.
 */
package com.rallezo.perfectbaby.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallezo.perfectbaby.utils.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same pattern as BabyHttp: one NetHandler request per call, and a Message back whose what is
 * success only for code 200. arg1 tags the request, and some list calls also mark first page
 * versus later page. cancleFavFeed and cancleCollectFeed share the tag CANCLE_FAV_FEED, and
 * getFeedByFeedId reuses the tag GET_FEED of getFeedsByBabyId.
 */
public class FeedHttp {

	/**
	 * 获取收藏列表
	 */
	public static void getFavFeedList(Context mContext, String userId,
			final int skip, final int maxSize, final Handler mHandler) {

		List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("userId", userId));
		param.add(new BasicNameValuePair("include", "user,comment,like"));
		param.add(new BasicNameValuePair("$limit", String.valueOf(maxSize)));
		param.add(new BasicNameValuePair("$skip", String.valueOf(skip)));

		// The query actually sent is this JSON object, URL-encoded as UTF-8 after "/favorfeeds?".
		// createdAt -1 orders it newest first. $limit and $skip go in as strings here, while
		// getFeedsByBabyId puts them in as numbers.
		String encodeParam = new String();
		JSONObject paramObject = new JSONObject();
		JSONObject sortObject = new JSONObject();
		try {
			sortObject.put("createdAt", -1);
			paramObject.put("$sort", sortObject);
			paramObject.put("userId", userId);
			paramObject.put("include", "user,comment,like");
			paramObject.put("$limit", String.valueOf(maxSize));
			paramObject.put("$skip", String.valueOf(skip));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			// If encoding fails, encodeParam stays empty and the path is just "/favorfeeds?".
			encodeParam = URLEncoder.encode(paramObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		NetHandler hanlder = new NetHandler(mContext, NetHandler.METHOD_GET,
				"/favorfeeds?" + encodeParam, new LinkedList<BasicNameValuePair>(), null) {

			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");

				Message message = new Message();
				message.arg1 = Constant.GET_FAV_LIST;

				if (code == 200) {

					String data = bundle.getString("data");
					message.what = Constant.RESPOND_SUCCESSFUL;
					// maxSize must not be zero, or this division throws inside the reply callback.
					// With integer division, any skip below maxSize gives 0 and arg2 GET_FAV_LIST,
					// e.g. skip 5 with maxSize 10. Skip 20 with maxSize 10 gives 2 and arg2
					// LOADING_MORE_FAV_LIST.
					if ((skip / maxSize) != 0) {
						message.arg2 = Constant.LOADING_MORE_FAV_LIST;
					} else {
						message.arg2 = Constant.GET_FAV_LIST;
					}

					message.obj = data;

				} else {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "加载失败";
				}
				mHandler.sendMessage(message);
			}

		};
		hanlder.start();
	}

	/**
	 * 取消收藏
	 */
	public static void cancleFavFeed(Context mContext, final String id,
			final Handler mHandler) {

		// The path takes the favourite record id, and on success obj echoes it. cancleCollectFeed
		// deletes on the same path family and uses the same arg1 tag.
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_DELETE,
				"/favorfeeds/" + id, new LinkedList<BasicNameValuePair>(), null) {

			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");

				Message message = new Message();
				message.arg1 = Constant.CANCLE_FAV_FEED;

				if (code == 200) {
					message.what = Constant.RESPOND_SUCCESSFUL;
					message.obj = id;
				} else {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "取消收藏失败";
				}

				mHandler.sendMessage(message);

			}

		};
		handler.start();
	}

	/**
	 * 发送消息
	 * 
	 * @param mContext
	 * @param mHandler
	 */

	public static void sendFeed(Context mContext, final int feedType,
			String contentText,String babyId, String location,boolean isNotPrivate, List<String> urls,
			double moment,  boolean ispublic,
			final int duration, final Handler mHandler) {

		// location must not be null, since equals is called on it. When it equals the fixed option
		// string, the location key is left out of the body.
		JSONObject feed = new JSONObject();
		try {

			feed.put("baby", babyId);
			feed.put("type", feedType);
			feed.put("text", contentText);
			feed.put("private", isNotPrivate);
			if(!location.equals("不显示当前位置")){
				feed.put("location", location);
			}
			
			
			// Only voice feeds carry a duration.
			if(feedType==Constant.EVENT_VOICE){
				feed.put("duration", duration);
			}
			
			
			feed.put("moment", moment);

			// The urls are copied in order into a JSON array. A null or empty list leaves the urls
			// key out entirely.
			if (urls != null && urls.size() > 0) {
				JSONArray urlArray = new JSONArray();
				for (int i = 0; i < urls.size(); i++) {
					urlArray.put(i, urls.get(i));
				}
				feed.put("urls", urlArray);
			}
			feed.put("ispublic", ispublic);

			System.out.println("feed json>>>>>>>>>>>>>>>>>>>>>>>>>>>"
					+ feed.toString());

			// The request is created inside the try, so a JSONException while building the body
			// means no POST and no reply message.
			NetHandler handler = new NetHandler(mContext,
					NetHandler.METHOD_POST, "/feeds",
					new LinkedList<BasicNameValuePair>(), feed) {

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");

					Message message = new Message();
					// Types other than note, photo, video and voice leave arg1 at 0. The reply carries
					// no obj in either the success or the failure case.
					if(feedType==Constant.EVENT_NOTE){
						message.arg1 = Constant.SEND_TEXT_FEED;
					}else if(feedType==Constant.EVENT_PHOTO){
						message.arg1 =Constant.SEND_IMAGE_FEED;
					}else if(feedType==Constant.EVENT_VIDEO){
						message.arg1= Constant.SEND_VIDEO_FEED;
					}else if(feedType==Constant.EVENT_VOICE){
						message.arg1 = Constant.SEND_VOICE_FEED;
					}
					
					if (code == 200) {
						
						message.what = Constant.RESPOND_SUCCESSFUL;
					} else {
						message.what = Constant.RESPOND_FAIL;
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
	 * 获取宝宝的动态数据
	 * 
	 * @param mContext
	 * @param babyId
	 * @param startFeedIndex
	 * @param maxfeeds
	 * @param mHandler
	 */
	public static void getFeedsByBabyId(Context mContext,String babyId, 
			String userID, final int startFeedIndex,int maxfeeds,
			final Handler mHandler) {
		// The query object filters by owner and baby, pages with $skip and $limit, sorts by moment
		// descending and asks for user, comment, like and favor to be embedded. For example,
		// startFeedIndex 20 with maxfeeds 10 skips 20 items and returns at most 10. The whole
		// object is URL-encoded after "/feeds?".
		JSONObject object = new JSONObject();

		try {
			object.put("owner", userID);
			object.put("baby", babyId);
			object.put("$skip", startFeedIndex);
			object.put("$limit", maxfeeds);

			JSONObject sort = new JSONObject();
			sort.put("moment", -1);
			object.put("$sort", sort);
			
			object.put("include", "user,comment,like,favor");

			String uri = "/feeds?";
			uri = uri
					+ URLEncoder.encode(object.toString(),
							"UTF-8");

			NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_GET,
					uri, new LinkedList<BasicNameValuePair>(), null) {

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					

					String data = bundle.getString("data");

				
					Message message = new Message();
					message.arg1 = Constant.GET_FEED;
					
					// arg2 is GET_FEED for the first page (index 0) and GET_MORE_FEED for later
					// pages, on success and failure alike.
					if(startFeedIndex==0){
						message.arg2 = Constant.GET_FEED;
					}else{
						message.arg2 = Constant.GET_MORE_FEED;
					}
					
					if (code == 200) {

						message.what=Constant.RESPOND_SUCCESSFUL;
						
						message.obj = data;

					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "加载失败，请稍后再试.....";
					}

					mHandler.sendMessage(message);

				}

			};

			handler.start();

		} catch (JSONException e) {
			// Either exception is caught before handler.start(), so no request goes out and
			// mHandler receives nothing.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 分享
	 * 
	 * @param mContext
	 * @param id
	 * @param mHandler
	 */
	public static void shareFeed(Context mContext, String id,
			final Handler mHandler) {

		// The feed id is concatenated into the query string unencoded.
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_GET,
				"/share2/generate?feedId=" + id,
				new LinkedList<BasicNameValuePair>(), null) {

			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");

				Message message = new Message();
				message.arg1 = Constant.SHARE;

				if (code == 200) {
					message.what = Constant.RESPOND_SUCCESSFUL;
					try {
						// On a 200 reply, "data" must be a JSON object with a "url" field, and obj
						// becomes that url. If parsing fails, the message is still sent with what
						// RESPOND_SUCCESSFUL and obj null.
						String shareUrl = new JSONObject(bundle.getString("data")).getString("url");
						message.obj = shareUrl;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "分享失败，请稍后再试";
				}
				mHandler.sendMessage(message);

			}

		};
		handler.start();
	}
	/**
	 * 删除动态
	 * @param mContext
	 * @param feedid
	 * @param mHandler
	 */
	public static void deleteFeed(Context mContext,final String feedid,
			final Handler mHandler){
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_DELETE, "/feeds/"+feedid, new LinkedList<BasicNameValuePair>(), null){

			@Override
			public void  handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				
				Message message = new Message();
				message.arg1 =Constant.DELETE_FEED;
				if(code==200){
					message.what = Constant.RESPOND_SUCCESSFUL;
					// The reply body is ignored, and obj echoes feedid for the receiver.
					message.obj = feedid;
				}else{
					message.what=Constant.RESPOND_FAIL;
					message.obj = "删除失败，请稍后再试";
				}
				mHandler.sendMessage(message);
			}
			
		};
		handler.start();
	}

	/**
	 * 发送评论
	 * 
	 * @param context
	 * @param loginUserId
	 * @param loginUserName
	 * @param content
	 * @param id
	 * @param mHandler
	 */
	public static void sendComment(Context context,
			final String loginUserId, final String loginUserName,
			String content, String id,String commentTo,String toname, final Handler mHandler) {
		// The body nests the sender as user {id, nickname} next to feedId, content and type
		// "text". toComment is added only when commentTo is non-empty, while toname is put in
		// either case.
		JSONObject commentObject = new JSONObject();
		try {
			commentObject.put("feedId", id);

			JSONObject user = new JSONObject();
			user.put("id", loginUserId);
			user.put("nickname", loginUserName);

			commentObject.put("user", user);
			commentObject.put("content", content);
			commentObject.put("type", "text");

			if (commentTo != null && !commentTo.isEmpty()) {
				commentObject.put("toComment", commentTo);
			}
			commentObject.put("toname", toname);

			NetHandler handler = new NetHandler(context, NetHandler.METHOD_POST, "/comments", new LinkedList<BasicNameValuePair>(), commentObject){

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					
					Message message = new Message();
					message.arg1 = Constant.SEND_COMMENTS;
					if(code==200){
						message.what = Constant.RESPOND_SUCCESSFUL;
						// On success obj is the server's "data" string, unparsed.
						message.obj = data;
					}else{
						message.what = Constant.RESPOND_FAIL;
						message.obj = "发送评论失败，请稍后再试";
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
	 * 删除评论
	 * @param mContext
	 * @param commentId
	 */
	public static void deleteComment(Context mContext,final String commentId,Handler mHandler){
		
		NetHandler hanlder = new NetHandler(mContext, NetHandler.METHOD_DELETE, "/comments/"+commentId, new LinkedList<BasicNameValuePair>(), null){

			@Override
			public void handleRsp(Message msg) {
				
				int code = msg.getData().getInt("code");
				
				Message message = new Message();
                message.arg1 = Constant.DELETE_COMMENT;
                
                if(code==200){
                	message.what =Constant.RESPOND_SUCCESSFUL;
                	// obj echoes commentId because the reply body is not read.
                	message.obj = commentId;
                }else{
                	message.what = Constant.RESPOND_FAIL;
                	message.obj = "删除失败，请稍后再试";
                }
                mHandler.sendMessage(message);
				
			}
			
		};
		hanlder.start();
		
	}
	
	/**
	 * 点赞
	 * 
	 * @param mContext
	 * @param feedId
	 * @param mHandler
	 */
	public static void upFeed(Context mContext, final String feedId,
			final Handler mHandler) {

		JSONObject upObject = new JSONObject();
		try {
			upObject.put("feedId", feedId);

			NetHandler handler = new NetHandler(mContext,
					NetHandler.METHOD_POST, "/feedup",
					new LinkedList<BasicNameValuePair>(), upObject) {

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					
					System.out.println("up response>>>>>>>>>>>>>>>" + data);

					Message message = new Message();
					message.arg1 = Constant.UP_FEED;
					if (code == 200) {
						try {
							// A 200 reply may still report a prior like. If "data" parses to an
							// object with a "message" key, the result is RESPOND_FAIL with a fixed
							// text. If "data" does not parse, what and obj keep their defaults and
							// the message is still sent.
							if (new JSONObject(data).has("message")) {
								message.what = Constant.RESPOND_FAIL;
								message.obj = "已赞";
							} else {
								message.what = Constant.RESPOND_SUCCESSFUL;
								message.obj = data;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "点赞失败，请稍后再试";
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
	 * 取消点赞
	 * 
	 * @param mContext
	 * @param feedId
	 * @param likeid
	 * @param mHandler
	 */
	public static void cancleUpFeed(Context mContext, final String feedId,
			final String likeid, final Handler mHandler) {

		JSONObject upObject = new JSONObject();
		try {
			upObject.put("feedId", feedId);

			// The DELETE path takes the like record id, and the feedId body is still handed to
			// NetHandler. On success obj echoes likeid.
			NetHandler handler = new NetHandler(mContext,
					NetHandler.METHOD_DELETE, "/feedup/"+likeid,
					new LinkedList<BasicNameValuePair>(), upObject) {

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");
					System.out.println("cancle up response>>>>>>>>>>>>>>>" + code+">>>>>data>>>"+data);

					Message message = new Message();
					message.arg1 = Constant.CANCLE_UP_FEED;
					if (code == 200) {
						message.what = Constant.RESPOND_SUCCESSFUL;
						message.obj = likeid;
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "取消点赞失败，请稍后再试";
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
	 * 通过feedid来获取动态详细信息
	 * @param mContext
	 * @param feedId
	 * @param mHandler
	 */
	public static void getFeedByFeedId(Context mContext,String feedId,
			final Handler mHandler){
		// include is written straight into the path. arg1 reuses GET_FEED and arg2 stays 0, so
		// this reply differs from a getFeedsByBabyId page only by arg2.
		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_GET, "/feeds/"+feedId+"?include=user,comment,like,favor", new LinkedList<BasicNameValuePair>(), null){

			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				
				Message message = new Message();
				message.arg1 = Constant.GET_FEED;
				if(code==200){
					String data = bundle.getString("data");
					message.what = Constant.RESPOND_SUCCESSFUL;
					message.obj = data;
				}else{
					message.what = Constant.RESPOND_FAIL;
					message.obj = "加载失败，请稍后再试";
				}
				mHandler.sendMessage(message);
			}
			
		};
		handler.start();
	}
	
	/**
	 * 动态
	 * 
	 * @param mContext
	 * @param userID
	 * @param startIndex
	 * @param mHandler
	 */
	public static void getMovement(final Context mContext, final String userID,
			final int startIndex, final Handler mHandler) {
		// Paging goes through the name-value list passed to NetHandler: a page size of 10 and
		// start as the offset. For example, startIndex 10 asks for the second page and yields
		// GET_MORE_FEED.
		List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("userId", userID));
		param.add(new BasicNameValuePair("size", "10"));
		param.add(new BasicNameValuePair("start", String.valueOf(startIndex)));

		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_GET,
				"/feeds/timeline2", param, null) {

			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				String data = bundle.getString("data");

				Message message = new Message();

				// Here the page marker goes in arg1 on both branches, not in arg2 as in
				// getFeedsByBabyId and getSquareList.
				if (code == 200) {

					message.what = Constant.RESPOND_SUCCESSFUL;
					if (startIndex==0) {
						message.arg1 = Constant.GET_FEED;
					} else {
						message.arg1 = Constant.GET_MORE_FEED;
					}
                    message.obj = data;
				} else {
					
					message.what = Constant.RESPOND_FAIL;
					if (startIndex==0) {
						message.arg1 = Constant.GET_FEED;
					} else {
						message.arg1 = Constant.GET_MORE_FEED;
					}
					message.obj = "获取失败，请稍后再试";
				}
				mHandler.sendMessage(message);
			}
		};
		handler.start();
	}

	/**
	 * 添加到收藏
	 * 
	 * @param mContext
	 * @param feedId
	 * @param type
	 * @param mHandler
	 */
	public static void collectFeed(final Context mContext, final String feedId,int type,
			final Handler mHandler) {

		// feedType is sent with feedId. The outer catch takes any Exception, so a failure while
		// building or starting the request is only printed, and no message is sent.
		JSONObject favObject = new JSONObject();
		try {
			favObject.put("feedId", feedId);
			favObject.put("feedType", type);

			NetHandler handler = new NetHandler(mContext,
					NetHandler.METHOD_POST, "/favorfeeds",
					new LinkedList<BasicNameValuePair>(), favObject) {

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String data = bundle.getString("data");

					Message message = new Message();
					message.arg1 = Constant.FAV_FEED;

					if (code == 200) {

						JSONObject object;
						try {

							object = new JSONObject(data);

							// As in upFeed, a "message" key in a 200 reply means the feed was
							// already collected, and the result is reported as RESPOND_FAIL with a
							// fixed text.
							if (object.has("message")) {

								message.what = Constant.RESPOND_FAIL;
								message.obj = "已收藏";
							} else {
								message.what = Constant.RESPOND_SUCCESSFUL;
								message.obj = data;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "收藏失败，请稍后再试";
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
	 * 取消收藏
	 * @param mContext
	 * @param feedId
	 * @param favid
	 * @param mHandler
	 */
	public static void cancleCollectFeed(Context mContext, final String feedId,
			final String favid, final Handler mHandler) {

		JSONObject upObject = new JSONObject();
		try {
			upObject.put("feedId", feedId);

			// The path takes favid, and on success obj echoes favid. arg1 is CANCLE_FAV_FEED, the
			// same tag as cancleFavFeed.
			NetHandler handler = new NetHandler(mContext,
					NetHandler.METHOD_DELETE, "/favorfeeds/"+favid,
					new LinkedList<BasicNameValuePair>(), upObject) {

				@Override
				public void handleRsp(Message msg) {
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");

					Message message = new Message();
					message.arg1 = Constant.CANCLE_FAV_FEED;
					if (code == 200) {
						message.what = Constant.RESPOND_SUCCESSFUL;
						message.obj = favid;
					} else {
						message.what = Constant.RESPOND_FAIL;
						message.obj = "取消收藏失败，请稍后再试";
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
	 * 获取广场数据
	 * @param mContext
	 * @param tag
	 * @param start
	 * @param mHandler
	 */
	public static void getSquareList(final Context mContext,final int tag, 
			final int start,final Handler mHandler){
		
		List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
		// tag 1 asks for "new"; any other value asks for "hot". arg1 below follows the same split,
		// SQUARE_NEWWST_LIST for 1 and SQUARE_HOTTEST_LIST otherwise.
		if(tag==1){
			param.add(new BasicNameValuePair("tag", "new"));
		}else{
			param.add(new BasicNameValuePair("tag", "hot"));
		}

		// The page size is fixed at 10, and start is the item offset.
		param.add(new BasicNameValuePair("size", "10"));
		param.add(new BasicNameValuePair("start", String.valueOf(start)));

		NetHandler handler = new NetHandler(mContext, NetHandler.METHOD_GET,
				"/feeds/publicline/nouser", param, null) {

			@Override
			public void handleRsp(Message msg) {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				String data = bundle.getString("data");

				Message message = new Message();
				
				if (tag==1) {
					message.arg1 = Constant.SQUARE_NEWWST_LIST;
				} else {
					message.arg1 = Constant.SQUARE_HOTTEST_LIST;
				}

				// The page marker in arg2 is set only on success, with start 0 giving GET_FEED. A
				// failure leaves arg2 at 0, while arg1 still names the list.
				if (code == 200) {
					message.what = Constant.RESPOND_SUCCESSFUL;

					if (start==0) {
						message.arg2 = Constant.GET_FEED;
					} else {
						message.arg2 = Constant.GET_MORE_FEED;
					}

					message.obj = data;

				} else {
					message.what = Constant.RESPOND_FAIL;
					message.obj = "加载失败，请稍后再试";
				}
				mHandler.sendMessage(message);

			}
		};

		handler.start();
		
		
	}

}
