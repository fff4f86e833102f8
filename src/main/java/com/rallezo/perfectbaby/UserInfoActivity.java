package com.rallezo.perfectbaby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.fragment.MineFragment;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.http.FileHttp;
import com.rallezo.perfectbaby.http.UserHttp;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.ChoiceAddHeadiconDialog;
import com.rallezo.perfectbaby.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Profile screen for editing sex, city, nickname and head icon. Each edit is sent with UserHttp,
 * and the reply arrives in mHandler, which updates the view, the in-memory user and userModeDB.
 */
@SuppressLint("NewApi")
@EActivity(R.layout.activity_userinfo)
public class UserInfoActivity extends Activity
{
	@ViewById LinearLayout ll_nickname,ll_city,ll_sex;
	@ViewById ImageView iv_avater;
	@ViewById TextView tv_nickname,tv_city,tv_sex;
	@ViewById TitleBar title_bar;
	@ViewById RelativeLayout rl_head_icon,rl_bg;
	
	@Bean UserModeDB userModeDB;
	
	ChoiceAddHeadiconDialog addAvaterDialog;
	
	public static final int EditSex = 16;
	public static final int EditCity = 17;
	public static final int EditNickname = 18;
		
	Bitmap mBitmap = null;
	int headIconWidthAndHeight;
	
	String img_path;
	
