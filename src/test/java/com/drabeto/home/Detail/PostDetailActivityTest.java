/*
 * Runs the thread screen under Robolectric against the local forum server from stubs/forum.
 * startForum makes that server the HTTP proxy before any test, so requests to the forum hosts get
 * the posts in threads.txt. Each test opens a link through OpenThread's helpers, which run the
 * main looper until rows or a toast appear. It then checks rows, title, toasts, the saved
 * favourite or the looper threads. Test/1 holds 25 posts, Test/2 holds two posts with images, and
 * Test/999 is unknown.
 */
package com.drabeto.home.Detail;

import static com.drabeto.home.Detail.OpenThread.favour;
import static com.drabeto.home.Detail.OpenThread.open;
import static com.drabeto.home.Detail.OpenThread.pullDown;
import static com.drabeto.home.Detail.OpenThread.savedFavour;
import static com.drabeto.home.Detail.OpenThread.scrollToEnd;
import static com.drabeto.home.Detail.OpenThread.sleep;
import static com.drabeto.home.Detail.OpenThread.text;
import static com.drabeto.home.Detail.OpenThread.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabeto.home.bbsBoards.myfavorPosts.FavorPost;
import com.drabeto.home.util.WrapContentDraweeView;
import com.fancyios.smth.R;
import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import forum.ForumServer;

