package com.drabeto.home.Detail;

import static android.os.Looper.getMainLooper;
import static com.drabeto.home.Detail.OpenThread.open;
import static com.drabeto.home.Detail.OpenThread.text;
import static com.drabeto.home.Detail.OpenThread.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.drabeto.home.bbsBoards.myfavorPosts.FavorPost;
import com.drabeto.home.util.Constants;
import com.drabeto.home.util.WrapContentDraweeView;
import com.fancyios.smth.R;
import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import forum.ForumServer;

/** The thread screen as the host opens it, on the forum replacement reached as a proxy. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

	@BeforeClass
	public static void startForum() throws Exception {
		int port = ForumServer.start(0, Paths.get("stubs/forum")).getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Test
	public void opensThreadAndShowsItsPosts() {
		postDetailActivity activity = open("/nForum/article/Test/2");
		View screen = activity.findViewById(R.id.activity_post_detail);

		assertFalse(activity.getSupportActionBar().isShowing());
		assertEquals("帖子详情(2)", text(screen, R.id.fancy_title_name));
		assertEquals(2, activity.adapter.getCount());
		View first = activity.adapter.getView(0, null, null);
		assertEquals("第0楼", text(first, R.id.number_index));
		assertTrue(text(first, R.id.post_left).contains("alice"));
		assertTrue(text(first, R.id.post_right).startsWith("发信人: alice"));
		assertTrue(text(first, R.id.post_right).contains("周末去爬山吗"));
		assertEquals(View.GONE, first.findViewById(R.id.imageview1).getVisibility());
		View second = activity.adapter.getView(1, null, null);
		assertEquals(View.VISIBLE, second.findViewById(R.id.imageview3).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.imageview4).getVisibility());
		assertEquals(Arrays.asList("http://att.newsmth.net/nForum/att/Test/2/11",
				"http://att.newsmth.net/nForum/att/Test/2/13", "http://www.newsmth.net/nForum/att/Test/2/12"),
				((PostItem) activity.adapter.getItem(1)).imageUrls);
		assertTrue(activity.<android.view.ViewGroup>findViewById(R.id.adView).getChildAt(0) instanceof AdView);
		// The shown row's image arrives through Fresco and the view takes its shape (160x90).
		ListView list = activity.findViewById(R.id.listview);
		WrapContentDraweeView image = list.getChildAt(1).findViewById(R.id.imageview1);
		waitFor(() -> image.getAspectRatio() > 0);
		assertEquals(160f / 90, image.getAspectRatio(), 0.01);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPagesUntilTheReplyCount() {
		postDetailActivity activity = open("/nForum/article/Test/1");
		assertEquals(10, activity.adapter.getCount());
		scrollToEndAndWaitFor(activity, 20);
		assertEquals("第10楼", text(activity.adapter.getView(10, null, null), R.id.number_index));
		assertTrue(text(activity.adapter.getView(10, null, null), R.id.post_right).contains("第11帖"));
		scrollToEndAndWaitFor(activity, 25);
		assertTrue(text(activity.adapter.getView(24, null, null), R.id.post_right).contains("第25帖"));

		ListView list = activity.findViewById(R.id.listview);
		list.setSelection(24);
		shadowOf(getMainLooper()).idle();
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws InterruptedException {
		postDetailActivity activity = open("/nForum/article/Test/1");
		scrollToEndAndWaitFor(activity, 20);
		ListView list = activity.findViewById(R.id.listview);
		list.setSelection(0);
		shadowOf(getMainLooper()).idle();

		View frame = activity.findViewById(R.id.rotate_header_grid_view_frame);
		long down = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 610; y += 50)
			frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 100, 610, 0));
		// The header scrolls back on tasks that re-post themselves: move the clock between them, for
		// two seconds of its time at least, so that the header is back before the looper is idled.
		for (int i = 0; i < 400 && !(i > 100 && activity.adapter.getCount() == 10); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			shadowOf(getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
		assertEquals(10, activity.adapter.getCount());
		assertTrue(text(activity.adapter.getView(9, null, null), R.id.post_right).contains("第10帖"));
		scrollToEndAndWaitFor(activity, 20);
		assertTrue(text(activity.adapter.getView(10, null, null), R.id.post_right).contains("第11帖"));
	}

	@Test
	public void failedStatusShowsServerError() {
		open("/nForum/missing/page");
		assertEquals("服务器异常, 请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownThreadShowsNotFound() {
		open("/nForum/article/Test/999");
		assertEquals("指定的文章不存在或链接错误(可能已经被删除)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backArrowClosesTheScreen() {
		postDetailActivity activity = open("/nForum/article/Test/2");
		activity.findViewById(R.id.fancy_title_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuFavoursTheThread() throws Exception {
		postDetailActivity activity = open("/nForum/article/Test/2");
		activity.findViewById(R.id.fancy_bar_right_button).performClick();
		android.widget.PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
		View favour = menu.getContentView().findViewById(R.id.btn_1);
		assertEquals("收藏本贴", ((android.widget.Button) favour).getText().toString());
		favour.performClick();

		assertFalse(menu.isShowing());
		File saved = new File(activity.getFilesDir(),
				URLEncoder.encode(Constants.FAVOR_POST_KEY_PREFIX + "/nForum/article/Test/2", "UTF-8"));
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
			FavorPost post = (FavorPost) in.readObject();
			assertEquals("/nForum/article/Test/2", post.url);
			assertEquals(activity.posts.get(0).body, post.content);
		}
	}

	@Test
	public void favouringWithNoPostSavesNothing() {
		postDetailActivity activity = open("/nForum/article/Test/999");
		activity.findViewById(R.id.fancy_bar_right_button).performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_1).performClick();
		assertEquals(0, activity.fileList().length);
	}

	@Test
	public void adapterSetDataKeepsTheListOnAnEmptyOneAndReplacesItOtherwise() {
		postDetailActivity activity = open("/nForum/article/Test/2");
		activity.adapter.setData(new ArrayList<PostItem>());
		assertEquals(2, activity.adapter.getCount());
		activity.adapter.setData(new ArrayList<PostItem>(Arrays.asList(new PostItem())));
		assertEquals(1, activity.adapter.getCount());
	}

	private static void scrollToEndAndWaitFor(postDetailActivity activity, int rows) {
		ListView list = activity.findViewById(R.id.listview);
		list.setSelection(list.getCount() - 1);
		waitFor(() -> activity.adapter.getCount() == rows);
		assertEquals(rows, activity.adapter.getCount());
	}
}