	UserMode user;
	/**
	 * Targets UserInfoActivity_ and stores the user under "user", the key getUserExtra() reads back.
	 */
	public static Intent getIntent(Context mContext,UserMode user)
	{
		Intent i = new Intent(mContext,UserInfoActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		i.putExtras(bundle);
		return i;
	}
	/**
	 * Fails if the activity was started without extras, so always start it through
	 * getIntent(Context, UserMode).
	 */
	protected UserMode getUserExtra()
	{
		return (UserMode) getIntent().getExtras().getSerializable("user");
	}
	
	@AfterViews
	public void AfterViews()
	{
		user = getUserExtra();
		ViewTreeObserver observer = rl_head_icon.getViewTreeObserver(); 
		// size the avatar from the measured header height once layout is done
		observer.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() { 
			@Override 
			public void onGlobalLayout() { 
				
			    // A global layout listener fires on every layout pass. Removing it here keeps the
			    // sizing and initScreen() to one run. The API 16 method replaces the deprecated
			    // one.
			    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			    	rl_head_icon.getViewTreeObserver().removeOnGlobalLayoutListener( this); 
			    else
			    	rl_head_icon.getViewTreeObserver().removeGlobalOnLayoutListener( this); 
			    
			    // The avatar is a square of 70% of the header height. For example, a 200 px header
			    // gives 140.0, which becomes 140 px after the int cast in mHandler.
			    float temp = (float) (rl_head_icon.getHeight()*0.7);
			    Message msg = new Message();
			    // GET_HEAD_ICON_WIDTH_HEIGHT is the code mHandler reads to store the size and fill the
			    // screen. headIconWidthAndHeight stays 0 until this message is handled.
			    msg.what = Constant.GET_HEAD_ICON_WIDTH_HEIGHT;
			    msg.obj = temp;
			    mHandler.sendMessage(msg);
			    
			} 
			});
		title_bar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller receives result MineFragment.UserInfo whether the user leaves by the
				// title bar or the back key. Keep onKeyDown in step with this.
				setResult(MineFragment.UserInfo);
				finish();
			}
		});
	}
		
	
	@Click
	public void ll_sex()
	{
		int gender = user.getGender();
		Intent i = EditUserSexActivity.getIntent(this,gender);
		startActivityForResult(i, EditSex);
	}
	
	@Click
	public void ll_city()
	{
		Intent i = CityActivity.getIntent(this);
		startActivityForResult(i, EditCity);
	}
	
	@Click
	public void ll_nickname()
	{
		String nickname = user.getNickname();
		Intent i = EditUserNickNameActivity.getIntent(this, nickname);
		startActivityForResult(i, EditNickname);
	}
	
	@Click 
	public void rl_head_icon()
	{
		showAvaterDialog();
	}
	
	/**
	 * Needs headIconWidthAndHeight to be set already, so it is only called from the
	 * GET_HEAD_ICON_WIDTH_HEIGHT branch. Gender 1 and 2 get labels, and any other value shows the
	 * "not chosen" text.
	 */
	protected void initScreen() 
	{
		String nickname = user.getNickname();
		String avater = user.getAvatar();
		int gender = user.getGender();
		String city = user.getCity();
		
		if(gender == 1)
			tv_sex.setText("男");
		else if(gender == 2)
			tv_sex.setText("女");
		else
			tv_sex.setText("还未选择性别");
		
		if(nickname != null && !nickname.isEmpty())
			tv_nickname.setText(nickname);
		else
			tv_nickname.setText("未填写");
		
		if(city != null && !city.isEmpty())
			tv_city.setText(city);
		else
			tv_city.setText("未填写");
		
		// A non-null img_path means a local picture was picked or restored, and it takes
		// precedence over the server avatar URL.
		if(img_path != null)
		{
			Bitmap mbitmap = BitmapFactory.decodeFile(img_path);
			mbitmap = ImageReadAndZoom.getZoomPicture(mbitmap, headIconWidthAndHeight, headIconWidthAndHeight);  
			mbitmap = ImageReadAndZoom.toRoundCorner(mbitmap,getResources().getDimensionPixelOffset(R.dimen.circle_coner));
			iv_avater.setImageBitmap(mbitmap);
		}
		else
			showAvater(avater,user.getId());
	}
	
	@UiThread
	protected void showToast(String failMsg) 
	{
		Toast.makeText(this, failMsg,Toast.LENGTH_LONG).show();
	}
	
	
	@UiThread 
	protected void showAvater(String avater,String userId) 
	{
		// Fixes the view to the measured square so that both the downloaded image and the default
		// icon use the same size.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(headIconWidthAndHeight, headIconWidthAndHeight);
		iv_avater.setLayoutParams(param);
		if(avater != null && !avater.isEmpty())
		{
			// Clears the placeholder background only when a remote avatar will be loaded.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				rl_bg.setBackground(null);
			else
				rl_bg.setBackgroundDrawable(null);
			
			String savePath = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES),"yangla").getAbsolutePath();

    		DownloadImageAsynTask asyntask = new DownloadImageAsynTask(this,avater,savePath,iv_avater,headIconWidthAndHeight,true,false,false,userId);
    		asyntask.execute();
		}
		else
		{
			Bitmap bitmap = ImageReadAndZoom.getCircleIcon(this, headIconWidthAndHeight,user.getGender(),false);
			iv_avater.setImageBitmap(bitmap);
		}
		
	}
	
	@UiThread
	public void showAvaterDialog()
	{
		addAvaterDialog = new ChoiceAddHeadiconDialog(this,mHandler);
		addAvaterDialog.show();
	}
	
	@UiThread
	public void hideAvaterDialog()
	{
		addAvaterDialog.dismiss();
	}
	
	/**
	 * The edit screens are told apart by resultCode (EditSex, EditCity, EditNickname), and these
	 * checks run first. The picture flow uses request codes CHOICE_PICTURE (album), TAKE_PICTURE
	 * (camera) and PHOTO_REQUEST_CUT (crop).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(resultCode == EditSex)
		{
			int gender = data.getIntExtra("gender", 0);
			// The int after the value picks the field, one of UserHttp.EDIT_*. The same number comes
			// back as arg2 of the RESET_USER_INFO reply. Non-gender edits pass -1 as the gender.
			UserHttp.resetUserInfo(this,null,gender,UserHttp.EDIT_SEX,user.getId(),mHandler);
		}
		else if(resultCode == EditCity)
		{
			String city = data.getStringExtra("city");
			UserHttp.resetUserInfo(this, city, -1,UserHttp.EDIT_CITY, user.getId(), mHandler);
		}
		else if(resultCode == EditNickname)
		{
			String nickname = data.getStringExtra("nickname");
			UserHttp.resetUserInfo(this, nickname, -1,UserHttp.EDIT_NICKNAME, user.getId(), mHandler);
		}
		else if(requestCode == Constant.CHOICE_PICTURE)
		{
			// picked from the album
			if (resultCode == RESULT_OK) 
			{
				getContentResolver();
				if (data != null) 
				{
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = managedQuery(originalUri, proj,
							null, null, null);
					// If the media column cannot be read, the URI's own path is used instead.
					try {
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						img_path = actualimagecursor.getString(actual_image_column_index);
					} catch (Exception e) {
						img_path = originalUri.getPath();
					}
					// The crop screen receives the source code (CHOICE_PICTURE or TAKE_PICTURE). It
					// can return that code as its result to re-open the same picker.
					Intent i = CutOutHeadiconActivity.getIntent(this, img_path, Constant.CHOICE_PICTURE,headIconWidthAndHeight);
					startActivityForResult(i, Constant.PHOTO_REQUEST_CUT);
				} 
			}
		}
		else if(requestCode == Constant.TAKE_PICTURE)
		{
			// taken with the camera
			if(data != null)
			{
				img_path = data.getStringExtra("image_path");
				Intent i = CutOutHeadiconActivity.getIntent(this, img_path, Constant.TAKE_PICTURE, headIconWidthAndHeight);
				startActivityForResult(i,Constant.PHOTO_REQUEST_CUT);
			}
		}
		else if(requestCode == Constant.PHOTO_REQUEST_CUT)
		{
			// back from cropping the head icon
			if(resultCode == Constant.CUTOUT_SUCCESSFUL)
			{
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					img_path = bundle.getString("headicon_path");
					mBitmap = BitmapFactory.decodeFile(img_path);
					if(mBitmap!=null)
					{
						mBitmap = ImageReadAndZoom.getZoomPicture(mBitmap, headIconWidthAndHeight, headIconWidthAndHeight);  
						// Overwrites the file at img_path with the scaled JPEG, so the upload
						// below sends the scaled image.
						saveFile(mBitmap);
						if(mBitmap!=null)
							mBitmap = ImageReadAndZoom.toRoundCorner(mBitmap,getResources().getDimensionPixelSize(R.dimen.circle_coner));
					}
					// Runs even when decoding failed. Its reply with arg1 UPLOAD_FILE_IMAGE carries
					// the uploaded URL.
					FileHttp.uploadSourceFile(this, img_path, Constant.EVENT_PHOTO, mHandler);
					
				}
			}
			else if(resultCode == Constant.TAKE_PICTURE)
			{
				// The user asked to choose again, so the previous path is dropped before a new
				// picker opens.
				img_path = null;
				Intent intent = new Intent(this,UseCameraActivity.class);
	    		startActivityForResult(intent, Constant.TAKE_PICTURE);
			}
			else if(resultCode == Constant.CHOICE_PICTURE)
			{
				img_path = null;
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, Constant.CHOICE_PICTURE);
			}
		}
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Writes over the file at img_path at JPEG quality 100. Failures are only printed; the
	 * stream is closed either way.
	 */
	protected void saveFile(Bitmap bitmap) 
	{
		File f = new File(img_path);
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(MineFragment.UserInfo);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);

		// Saves the picked picture's path, null when none was picked. After a restore, initScreen()
		// shows that file instead of the server avatar.
		bundle.putString("img_path", img_path);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle bundle) 
	{
		super.onRestoreInstanceState(bundle);

		img_path = bundle.getString("img_path");

	}
	/**
	 * Created during field initialisation on the main thread, so all branches run on the UI
	 * thread. GET_HEAD_ICON_WIDTH_HEIGHT sizes the avatar, and TAKE_PICTURE comes from the head icon
	 * dialog to open the camera.
	 * Success replies are split by arg1, and failures show msg.obj as a toast.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if(msg.what == Constant.GET_HEAD_ICON_WIDTH_HEIGHT)
			{
				// msg.obj is a boxed Float. The cast to int truncates it.
				float temp = (float) msg.obj;
				headIconWidthAndHeight = (int) temp;
				initScreen();
			}
			else if(msg.what == Constant.TAKE_PICTURE)
			{
				Intent intent = new Intent(UserInfoActivity.this,UseCameraActivity.class);
				startActivityForResult(intent, Constant.TAKE_PICTURE);
			}
			else if(msg.what == Constant.RESPOND_SUCCESSFUL)
			{
				int arg1 = msg.arg1;
				if(arg1 == Constant.UPLOAD_FILE_IMAGE)
				{
					// head icon uploaded, store its url on the user
					String url = (String) msg.obj;
					if(url != null && !url.isEmpty())
					{
						UserHttp.resetUserInfo(UserInfoActivity.this, url, -1,UserHttp.EDIT_AVATER, user.getId(), mHandler);
					}
				}
				else if(arg1 == Constant.RESET_USER_INFO)
				{
					int arg2 = msg.arg2;
					UserMode mode = (UserMode) msg.obj;
					if(arg2 == UserHttp.EDIT_SEX)
					{
						user.setGender(mode.getGender());
						// Any gender other than 1 or 2 leaves the previous label in place.
						if(mode.getGender() == 1)
							tv_sex.setText("男");
						else if(mode.getGender() == 2)
							tv_sex.setText("女");
					}
					else if(arg2 == UserHttp.EDIT_CITY)
					{
						user.setCity(mode.getCity());
						tv_city.setText(mode.getCity());
					}
					else if(arg2 == UserHttp.EDIT_NICKNAME)
					{
						user.setNickname(mode.getNickname());
						tv_nickname.setText(mode.getNickname());
					}
					else if(arg2 == UserHttp.EDIT_AVATER)
					{
						String savePath = new File(Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES),"yangla").getAbsolutePath();

			    		DownloadImageAsynTask asyntask = new DownloadImageAsynTask(UserInfoActivity.this,mode.getAvatar(),savePath,iv_avater,headIconWidthAndHeight,true,false,false,mode.getId());
			    		asyntask.execute();
			    		user.setAvatar(mode.getAvatar());
					}
					// Runs for every RESET_USER_INFO reply, including one with an unknown arg2.
					userModeDB.insertOrUpdata(user);
				}
			}
			else if(msg.what == Constant.RESPOND_FAIL)
			{
				String failMsg = (String) msg.obj;
				showToast(failMsg);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
