/*
 * Launches the app as a launcher would and records what the start and home screens show. The test
 * resolves the manifest's single launcher activity and runs StartActivity until its SHOW_MILLIS
 * delay passes. It then builds the home screen from the intent the start screen opened. show lays
 * each screen out at 480 by 800, prints the visible texts gathered by collect, and writes a PNG
 * under target/. Native graphics mode makes the saved pictures real pixels.
 */
package com.rallezo.perfectbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does: the launcher activity of the manifest, then the home
 * screen it opens. Prints what the screens show and saves them as target/start.png and
 * target/home.png (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@After
	public void release() {
		TestSupport.releaseDatabase();
	}

	@Test
	public void launcherShowsTheStartScreenThenTheHomeScreen() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof RallezoPerfactbabyApplication);
		// setPackage limits the query to this app, which must declare exactly one launcher
		// activity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		// Makes the intent explicit, as the launcher does when it starts the resolved activity.
		launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

		Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		show("start", start);
		// Moving the main looper's clock by SHOW_MILLIS runs the start screen's delayed hand-off
		// to home, after which it is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartActivity.SHOW_MILLIS));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		Activity home = Robolectric.buildActivity(HomeActivity_.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// No user is saved, so home shows its logged-out panel.
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_unLogin).getVisibility());
		show("home", home);
	}

	/** Prints the screen's texts and saves it as a PNG under target/. */
	static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A fixed 480 by 800 size makes the printed texts and the picture independent of the
		// default display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println(name + " screen (" + activity.getClass().getSimpleName() + "):" + texts);
		Bitmap bitmap = TestSupport.drawn(root);
		// The target directory must already exist, or FileOutputStream throws.
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void collect(View view, StringBuilder texts) {
		// A hidden view hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts are gathered depth-first, each in brackets; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
