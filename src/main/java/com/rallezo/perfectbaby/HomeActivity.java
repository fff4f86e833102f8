/*
 * Hosts four tab containers that stay in the layout and are switched by visibility, plus a panel
 * for writing a feed. backHomeActivity rebuilds all tab fragments and starts or stops the refresh
 * service depending on whether the last saved user is logged in. Receivers registered in
 * AfterViews bring in new-message counts and location data, and location values are stored through
 * Constant's static setters. Dialog buttons come back through mHandler to open the login, register
 * or add-baby screens.
 */
package com.rallezo.perfectbaby;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.rallezo.perfectbaby.broadcastreceiver.BdLoactionReceiver;
import com.rallezo.perfectbaby.broadcastreceiver.GoToHomeActivityReceiver;
import com.rallezo.perfectbaby.broadcastreceiver.NewMessageReceiver;
import com.rallezo.perfectbaby.db.BabyModeDB;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.fragment.BabyFragemnt;
import com.rallezo.perfectbaby.fragment.BabyFragemnt_;
import com.rallezo.perfectbaby.fragment.EditFeedFragment;
import com.rallezo.perfectbaby.fragment.FoundFragment;
import com.rallezo.perfectbaby.fragment.HelperFragment;
import com.rallezo.perfectbaby.fragment.MineFragment;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.service.LocationService;
import com.rallezo.perfectbaby.service.RefreshService_;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomAlertDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The home screen: the baby, helper, found and mine tabs, and the add-feed panel over them. It
 * builds the tabs for the saved user, runs the refresh service for a logged-in one, and listens
 * for new messages, locations and the request to come back home.
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends FragmentActivity implements EditFeedFragment.EditFeedFragmentListener,
		MineFragment.MineFragmentListener {
	/** The tabs, as EditFeedFragment's fromFragment numbers them. */
	static final int TAB_BABY = 1, TAB_HELPER = 2, TAB_FOUND = 3, TAB_MINE = 4;

	@ViewById
	RadioButton radio_baby, radio_helper, radio_addfeed, radio_found, radio_mine;
	@ViewById
	LinearLayout ll_baby_fragment, ll_help_fragment, ll_found_fragment, ll_mine_fragment, ll_edit_fragment;
	@ViewById
	View view_mine_red;
	@Bean
	UserModeDB userDB;
	@Bean
	BabyModeDB babyDB;

	BabyFragemnt babyFragment;
	EditFeedFragment editFeedFragment;
	/**
	 * Starts on the baby tab; showTab reads it to decide whether the mine tab needs a fresh
	 * fragment.
	 */
	int currentTab = TAB_BABY;
	/**
	 * Last count given to showMineRedCircleVisibility; each new MineFragment is built with it.
	 */
	int totalNewFriendMessage;
	NewMessageReceiver newMessageReceiver;
	GoToHomeActivityReceiver goHomeReceiver;
	BdLoactionReceiver locationReceiver;

	/**
	 * Answers the buttons of the CustomAlertDialogs shown by showEditFeedFragment; each what value
	 * opens one screen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.GO_LOGINING) {
				startActivity(LoginActivity.getIntent(HomeActivity.this, LoginActivity.form_homeAcitivity));
			} else if (msg.what == Constant.GO_REGISTER) {
				startActivity(RegisterActivity.getIntent(HomeActivity.this, RegisterActivity.form_other));
			} else if (msg.what == Constant.ADD_BABY) {
				// A null baby opens BabyActivity to add a new one.
				startActivity(BabyActivity.getIntent(HomeActivity.this, null));
			}
		}
	};

	@AfterViews
	public void AfterViews() {
		// All three receivers are registered here and unregistered in onDestroy, so they live as
		// long as the activity.
		newMessageReceiver = new NewMessageReceiver(this);
		IntentFilter messages = new IntentFilter(Constant.ACTION_NEW_MESSAGE);
		messages.addAction(Constant.ACTION_NEW_FEED_MESSAGE);
		registerReceiver(newMessageReceiver, messages);
		goHomeReceiver = new GoToHomeActivityReceiver(this);
		registerReceiver(goHomeReceiver, new IntentFilter(Constant.ACTION_GO_TO_HOME_ACTIVITY));
		locationReceiver = new BdLoactionReceiver(this);
		IntentFilter location = new IntentFilter("startLocation");
		location.addAction("BD_LOCATION");
		registerReceiver(locationReceiver, location);
		backHomeActivity();
		// Location results come back through locationReceiver, which is registered just above.
		initLocation();
	}

	/** Builds every tab again for the saved user and shows the baby tab. */
	public void backHomeActivity() {
		// Kept in a field because the feed panel, baby refreshes and message totals go through
		// this instance.
		babyFragment = BabyFragemnt_.builder().build();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_baby_fragment, babyFragment)
				.replace(R.id.ll_help_fragment, HelperFragment.getFragment(this))
				.replace(R.id.ll_found_fragment, FoundFragment.getFragment(this))
				.replace(R.id.ll_mine_fragment, MineFragment.getFragment(this, totalNewFriendMessage))
				.commitAllowingStateLoss();
		hideEditFeedFragment();
		showTab(TAB_BABY);
		// The same intent serves for start and stop, so the service is matched by its class.
		Intent refresh = new Intent(this, RefreshService_.class);
		if (isLogin()) {
			startService(refresh);
		} else {
			stopService(refresh);
			// A logged-out user gets no red dot, and the stored count is reset to 0.
			showMineRedCircleVisibility(View.INVISIBLE, 0);
		}
	}

	boolean isLogin() {
		// Only the most recent user counts; one that is saved but logged out is treated like none.
		UserMode user = userDB.getLastLoginUser();
		return user != null && user.isLogin();
	}

	void showTab(int tab) {
		// The mine fragment is rebuilt only when switching to it, so it gets the latest message
		// count; tapping it while it is already shown does not rebuild it.
		if (tab == TAB_MINE && currentTab != TAB_MINE) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.ll_mine_fragment, MineFragment.getFragment(this, totalNewFriendMessage))
					.commitAllowingStateLoss();
		}
		currentTab = tab;
		ll_baby_fragment.setVisibility(tab == TAB_BABY ? View.VISIBLE : View.GONE);
		ll_help_fragment.setVisibility(tab == TAB_HELPER ? View.VISIBLE : View.GONE);
		ll_found_fragment.setVisibility(tab == TAB_FOUND ? View.VISIBLE : View.GONE);
		ll_mine_fragment.setVisibility(tab == TAB_MINE ? View.VISIBLE : View.GONE);
		RadioButton[] radios = { radio_baby, radio_helper, radio_found, radio_mine };
		// Tab numbers start at 1 and the array at 0; for example, TAB_FOUND 3 checks radios[2],
		// which is radio_found. A value outside 1 to 4 would throw.
		radios[tab - 1].setChecked(true);
	}

	@Click(R.id.radio_baby)
	void showBaby() {
		showTab(TAB_BABY);
	}

	@Click(R.id.radio_helper)
	void showHelper() {
		showTab(TAB_HELPER);
	}

	@Click(R.id.radio_found)
	void showFound() {
		showTab(TAB_FOUND);
	}

	@Click(R.id.radio_mine)
	void showMine() {
		showTab(TAB_MINE);
	}

	/**
	 * The add-feed panel over the current tab. A logged-out user is asked to log in or register,
	 * a user without a baby to add one.
	 */
	@Click(R.id.radio_addfeed)
	public void showEditFeedFragment() {
		// The add-feed button is itself a radio button, so this checks the current tab's button
		// again.
		showTab(currentTab);
		UserMode user = userDB.getLastLoginUser();
		if (!isLogin()) {
			new CustomAlertDialog(this, "注册登录，记录我和宝宝每一天", CustomAlertDialog.SHOW_GO_LOGINE, null, null, "注册",
					"已有账号，去登录", mHandler).show();
		} else if (babyDB.getCountByUserId(user.getId()) == 0) {
			new CustomAlertDialog(this, "还没有宝宝，先添加一个吧", CustomAlertDialog.SHOW_ADD_BABY, null, null, "添加宝宝", null,
					mHandler).show();
		} else {
			// currentTab tells the panel which tab it was opened from; the selected baby comes
			// from the baby fragment.
			editFeedFragment = EditFeedFragment.getFragment(this, currentTab, babyFragment.getSelectBaby());
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_out)
					.replace(R.id.ll_edit_fragment, editFeedFragment).commitAllowingStateLoss();
			ll_edit_fragment.setVisibility(View.VISIBLE);
		}
	}

	void hideEditFeedFragment() {
		ll_edit_fragment.setVisibility(View.GONE);
	}

	@Override
	public void callActivityShowBabyFragment() {
		hideEditFeedFragment();
		showTab(TAB_BABY);
	}

	@Override
	public void callActivityShowHelperFragment() {
		hideEditFeedFragment();
		showTab(TAB_HELPER);
	}

	@Override
	public void callActivityShowFoundFragemnt() {
		hideEditFeedFragment();
		showTab(TAB_FOUND);
	}

	@Override
	public void callActivityShowMineFragment() {
		hideEditFeedFragment();
		showTab(TAB_MINE);
	}

	@Override
	public void callActivityRefershBabyFragment(String babyId) {
		callActivityShowBabyFragment();
		// The baby tab is shown first, then that baby's feeds reload.
		babyFragment.refreshBabyFeeds(babyId);
	}

	@Override
	public void InVisibilityMineFragmentRedCircle() {
		showMineRedCircleVisibility(View.INVISIBLE, 0);
	}

	public void showMineRedCircleVisibility(int visibility, int total) {
		view_mine_red.setVisibility(visibility);
		// Remembered so the next MineFragment built by showTab or backHomeActivity starts with
		// this total.
		totalNewFriendMessage = total;
	}

	public void showNewFeedMessageTotal(int visibility, int total) {
		// A hidden count is passed on as 0, so the title bar shows none.
		babyFragment.refreshTitleBarMessageTotal(visibility == View.VISIBLE ? total : 0);
	}

	public void initLocation() {
		startService(new Intent(this, LocationService.class));
	}

	public void setLatitude(double latitude) {
		// Stored in Constant's static fields, where other screens such as LocationActivity read
		// the values.
		Constant.setLatitude(latitude);
	}

	public void setLongitude(double longitude) {
		Constant.setLongitude(longitude);
	}

	public void setCity(String city) {
		Constant.setCity(city);
	}

	public void setProvice(String provice) {
		Constant.setProvice(provice);
	}

	public void setAddress(String address) {
		Constant.setAddress(address);
	}

	@Override
	protected void onDestroy() {
		// Matches the three registerReceiver calls in AfterViews.
		unregisterReceiver(newMessageReceiver);
		unregisterReceiver(goHomeReceiver);
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}
}
