package com.drabeto.home.Detail;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.fancyios.smth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The start, not a test: Robolectric, the host here, opens the thread screen on the link given as
 * -Dlinkurl, waits until the page has loaded and prints what the screen shows. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenThread {

	@Test
	public void open() {
		postDetailActivity activity = open(System.getProperty("linkurl"));
		System.out.println(text(activity.findViewById(android.R.id.content), R.id.fancy_title_name));
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			View row = activity.adapter.getView(i, null, null);
			PostItem post = (PostItem) activity.adapter.getItem(i);
			System.out.println(text(row, R.id.number_index) + " " + text(row, R.id.post_left).trim().replace('\n', ' ')
					+ "\n  " + text(row, R.id.post_right).trim().replace("\n", "\n  ")
					+ "\n  avatar: " + post.avatarUrl + "\n  images: " + post.imageUrls);
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Opens the screen as the host does and waits until the first page is shown or a toast is. */
	static postDetailActivity open(String link) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), postDetailActivity.class)
				.putExtra("linkurl", link);
		postDetailActivity activity = Robolectric.buildActivity(postDetailActivity.class, intent).setup().get();
		waitFor(() -> activity.adapter.getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(getMainLooper()).idle();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
