package com.rallezo.perfectbaby.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.rallezo.perfectbaby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

	private TitleBar titleBar(String style) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.titleStyle, style)
				.addAttribute(R.attr.title, "标题")
				.addAttribute(R.attr.backButtonText, "发现")
				.build();
		return new TitleBar(activity, attrs);
	}

	@Test
	public void saveStyleShowsTitleBackTextAndSaveButtonOnly() {
		TitleBar bar = titleBar("RightAndLeftSaveButton");
		assertEquals("标题", bar.getTv_title().getText().toString());
		assertEquals("发现", bar.getBtn_back().getText().toString());
		assertEquals(View.VISIBLE, bar.getBtn_save().getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.ibtn_share).getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.rl_message).getVisibility());
	}

	@Test
	public void onlyTitleStyleHidesEveryButtonAndKeepsTheLayoutBackText() {
		TitleBar bar = titleBar("onlyTitle");
		assertEquals(View.GONE, bar.getBtn_back().getVisibility());
		assertEquals(View.GONE, bar.getBtn_save().getVisibility());
		assertEquals("返回", bar.getBtn_back().getText().toString());
	}

	@Test
	public void babyFragmentStyleShowsTriangleAndMessageArea() {
		TitleBar bar = titleBar("babyFragment");
		assertEquals(View.VISIBLE, bar.findViewById(R.id.iv_down_triangle).getVisibility());
		assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_message).getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.ibtn_add_baby).getVisibility());
	}
}
