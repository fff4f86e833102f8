/*
 * Profile-tab fragment that shows either the logged-in user's panel or login and register buttons.
 * AfterViews loads the last login user. For a logged-in user it reads the friend-message count
 * from the arguments set in getFragment, toggles the red badge, and waits for a layout pass to
 * measure the avatar container. That measurement reaches mHandler as a Float, sets headiconWidth
 * and triggers refreshUserInfo, which sizes the avatar and then downloads it or draws a
 * gender-based circle icon. Click methods open detail activities; onActivityResult reloads the
 * user or clears the badge and notifies the host through MineFragmentListener.
 */
package com.rallezo.perfectbaby.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.AccountSaveActivity;
import com.rallezo.perfectbaby.FavActivity;
import com.rallezo.perfectbaby.FriendsActivity;
import com.rallezo.perfectbaby.LoginActivity;
import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.RegisterActivity;
import com.rallezo.perfectbaby.SettingActivity;
import com.rallezo.perfectbaby.UserInfoActivity;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.RecommenditionDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressLint("NewApi")
@EFragment(R.layout.fragment_mine)
public class MineFragment extends Fragment {
	
	/**
	 * Request code for the user-info and account-security screens; onActivityResult compares
	 * resultCode, not requestCode, against this value.
	 */
	public static final int UserInfo = 16;
	UserMode user;
	MineFragmentListener callback;
	/**
	 * Friend-message count from the arguments; it is passed to FriendsActivity and set to 0 once
	 * the badge is cleared.
	 */
	int TotalMessage;
	@ViewById TextView tv_safe_text,tv_name;
	@ViewById ImageView iv_mine_avater;
	@ViewById
	LinearLayout ll_head_icon;
	@ViewById
	LinearLayout ll_friends,ll_safe,ll_setting,ll_tuijian,ll_fav,ll_mine_unlogin,ll_mine_login;
	@ViewById
	View view_friend_red_circle;
	@ViewById Button btn_mine_go_register,btn_mine_go_login;
	@ViewById RelativeLayout rl_bg;
	/**
	 * Avatar side length in pixels; it is 0 until the handler receives the layout measurement.
	 */
	int headiconWidth;
	@Bean UserModeDB userDB;
	
	RecommenditionDialog recomendionDialog;
	