/** The thread screen as the host opens it, on the forum replacement reached as a proxy. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

	@BeforeClass
	public static void startForum() throws Exception {
		// Port 0 lets the server take a free loopback port, which is read back here so that no
		// fixed port has to be free.
		int port = ForumServer.start(0, Paths.get("stubs/forum")).getAddress().getPort();
		// With these JVM-wide properties, plain-HTTP java.net connections go to the stub while the
		// forum host names stay in their URLs.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Test
	public void opensThreadAndShowsItsPosts() {
		postDetailActivity activity = open("/nForum/article/Test/2");
		View screen = activity.findViewById(R.id.activity_post_detail);

		assertFalse(activity.getSupportActionBar().isShowing());
		// The count in the title comes from the page's reply line, so two posts give (2).
		assertEquals("帖子详情(2)", text(screen, R.id.fancy_title_name));
		assertEquals(2, activity.adapter.getCount());
		View first = activity.adapter.getView(0, null, null);
		// Floors are numbered from 0.
		assertEquals("第0楼", text(first, R.id.number_index));
		assertTrue(text(first, R.id.post_left).contains("alice"));
		assertTrue(text(first, R.id.post_right).startsWith("发信人: alice"));
		assertTrue(text(first, R.id.post_right).contains("周末去爬山吗"));
		// The first post has no attachments, so its first image slot is hidden. The second post's
		// three images fill slots one to three and leave the fourth hidden.
		assertEquals(View.GONE, first.findViewById(R.id.imageview1).getVisibility());
		View second = activity.adapter.getView(1, null, null);
		assertEquals(View.VISIBLE, second.findViewById(R.id.imageview3).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.imageview4).getVisibility());
		// The stub numbers post 1's attachments 11, 12 and 13, and 12 is the bare relative one.
		// The two linked images come first as their href, and 12 follows with the www host added
		// and /large dropped, even though it sits between them in the page.
		assertEquals(Arrays.asList("http://att.newsmth.net/nForum/att/Test/2/11",
				"http://att.newsmth.net/nForum/att/Test/2/13", "http://www.newsmth.net/nForum/att/Test/2/12"),
				((PostItem) activity.adapter.getItem(1)).imageUrls);
		// The banner slot must hold an AdView child, here the no-op one from stubs/ads.
		assertTrue(activity.<ViewGroup>findViewById(R.id.adView).getChildAt(0) instanceof AdView);
		// The shown row's image arrives through Fresco and the view takes its shape (160x90).
		ListView list = activity.findViewById(R.id.listview);
		WrapContentDraweeView image = list.getChildAt(1).findViewById(R.id.imageview1);
		// The ratio stays 0 until the image is decoded and the view's listener sets width over
		// height, so the test runs the looper until then.
		waitFor(() -> image.getAspectRatio() > 0);
		assertEquals(160f / 90, image.getAspectRatio(), 0.01);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPagesUntilTheReplyCount() {
		postDetailActivity activity = open("/nForum/article/Test/1");
		// Pages hold ten posts, so the rows go 10, then 20, then the last 5 of 25.
		assertEquals(10, activity.adapter.getCount());
		assertTrue(scrollToEnd(activity));
		assertEquals(20, activity.adapter.getCount());
		assertEquals("第10楼", text(activity.adapter.getView(10, null, null), R.id.number_index));
		assertTrue(text(activity.adapter.getView(10, null, null), R.id.post_right).contains("第11帖"));
		assertTrue(scrollToEnd(activity));
		assertEquals(25, activity.adapter.getCount());
		assertTrue(text(activity.adapter.getView(24, null, null), R.id.post_right).contains("第25帖"));
		// With all 25 rows shown, no new loading dialog appears, so scrollToEnd reports false.
		assertFalse(scrollToEnd(activity));
	}

	@Test
	public void aNextPageReachesTheListOnlyThroughTheUiThread() {
		postDetailActivity activity = open("/nForum/article/Test/1");
		// loadMore is called on the test thread. After a second with the looper not run, posts
		// must still hold the first page, because only waitFor's looper runs may bring the count
		// to 20.
		activity.loadMore();
		sleep(1000);
		assertEquals(10, activity.posts.size());
		waitFor(() -> activity.adapter.getCount() == 20);
		// The ListView's own count must match as well, so the list has been told of the change.
		assertEquals(20, activity.<ListView>findViewById(R.id.listview).getCount());
	}

	@Test
	public void pullingDownReloadsTheFirstPage() {
		postDetailActivity activity = open("/nForum/article/Test/1");
		scrollToEnd(activity);
		pullDown(activity);
		// After the refresh only the first page is left, ending on post 10. The next scroll pages
		// on from post 11 again.
		assertEquals(10, activity.adapter.getCount());
		assertTrue(text(activity.adapter.getView(9, null, null), R.id.post_right).contains("第10帖"));
		scrollToEnd(activity);
		assertEquals(20, activity.adapter.getCount());
		assertTrue(text(activity.adapter.getView(10, null, null), R.id.post_right).contains("第11帖"));
	}

	@Test
	public void failedStatusShowsServerError() {
		// The stub's catch-all context answers this path with 404, and that must show the
		// server-error toast.
		open("/nForum/missing/page");
		assertEquals("服务器异常, 请稍后重试", ShadowToast.getTextOfLatestToast());
		// The response thread ends rather than waiting in a looper of its own.
		sleep(500);
		// Every live thread's stack is scanned, so any thread still parked in Looper.loop fails
		// the test.
		assertFalse(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(frame -> frame.toString().startsWith("android.os.Looper.loop")));
	}

	@Test
	public void unknownThreadShowsNotFound() {
		postDetailActivity activity = open("/nForum/article/Test/999");
		// Test/999 is not in threads.txt, so the stub answers with status 200 and an error div.
		assertEquals("指定的文章不存在或链接错误(可能已经被删除)", ShadowToast.getTextOfLatestToast());
		// The rest of the page is still read: the title gets the reply count.
		waitFor(() -> activity.bar_name.getText().toString().endsWith(")"));
		assertEquals("帖子详情(0)", activity.bar_name.getText().toString());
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
		PopupWindow menu = favour(activity);
		// The first button is the favour entry, and clicking it must also close the menu.
		assertEquals("收藏本贴", text(menu.getContentView(), R.id.btn_1));
		assertFalse(menu.isShowing());
		// savedFavour opens the file named by the URL-encoded prefix-plus-link key, and the object
		// in it must hold the link and the first post's body.
		FavorPost saved = savedFavour(activity, "/nForum/article/Test/2");
		assertEquals("/nForum/article/Test/2", saved.url);
		assertEquals(activity.posts.get(0).body, saved.content);
	}

	@Test
	public void favouringWithNoPostSavesNothing() {
		postDetailActivity activity = open("/nForum/article/Test/999");
		favour(activity);
		// With no post there is no body to save, so the app's files directory must stay empty.
		assertEquals(0, activity.fileList().length);
	}

	@Test
	public void adapterSetDataKeepsTheListOnAnEmptyOneAndReplacesItOtherwise() {
		postDetailActivity activity = open("/nForum/article/Test/2");
		View row = activity.adapter.getView(0, null, null);
		// An empty list leaves the two rows in place, while a non-empty one replaces them.
		activity.adapter.setData(new ArrayList<PostItem>());
		assertEquals(2, activity.adapter.getCount());
		PostItem unnamed = new PostItem();
		// Bare text has no a-left cell, so the post gets no author.
		unnamed.parseHtml("发信人: bob");
		activity.adapter.setData(new ArrayList<PostItem>(Arrays.asList(unnamed)));
		assertEquals(1, activity.adapter.getCount());
		// A recycled row keeps no earlier author.
		assertEquals("", text(activity.adapter.getView(0, row, null), R.id.post_left));
	}
}
