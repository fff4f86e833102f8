/*
 * Provides a reusable title bar view that builds itself from XML attributes and exposes its child
 * controls to screens. The constructor reads the title, style and back-button text, then inflates
 * its layout into itself and caches the child views. It wires the back button to finish the
 * hosting Activity before initView applies one of ten visibility presets and the title. After
 * construction, screens adjust the bar through setters that forward to the cached views, replacing
 * listeners, text or visibility.
 */
package com.rallezo.perfectbaby.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;

/**
 * Title bar inflated from R.layout.title_bar. The titleStyle attribute picks which buttons are
 * shown.
 */
public class TitleBar extends RelativeLayout {
	
	TextView tv_title; // Title of Activity
	Button btn_back; // Back Button
	Button btn_save; // Save Data Button
	ImageButton addFriends; // Add new Friends
	ImageButton moreMenu; // More Menu
	/**
	 * Shown by style 5 only.
	 */
	ImageButton delete;
	LinearLayout ll_title; // This is the Layout of Title Name
	/**
	 * Shown by styles 6 and 7.
	 */
	ImageView iv_down_triangle;
	/**
	 * initView never changes this button; styles toggle its container rl_message instead.
	 */
	ImageButton message; 
	/**
	 * Shown by style 7 only.
	 */
	ImageButton addBaby;
	/**
	 * Shown by style 8 only.
	 */
	ImageButton share;
	/**
	 * Shown by style 9 only; its look is set through setChoicePictureResource.
	 */
	ImageButton choiceState;
	/**
	 * Container toggled by style 6 and by setMessageVisibility; hiding it hides everything inside
	 * it.
	 */
	RelativeLayout rl_message;
	/**
	 * initView leaves this untouched; it changes only through setFeedTotalText and
	 * setFeedTotalTextVisibility.
	 */
	TextView tv_feed_message_total;
	/**
	 * Set by casting the constructor's context, so the bar must be inflated with an Activity
	 * context or construction throws ClassCastException.
	 */
	Activity activity;
	Context mContext;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Attribute values are copied into locals before the TypedArray is recycled a few steps
		// later, since it must not be read after recycle.
		TypedArray mTypeArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		String title = mTypeArray.getString(R.styleable.TitleBar_title);
		// A missing titleStyle yields 0, the preset that hides every controlled view.
		int titleBar_style = mTypeArray.getInteger(R.styleable.TitleBar_titleStyle, 0); // According to the TitleBarStyle to show the different Titlebar
		String buttonText = mTypeArray.getString(R.styleable.TitleBar_backButtonText);
		LayoutInflater inflate = LayoutInflater.from(getContext());
		// Passing this as root attaches the layout's views as children, which lets the
		// findViewById calls below resolve them.
		inflate.inflate(R.layout.title_bar, this); 
		mTypeArray.recycle();
		activity = (Activity) mContext;
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_save = (Button) findViewById(R.id.btn_save);
		addFriends = (ImageButton) findViewById(R.id.ibtn_add_friend);
		moreMenu = (ImageButton) findViewById(R.id.ibtn_more);
		delete = (ImageButton) findViewById(R.id.ibtn_delete);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		iv_down_triangle = (ImageView) findViewById(R.id.iv_down_triangle);
		message = (ImageButton) findViewById(R.id.ibtn_message);
		addBaby = (ImageButton) findViewById(R.id.ibtn_add_baby);
		share = (ImageButton) findViewById(R.id.ibtn_share);
		rl_message = (RelativeLayout) findViewById(R.id.rl_message);
		tv_feed_message_total = (TextView) findViewById(R.id.tv_feed_message_total);
		choiceState=(ImageButton) findViewById(R.id.ibtn_choice_state);
		
