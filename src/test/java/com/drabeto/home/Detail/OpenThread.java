package com.drabeto.home.Detail;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabeto.home.bbsBoards.myfavorPosts.FavorPost;
import com.drabeto.home.util.Constants;
import com.fancyios.smth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start, not a test: Robolectric, the host here, opens the thread screen on the link given as
 * -Dlinkurl, waits until the page has loaded, does what -Dactions lists as a user would (more:
 * scroll to the end, refresh: pull the list down, favour: the menu's first button) and prints what
 * the screen then shows. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenThread {

	@Test
	public void open() throws Exception {
		postDetailActivity activity = open(System.getProperty("linkurl"));
		for (String action : System.getProperty("actions", "").split(",")) {
			if (action.equals("more"))
				System.out.println("more: " + (scrollToEnd(activity) ? "asked" : "no more") + ", rows: " + activity.adapter.getCount());
			else if (action.equals("refresh")) {
				pullDown(activity);
				System.out.println("refresh: rows: " + activity.adapter.getCount());
			}
			else if (action.equals("favour")) {
				favour(activity);
				FavorPost saved = savedFavour(activity, System.getProperty("linkurl"));
				System.out.println(saved == null ? "favoured: nothing saved" : "favoured: " + saved.url + "\n  " + saved.content.trim());
			}
		}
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

	/** Scrolls to the last row; when that asks for more (a new 加载中 dialog), waits until the rows grow. */
	static boolean scrollToEnd(postDetailActivity activity) {
		ListView list = activity.findViewById(R.id.listview);
		int rows = activity.adapter.getCount();
		Dialog loading = ShadowDialog.getLatestDialog();
		list.setSelection(list.getCount() - 1);
		// The response queues the end of loading and then the new rows: run the looper only until
		// the list asks, and let the response queue both before it runs again, as a device's next
		// frame comes after the page is read.
		while (ShadowDialog.getLatestDialog() == loading && !shadowOf(getMainLooper()).isIdle())
			shadowOf(getMainLooper()).runOneTask();
		boolean asked = ShadowDialog.getLatestDialog() != loading;
		if (asked)
			sleep(500);
		waitFor(() -> !asked || activity.adapter.getCount() > rows);
		return asked;
	}

	/** Drags the list down and lets go, then waits until the first page is back. */
	static void pullDown(postDetailActivity activity) {
		activity.<ListView>findViewById(R.id.listview).setSelection(0);
		shadowOf(getMainLooper()).idle();
		View frame = activity.findViewById(R.id.rotate_header_grid_view_frame);
		long down = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 610; y += 50)
			frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 100, 610, 0));
		// The header scrolls back on tasks that re-post themselves: move the clock between them, for
		// two seconds of its time at least, so that the header is back before the looper is idled.
		for (int i = 0; i < 400 && !(i > 100 && activity.adapter.getCount() > 0); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			shadowOf(getMainLooper()).runOneTask();
			sleep(5);
		}
	}

	/** Opens the menu with the right button and clicks its first button. */
	static PopupWindow favour(postDetailActivity activity) {
		activity.findViewById(R.id.fancy_bar_right_button).performClick();
		PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_1).performClick();
		return menu;
	}

	/** Reads back the FavorPost that CacheManager saved for the link, or null when there is none. */
	static FavorPost savedFavour(Context context, String link) throws Exception {
		File file = context.getFileStreamPath(URLEncoder.encode(Constants.FAVOR_POST_KEY_PREFIX + link, "UTF-8"));
		if (!file.exists())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (FavorPost) in.readObject();
		}
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			sleep(50);
		}
		shadowOf(getMainLooper()).idle();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
