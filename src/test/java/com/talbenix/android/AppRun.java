/*
 * Drives the app screen by screen without a device. The splash runs first. Then the walk either
 * jumps its ViewPager to the last page and clicks that page's last Button, or lets 3.5 seconds of
 * main-looper time pass. After that it follows up to five started activities, each built through
 * its full lifecycle. show handles every screen: it prints the texts gathered by collect and draws
 * the window into a PNG, with shown numbering both.
 */
package com.talbenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (not part of the test suite): Robolectric creates MyApplication and
 * launches SplashActiviy as the launcher would, then follows each screen the app opens, printing
 * its title and visible texts and saving a PNG of it under target/screens when it can draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
	private int shown;

	@Test
	@SuppressWarnings("unchecked")
	public void run() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(SplashActiviy.class, launch).setup().get();
		show(activity);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		if (pager != null) {
			// Jumps to the last page without animation, then runs pending main-thread work so the
			// page is laid out before show and the click.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			ShadowLooper.idleMainLooper();
			show(activity);
			lastButton(pager).performClick();
		} else {
			// Without a pager, advancing the paused main looper by 3.5 seconds lets posts delayed
			// up to that long run.
			ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		// Five hops at most, stopping as soon as a screen starts nothing; only the newest activity
		// is checked each time.
		for (int step = 0; step < 5; step++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			// The target class is built with the very intent that started it, so its extras reach
			// the new screen.
			activity = Robolectric.buildActivity((Class<? extends Activity>) shadowOf(next).getIntentClass(), next).setup().get();
			ShadowLooper.idleMainLooper();
			show(activity);
		}
	}

	private static Button lastButton(View view) {
		if (view instanceof Button) {
			return (Button) view;
		}
		Button found = null;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = lastButton(((ViewGroup) view).getChildAt(i));
				// Keeping the last non-null result yields the last Button in depth-first order; a
				// Button's own children are not searched.
				found = b != null ? b : found;
			}
		}
		return found;
	}

	private void show(Activity activity) {
		View root = activity.getWindow().getDecorView();
		TextView title = (TextView) activity.findViewById(R.id.title);
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println("== screen " + (++shown) + ": " + activity.getClass().getSimpleName()
				+ (title != null ? " \"" + title.getText() + "\"" : ""));
		System.out.println("   texts: " + texts);
		try {
			// A window that reports no size yet is drawn at 480x800; the root is measured and laid
			// out at exactly that size before drawing.
			int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Example: the third screen, if it is a MainActivity, goes to
			// target/screens/3-MainActivity.png.
			File file = new File("target/screens/" + shown + "-" + activity.getClass().getSimpleName() + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   picture: " + file.getPath());
		} catch (Throwable e) {
			// Catching Throwable keeps one failed drawing from stopping the walk; the texts were
			// already printed.
			System.out.println("   no picture: " + e);
		}
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not visible is skipped with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty EditText reports its hint instead, so input fields show what they ask for.
			CharSequence text = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