		// Default back action finishes the host Activity; setBackOnClickListener replaces this
		// listener.
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	
		initView(titleBar_style, title, buttonText);

	}
	/**Initialize all the UI Component**/
	private void initView(int titleBar_style, String title, String buttonText) {
		// Each case sets all ten controlled views explicitly, and a style outside 0..9 leaves the
		// layout's defaults. Styles 1 to 8 also apply the back text, while styles 0 and 9 do not.
		switch (titleBar_style) {
		// Title only: every controlled view is hidden.
		case 0:
			btn_back.setVisibility(View.GONE);
			btn_save.setVisibility(View.GONE);
			addFriends.setVisibility(View.GONE);
			moreMenu.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			iv_down_triangle.setVisibility(View.GONE);
			rl_message.setVisibility(View.GONE);
			addBaby.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			choiceState.setVisibility(View.GONE);
			break;
		// Back button only.
		case 1:
			btn_back.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);
			addFriends.setVisibility(View.GONE);
			moreMenu.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			iv_down_triangle.setVisibility(View.GONE);
			rl_message.setVisibility(View.GONE);
			setBackButtonText(buttonText);
			addBaby.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			choiceState.setVisibility(View.GONE);
			break;
		// Back plus save.
		case 2:
			btn_back.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.VISIBLE);
			addFriends.setVisibility(View.GONE);
			moreMenu.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			iv_down_triangle.setVisibility(View.GONE);
			rl_message.setVisibility(View.GONE);
			setBackButtonText(buttonText);
			addBaby.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			choiceState.setVisibility(View.GONE);
			break;
		// Back plus add-friends.
		case 3:
			btn_back.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);
			addFriends.setVisibility(View.VISIBLE);
			moreMenu.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			iv_down_triangle.setVisibility(View.GONE);
			rl_message.setVisibility(View.GONE);
			setBackButtonText(buttonText);
			addBaby.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			choiceState.setVisibility(View.GONE);
			break;
		// Back plus more menu.
		case 4:
			btn_back.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);
			addFriends.setVisibility(View.GONE);
			moreMenu.setVisibility(View.VISIBLE);
			delete.setVisibility(View.GONE);
			iv_down_triangle.setVisibility(View.GONE);
			rl_message.setVisibility(View.GONE);
			setBackButtonText(buttonText);
			addBaby.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			choiceState.setVisibility(View.GONE);
			break;
		// Back plus delete.
		case 5:
			btn_back.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);
			addFriends.setVisibility(View.GONE);
			moreMenu.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
			iv_down_triangle.setVisibility(View.GONE);
			rl_message.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			setBackButtonText(buttonText);
			addBaby.setVisibility(View.GONE);
			choiceState.setVisibility(View.GONE);
			break;
		// Back, down triangle and the message container.
		case 6:
			btn_back.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);
			addFriends.setVisibility(View.GONE);
			moreMenu.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			iv_down_triangle.setVisibility(View.VISIBLE);
			rl_message.setVisibility(View.VISIBLE);
			addBaby.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			choiceState.setVisibility(View.GONE);
			setBackButtonText(buttonText);
			break;
		// Back, down triangle and add-baby.
		case 7:
			btn_back.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);
			addFriends.setVisibility(View.GONE);
			moreMenu.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			iv_down_triangle.setVisibility(View.VISIBLE);
			rl_message.setVisibility(View.GONE);
			addBaby.setVisibility(View.VISIBLE);
			share.setVisibility(View.GONE);
			choiceState.setVisibility(View.GONE);
			setBackButtonText(buttonText);
			break;
		// Back plus share.
		case 8:
			btn_back.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);
			addFriends.setVisibility(View.GONE);
			moreMenu.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			iv_down_triangle.setVisibility(View.GONE);
			rl_message.setVisibility(View.GONE);
			addBaby.setVisibility(View.GONE);
			share.setVisibility(View.VISIBLE);
			choiceState.setVisibility(View.GONE);
			setBackButtonText(buttonText);
			break;
		// Back plus choice state; the back button keeps its layout text because setBackButtonText
		// is not called.
		case 9:
			btn_back.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);
			addFriends.setVisibility(View.GONE);
			moreMenu.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			iv_down_triangle.setVisibility(View.GONE);
			rl_message.setVisibility(View.GONE);
			addBaby.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			choiceState.setVisibility(View.VISIBLE);
			break;
		}
		// Runs after the switch for every style, unknown ones included.
		setTitle(title);
	}

	/**
	 * Null or empty text is ignored, so the current label stays rather than being cleared.
	 */
	public void setBackButtonText(String buttonText) {
		if (!TextUtils.isEmpty(buttonText))
			btn_back.setText(buttonText);
	}
	/**
	 * Every argument is null, so this clears all four compound drawables, not just the left one.
	 */
	public void setBackButtonDrawLeft(){
		Drawable res = null;
		btn_back.setCompoundDrawables(res, null, null, null);
	}
	/**
	 * As with the back text, null or empty input keeps the current title.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title))
			tv_title.setText(title);
	}

	/**
	 * Replaces the default listener that finishes the Activity.
	 */
	public void setBackOnClickListener(OnClickListener listener) {
		btn_back.setOnClickListener(listener);
	}

	public void setBackButtonVisibilty(int visible) {
		btn_back.setVisibility(visible);
	}

	public Button getBtn_back() {
		return btn_back;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	/**
	 * Only reassigns the field without adding the view to the layout; later title setters act on
	 * whichever view is stored.
	 */
	public void setTv_title(TextView tv_title) {
		this.tv_title = tv_title;
	}

	public void setBtn_back(Button btn_back) {
		this.btn_back = btn_back;
	}

	public Button getBtn_save() {
		return btn_save;
	}

	public void setBtn_save(Button btn_save) {
		this.btn_save = btn_save;
	}

	public void setSaveButtonOnClickListener(OnClickListener listener) {
		btn_save.setOnClickListener(listener);
	}

	/**
	 * Unlike setBackButtonText, there is no empty check, so empty text clears the label.
	 */
	public void setSaveButtonText(String text) {
		btn_save.setText(text);
	}
	
	public void setSaveButtonVisible(int visible) {
		btn_save.setVisibility(visible);
	}

	public ImageButton getAddFriends() {
		return addFriends;
	}

	public void setAddFriends(ImageButton addFriends) {
		this.addFriends = addFriends;
	}

	public void setAddFriendsButtonOnClickListener(OnClickListener listener) {
		addFriends.setOnClickListener(listener);
	}
	
	public void setMoreMenuOnClickListener(OnClickListener listener) {
		moreMenu.setOnClickListener(listener);
	}
	
	public void setMoreMenuVisiblity(int visible) {
		moreMenu.setVisibility(visible);
	}
	
	public void setShareOnClickListener(OnClickListener listener) {
		share.setOnClickListener(listener);
	}
	
	public void setShareVisiblity(int visible) {
		share.setVisibility(visible);
	}
	

	public void setDeleteButtonOnClickListener(OnClickListener listener) {
		delete.setOnClickListener(listener);
	}
	
	public void setDeleteButtonVisiblity(int visible) {
		delete.setVisibility(visible);
	}
	
	public void setTitleOnClickedListener(OnClickListener listener) {
		ll_title.setOnClickListener(listener);
	}

	public void setMessageOnClickListener(OnClickListener listener) {
		message.setOnClickListener(listener);
	}
	
	/**
	 * Toggles the button itself, whereas setMessageVisibility toggles its container rl_message.
	 */
	public void setMessageButtonVisibility(int visible) {
		message.setVisibility(visible);
	}
	
	public void setImageViewTrianglerVisibility(int visible) {
		iv_down_triangle.setVisibility(visible);
	}
	public LinearLayout getLl_title() {
		return ll_title;
	}
	
	public void setLl_title(LinearLayout ll_title) {
		this.ll_title = ll_title;
	}

	/**
	 * Returns a String snapshot of the label; later text changes do not affect it.
	 */
	public String getSaveButtonText(){
		return btn_save.getText().toString();
	}
	
	public void setAddBabyImageButtonVisibility(int visibility) {
		addBaby.setVisibility(visibility);
	}
	
	public void setAddBabyOnClickListener(OnClickListener listener) {
		addBaby.setOnClickListener(listener);
	}
	
	public void setFeedTotalTextVisibility(int visibility) {
		tv_feed_message_total.setVisibility(visibility);
	}
	
	public void setFeedTotalText(String total) {
		tv_feed_message_total.setText(total);
	}
	
	/**
	 * Overrides whatever the style preset chose for the container.
	 */
	public void setMessageVisibility(int visibility) {
		rl_message.setVisibility(visibility);
	}
	
	public void setChoicePictureStateListener(OnClickListener listener) {
		choiceState.setOnClickListener(listener);
	}
	
	/**
	 * Sets the button's background, not its image source, so any image drawn on top stays.
	 */
	public void setChoicePictureResource(int resource) {
		choiceState.setBackgroundResource(resource);
	}
	
}
