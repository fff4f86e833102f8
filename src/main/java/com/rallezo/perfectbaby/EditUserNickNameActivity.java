/*
 * Edits a nickname passed in by the caller and hands it back. AfterViews fills the field and wires
 * the title bar's save button, which returns the name only once it passes three checks. The
 * text-change handler shows or hides the clear icon and cuts input to 15 characters. Back with
 * unsaved changes shows a confirm dialog instead of leaving.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallezo.perfectbaby.view.TitleBar;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Nickname editor: returns the edited name in the "nickname" extra with result
 * UserInfoActivity.EditNickname. Leaving by back or by the dialog returns no data.
 */
@EActivity(R.layout.activity_edit_nickname)
public class EditUserNickNameActivity extends Activity {

	@ViewById
	TitleBar title_bar;
	@ViewById
	EditText etv_nickname;
	@ViewById
	ImageView iv_clean;

	/**
	 * False once the first non-empty text change has passed; that change, normally the prefilled
	 * nickname set in AfterViews, skips the 15-character check.
	 */
	boolean isFrist = true;
	AlertDialog.Builder dialog;

	public static android.content.Intent getIntent(Context mContext,
			String nickname) {
		Intent i = new Intent(mContext, EditUserNickNameActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putString("nickname", nickname);
		i.putExtras(bundle);
		return i;
	}

	public String getNickname() {
		return getIntent().getExtras().getString("nickname");
	}

	@AfterViews
	public void AfterViews() {
		final String nickname = getNickname();
		title_bar.setBackButtonDrawLeft();
		if (nickname == null || nickname.isEmpty()) {

		} else {
			etv_nickname.setText(nickname);
		}

		title_bar.setSaveButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only ASCII spaces are removed, so " a b " is checked and saved as "ab";
				// full-width spaces stay.
				String nickname = etv_nickname.getText().toString()
						.replaceAll(" ", "");
				if (nickname == null || nickname.isEmpty()) {
					showToast("您还未填写昵称，不能保存");
				} else {
					// Both the ASCII comma and the full-width comma are rejected.
					if (nickname.indexOf(",") >= 0
							|| nickname.indexOf("，") >= 0) {// 判断用户昵称是否包含逗号
						showToast("用户昵称不能带逗号哦~~~~");
					} else {
						// Compared after space removal, so adding only spaces to the original name
						// counts as unchanged.
						if (nickname.equals(getNickname())) {
							showToast("昵称未做修改不需要保存");
						} else {
							Intent i = new Intent();
							i.putExtra("nickname", nickname);
							setResult(UserInfoActivity.EditNickname,
									i);
							finish();
						}
					}
				}

			}
		});
	}

	@UiThread
	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	@AfterTextChange
	public void etv_nickname(final Editable text) {
		String temp = text.toString();
		if (temp.length() > 0) {
			iv_clean.setVisibility(View.VISIBLE);
			// The cut-off below calls setText, which runs this handler again; the new text is 15
			// long, so it does not cut again. Example: 17 characters become the first 15, and the
			// cursor moves to the end.
			if (isFrist) {
				isFrist = false;
			} else {
				if (temp.length() > 15) {
					showToast("昵称不能超过15个字哦~");
					String tempnickname = temp.substring(0, 15);
					etv_nickname.setText(tempnickname);
					etv_nickname.setSelection(tempnickname.length());
				}
			}

		} else {
			iv_clean.setVisibility(View.INVISIBLE);
		}

	}

	@Click
	public void iv_clean() {
		// Setting empty text runs the text-change handler, which hides this clear icon.
		etv_nickname.setText("");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String nickname = etv_nickname.getText().toString();
			// Compares the raw text, spaces included. Unchanged or empty text falls through to the
			// default back handling; any other text shows the dialog, and returning true consumes
			// the key.
			if (nickname.equals(getNickname())|| nickname.isEmpty()) {
				
			}else {
				showAlertDialog();
			return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@UiThread
	protected void showAlertDialog() {
		dialog = new AlertDialog.Builder(EditUserNickNameActivity.this);
		dialog.setTitle("提示");
		dialog.setMessage("还未保存，是否放弃编辑");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		// Confirm only finishes, with no result set, so the caller gets no nickname.
		dialog.setNeutralButton("确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				});
		dialog.show();
	}

}