	/**
	 * The no-argument constructor binds this handler to the Looper of the thread that constructs
	 * the fragment.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			int what = msg.what;
			// GET_HEAD_ICON_WIDTH_HEIGHT carries the avatar size as a Float, posted by the layout
			// listener in AfterViews.
			if(what == Constant.GET_HEAD_ICON_WIDTH_HEIGHT){
				float temp =(Float) msg.obj;
				headiconWidth = (int)temp;
				refreshUserInfo();
			}
			if(what==Constant.RESPOND_SUCCESSFUL){
				// The same handler is given to the recommendation dialog. A success with arg1
				// SHARE_SUCCESSFUL shows a share toast, and a failure shows the String in obj.
				if(msg.arg1 == Constant.SHARE_SUCCESSFUL){
					showToast("分享成功");
				}
			}else if(what==Constant.RESPOND_FAIL){
				String message = (String)msg.obj;
				showToast(message);
			}
			
			super.handleMessage(msg);
		};
	};
	
	/**
	 * The count travels in the arguments under "friendMessageTotal"; MineFragment_ is returned
	 * because injection happens only in the subclass.
	 */
	public static MineFragment getFragment(Context mContext,int totalNewFriendMessage) {
		MineFragment_ fragment = new MineFragment_();
		Bundle bundle = new Bundle();
		bundle.putInt("friendMessageTotal", totalNewFriendMessage);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	protected int getTotalFriendsMessage(){
		// Relies on the bundle set by getFragment; if the key is absent, getInt returns 0 and the
		// badge stays hidden.
		return getArguments().getInt("friendMessageTotal");
	}
	
	@AfterViews
	public void AfterViews(){
		
		user = userDB.getLastLoginUser();
		if(user!=null&&user.isLogin()){
			ll_mine_login.setVisibility(View.VISIBLE);
			ll_mine_unlogin.setVisibility(View.GONE);
			// The host activity must implement MineFragmentListener or this cast throws. callback
			// is set only for a logged-in user, yet onActivityResult uses it for result
			// REFRESH_FRIEND_MESSAGE_STATE.
			callback = (MineFragmentListener)getActivity();
			
			TotalMessage = getTotalFriendsMessage();
			
			if(TotalMessage > 0){
				view_friend_red_circle.setVisibility(View.VISIBLE);
			}else{
				view_friend_red_circle.setVisibility(View.INVISIBLE);
			}
			// The container's height is known only after layout, so the listener removes itself on
			// its first call and fires once; removeGlobalOnLayoutListener is the older name used
			// below API 16.
			ViewTreeObserver observer = ll_head_icon.getViewTreeObserver(); // 取得observer
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		                ll_head_icon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		            } else {
		                ll_head_icon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		            }
					
					// The avatar side is 65% of the container height; for example, a 200 px
					// container gives 130.0f, which the handler truncates to a headiconWidth of
					// 130.
					float temp = (float) (ll_head_icon.getHeight()*0.65); // 高度已经进行了测量，这里可以获取到高度 
					Message msg = new Message();
					msg.what = Constant.GET_HEAD_ICON_WIDTH_HEIGHT;
					msg.obj = temp;
					// Sent through mHandler so the width is stored and refreshUserInfo runs in the
					// handler's message loop, not inside the layout callback.
					mHandler.sendMessage(msg);
				}
			});
			
			String phone = user.getPhone();
			// Both a null and an empty phone give the unprotected label.
			if(phone!=null&&!phone.isEmpty()){
				tv_safe_text.setText("已保护");
			}else{
				tv_safe_text.setText("未保护");
			}
			
		}else{
			ll_mine_login.setVisibility(View.GONE);
			ll_mine_unlogin.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Click
	public void iv_mine_avater(){
		Intent i = UserInfoActivity.getIntent(getActivity(), user);
		startActivityForResult(i, UserInfo);
	}
	
	@Click
	public void ll_setting(){
		Intent i = SettingActivity.getIntent(getActivity());
		startActivity(i);
	}
	
	@Click
	public void ll_safe(){
		Intent i = AccountSaveActivity.getIntent(getActivity(),user);
		startActivityForResult(i, UserInfo);
	}
	
	@Click
	public void ll_tuijian(){
		
		showRecommendionDialog();
		
	}
	
	@Click
	public void ll_fav(){
		Intent i = FavActivity.getIntent(getActivity(),user.getId());
		startActivity(i);
	}
	
	@Click
	public void ll_friends(){
		Intent i = FriendsActivity.getIntent(getActivity(), user.getId(), TotalMessage);
		// Request code 33 is not checked in onActivityResult; only the result code returned by
		// FriendsActivity matters.
		startActivityForResult(i, 33);
	}
	
	@UiThread
	protected void showToast(String string){
		Toast.makeText(getActivity(),string,Toast.LENGTH_LONG).show();
	} 
	
	 public void onActivityResult (int requestCode, int resultCode,Intent data){
         // Branches on resultCode, not requestCode. UserInfo reloads the user, and
         // REFRESH_FRIEND_MESSAGE_STATE clears the friend badge and resets the count.
         if(resultCode == UserInfo){
        	// give UserInfoActivity result and Refresh UserInfo
        	user = userDB.getLastLoginUser();
     		refreshUserInfo();
         }else if(resultCode == Constant.REFRESH_FRIEND_MESSAGE_STATE){
     		view_friend_red_circle.setVisibility(View.INVISIBLE);
     		callback.InVisibilityMineFragmentRedCircle();
     		TotalMessage = 0;
         }
         // Passing the result on to super keeps the default Fragment result handling after the
         // branches above.
         super.onActivityResult(requestCode, resultCode, data);
     }

     @UiThread
	protected void refreshUserInfo(){
			String nickname = user.getNickname();
			String avater = user.getAvatar();
			
			// Width and height both use headiconWidth, so the avatar is square and sized from the
			// earlier measurement.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(headiconWidth,headiconWidth);
		
			iv_mine_avater.setLayoutParams(param);
			tv_name.setText(nickname);
			
			if(avater!=null&&!avater.isEmpty()){
				// A non-empty avatar URL is loaded asynchronously into iv_mine_avater at
				// headiconWidth, keyed by the user id; otherwise a circle icon is drawn from the
				// gender.
				DownloadImageAsynTask task = new DownloadImageAsynTask(getActivity(), avater, Constant.saveImagePath,iv_mine_avater,headiconWidth,true,false,false,user.getId());
				task.execute();
			}else{
				Bitmap bitmap = ImageReadAndZoom.getCircleIcon(getActivity(), headiconWidth, user.getGender(),false);
				iv_mine_avater.setImageBitmap(bitmap);
			}
	}
   
    @UiThread
    protected void showRecommendionDialog(){
    	// The dialog receives mHandler, so share results come back as RESPOND_SUCCESSFUL or
    	// RESPOND_FAIL messages handled above.
    	recomendionDialog = new RecommenditionDialog(getActivity(), mHandler, "http://app.sharelink.example",
    			"\u72ec\u5bb6\u65b0\u7b5b\u67e5\u8be2\uff0c\u4fbf\u6377\u8bb0\u5f55\uff0c\u6696\u5fc3\u52a9\u624b\uff0c\u517b\u5566\u53ef\u80fd\u662f\u6700\u6e29\u99a8\u7684\u80b2\u513f\u5de5\u5177\u4e86\u3002",
    			"\u4ece\u65b0\u7b5b\u5f00\u59cb\uff0c\u5173\u6ce8\u5b9d\u8d1d\u5065\u5eb7\u6210\u957f ");
		recomendionDialog.show();
		recomendionDialog.setCanceledOnTouchOutside(true);
    }
    
    @UiThread
    protected void dismissRecomendionDialog(){
    	if(recomendionDialog!=null){
			recomendionDialog.dismiss();
		}
    }
    
     @Override
    public void onDestroy() {
    	 // Dismissed here so the dialog does not outlive the activity the fragment is destroyed
    	 // with.
    	 if(recomendionDialog!=null){
 			recomendionDialog.dismiss();
 		}
         super.onDestroy();
     }
	
     /**
      * The host activity implements this to hide the badge on its bottom Mine button; AfterViews
      * casts the activity to it.
      */
     public interface MineFragmentListener{
     	//将底部Mine按钮右上角的红色圆形消掉
     	public void InVisibilityMineFragmentRedCircle();
     }
     
	@Click({R.id.btn_mine_go_register})
	protected void goRegister(){
		// form_other is the register mode used from this screen.
		Intent i = RegisterActivity.getIntent(getActivity(), RegisterActivity.form_other);
		startActivity(i);
	}
	
	@Click({R.id.btn_mine_go_login})
	protected void goLogin(){
		// form_homeAcitivity tells LoginActivity which entry path was used.
		Intent i = LoginActivity.getIntent(getActivity(), LoginActivity.form_homeAcitivity);
		startActivity(i);
	}
	
}
