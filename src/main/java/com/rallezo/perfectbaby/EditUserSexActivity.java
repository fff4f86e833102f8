/*
 * Lets the user pick a sex and returns it to the caller. The current gender arrives in the
 * "gender" extra and decides which check mark is visible. Tapping either row sets the result and
 * closes the screen.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Choose the user's sex; the choice goes back as result 16 with "gender" (1 男, 2 女).
 */
public class EditUserSexActivity extends Activity {

	public static Intent getIntent(Context context, int gender) {
		Intent intent = new Intent(context, EditUserSexActivity.class);
		intent.putExtra("gender", gender);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sex);
		int gender = getIntent().getIntExtra("gender", 0);
		// Only a gender of 1 or 2 shows a mark. With 0 or any other value, both marks stay
		// invisible.
		findViewById(R.id.iv_boy_choiced).setVisibility(gender == 1 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.iv_girl_choiced).setVisibility(gender == 2 ? View.VISIBLE : View.INVISIBLE);
		choose(R.id.rl_boy, 1);
		choose(R.id.rl_girl, 2);
	}

	/**
	 * Each row's listener captures its own gender, so the two rows differ only in the value they
	 * send back.
	 */
	private void choose(int row, final int gender) {
		findViewById(row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result code is UserInfoActivity.EditSex, not RESULT_OK, so the caller has to
				// check for that code.
				setResult(UserInfoActivity.EditSex, new Intent().putExtra("gender", gender));
				finish();
			}
		});
	}
}
