package com.rallezo.perfectbaby.view;

import static com.rallezo.perfectbaby.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.TestSupport.Replies;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first commit's dialogs and popups send the messages their buttons stand for. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Replies replies = new Replies();

	private Message tap(Dialog dialog, int id) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return replies.messages.get(replies.messages.size() - 1);
	}

	@Test
	public void confirmationDialogsSendTheirFunctionsAndClose() {
		CustomAlertDialog login = new CustomAlertDialog(activity, "注册登录，记录我和宝宝每一天", CustomAlertDialog.SHOW_GO_LOGINE, null, null, "注册", "已有账号，去登录", replies);
		login.show();
		assertEquals("注册", ((TextView) login.findViewById(R.id.btn_ok)).getText().toString());
		assertEquals(Constant.GO_LOGINING, tap(login, R.id.btn_cancle).what);
		assertEquals(false, login.isShowing());
		assertEquals(Constant.GO_REGISTER, tap(login, R.id.btn_ok).what);
		assertEquals(Constant.VACCINE, tap(new CustomAlertDialog(activity, "完成了吗", CustomAlertDialog.REFRESH_VACCINE, null, null, null, null, replies), R.id.btn_ok).what);
		Message request = tap(new CustomAlertDialog(activity, "删除", CustomAlertDialog.DELETE_FRINED_REQUEST_MESSAGE, "n1", null, null, null, replies), R.id.btn_ok);
		assertEquals(Constant.READED_MESSAGE, request.what);
		assertEquals("n1", request.obj);

		assertEquals(Constant.DELETE_COMMENT, tap(new DeleteCommentDialog(activity, replies), R.id.btn_delete_comment).what);
		assertEquals(Constant.DELETE_FRIEND, tap(new DeleteOrReportFriendDialog(activity, false, replies), R.id.btn_delete_friend).what);
		FeedDetailMoreMenuDialog more = new FeedDetailMoreMenuDialog(activity, replies, 0, 0, true);
		more.show();
		assertEquals("取消收藏", ((TextView) more.findViewById(R.id.tv_moremenu_collect)).getText().toString());
		assertEquals(Constant.CANCLE_FAV_FEED, tap(more, R.id.tv_moremenu_collect).what);
	}

	@Test
	public void pickersSendTheChosenDateAndAlertTime() {
		ChoiceDateDialog date = new ChoiceDateDialog(activity, 2026, 0, 15, replies);
		date.show();
		((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2026, 1, 3);
		Message picked = tap(date, R.id.btn_choice_ok);
		assertEquals(Constant.REFRESH_EXAMINATION_DATE, picked.what);
		assertEquals("2026-02-03", picked.obj);

		ChoiceAlertDialog alert = new ChoiceAlertDialog(activity, "09:00", 2, ChoiceAlertDialog.FORM_VACCINE, replies);
		alert.show();
		assertEquals(9, ((NumberPicker) alert.findViewById(R.id.np_hour)).getValue());
		NumberPicker lead = (NumberPicker) alert.findViewById(R.id.np_date);
		alert.onValueChange(lead, lead.getValue(), 3);
		Message time = tap(alert, R.id.btn_ok);
		assertEquals(Constant.REFRESH_VACCINE, time.what);
		assertEquals(4, time.arg1);
		assertEquals("09:00", time.obj);
	}

	@Test
	public void sharingAndTheFeedMenuPopup() {
		ShareDialog share = new ShareDialog(activity, replies, "http://x/share", null, "分享", 16);
		Message shared = tap(share, R.id.share_wechat_layout);
		assertEquals(Constant.RESPOND_SUCCESSFUL, shared.what);
		assertEquals(103, shared.arg1);
		assertEquals(103, tap(new RecommenditionDialog(activity, replies, "http://x", "推荐", "养啦"), R.id.ll_tuijian_sina).arg1);

		FeedMode feed = json(FeedMode.class, "{'id':'f','fav':true}");
		PopwindowMoreMenu menu = new PopwindowMoreMenu(activity, feed, 0, replies, json(UserMode.class, "{'id':'me','isLogin':true}"));
		menu.setPopupWindow(new android.widget.PopupWindow(menu));
		assertEquals("取消收藏", ((TextView) menu.findViewById(R.id.tv_pop_moremenu_collect)).getText().toString());
		menu.findViewById(R.id.tv_pop_moremenu_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Message last = replies.messages.get(replies.messages.size() - 1);
		assertEquals(Constant.SHARE, last.what);
		assertEquals(feed, last.obj);

		ChoiceAddHeadiconDialog headicon = new ChoiceAddHeadiconDialog(activity, replies);
		assertEquals(Constant.TAKE_PICTURE, tap(headicon, R.id.btn_camera).what);
		headicon.show();
		headicon.findViewById(R.id.btn_photo).performClick();
		assertEquals(Constant.CHOICE_PICTURE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}
}
