/*
 * Shows one discussion thread as a paged list. loadPosts fetches a page with OkHttp, and the
 * callback parses the HTML into PostItem objects through parsePage. The new posts are appended on
 * the UI thread to the list the adapter shares, and load-more is switched by comparing the post
 * count with the reply count read from the page. An empty query reloads page 1 and loadMore asks
 * for ?p=N; the title bar's right button saves the first post as a favourite.
 */
package com.drabeto.home.Detail;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drabeto.home.bbsBoards.myfavorPosts.FavorPost;
import com.drabeto.home.util.CacheManager;
import com.drabeto.home.util.Constants;
import com.drabeto.home.util.LoadMoreListView;
import com.drabeto.home.util.LogUtil;
import com.drabeto.home.util.MenuPopupWindow;
import com.fancyios.smth.R;
import com.fancyios.smth.util.DialogHelp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class postDetailActivity extends AppCompatActivity implements LoadMoreListView.OnLoadMoreListener {

	@Bind(R.id.fancy_title_back)
	ImageView backImage;
	@Bind(R.id.fancy_title_name)
	TextView bar_name;
	@Bind(R.id.fancy_bar_right_button)
	Button bar_right_btn;
	@Bind(R.id.rotate_header_grid_view_frame)
	PtrClassicFrameLayout pullfreshFrame;
	@Bind(R.id.activity_post_detail)
	RelativeLayout superView;
	@Bind(R.id.listview)
	protected LoadMoreListView mListView;

	public postDetailAdapter adapter;
	private String pageQuery = "";
	private String linkUrl;
	/**
	 * Incremented on every HTTP response and reset when page 1 is reloaded. loadMore uses it as the
	 * next page number.
	 */
	private int pageNumber = 0;
	/**
	 * Total post count read from the page by parseReplyCount; it stays 0 until a page supplies
	 * one.
	 */
	private int replyCount = 0;

	public ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * The same list instance is handed to the adapter, so additions and clears here are what the
	 * list view shows once it is notified.
	 */
	public ArrayList<PostItem> posts = new ArrayList<PostItem>();
	/**
	 * Gates showProgress and dismissProgress. It is set true in onCreate before the first load so
	 * that load shows the dialog.
	 */
	private boolean progressEnabled;
	private ProgressDialog progressDialog;
	private MenuPopupWindow favorDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_post_detail);

		Bundle extras = getIntent().getExtras();
		// May be relative; loadPosts prefixes the site base when the address lacks the site's host
		// name.
		this.linkUrl = extras.getString("linkurl");

		// Binding must come before the listener and adapter are attached, because mListView is
		// null until then.
		ButterKnife.bind(this);
		this.mListView.setOnLoadMoreListener(this);

		this.adapter = new postDetailAdapter(this, this.posts);
		this.mListView.setAdapter(this.adapter);

		ActionBar ab = getSupportActionBar();
		ab.hide();

		this.initViews();

		progressEnabled = true;
		this.loadPosts("");

		this.pullfreshFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// do your loading here
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						postDetailActivity.this.loadPosts("");
						postDetailActivity.this.pullfreshFrame.refreshComplete();
						Log.d("app_debug", "postdetail pull to fresh");
					}
				}, 500);

			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		FrameLayout frameLayout = findViewById(R.id.adView);
		AdView adView = new AdView(
				this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.c);
		frameLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		new Handler().postDelayed(new Runnable() {
			public void run() {

			}
		}, 3000);
	}

	public void initViews() {
		this.backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		this.bar_name.setText("帖子详情");
		this.bar_name.setTextColor(Color.WHITE);

		this.bar_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFavorDialog();
			}
		});
	}

	@Override
	public void loadMore() {
		// A loaded first page leaves pageNumber at 1, so both 0 and 1 jump to 2. Example: page 1
		// answers and pageNumber goes 0 to 1; loadMore asks ?p=2, its answer raises it to 3, and
		// the next call asks ?p=3.
		if (pageNumber == 0 || pageNumber == 1) {
			pageNumber = 2;
		}
		pageQuery = "?p=" + pageNumber;
		loadPosts(pageQuery);
		Log.d("app_debug", "top ten loadmore" + pageQuery);
	}

	private void loadPosts(String options) {
		String reqUrl = this.linkUrl;
		// An empty option means a fresh load, so the list is cleared and paging restarts at once,
		// before the request is sent.
		if (options.length() > 0) {
			reqUrl = reqUrl + options;
		} else {
			this.posts.clear();
			this.pageNumber = 0;
		}
		if (!reqUrl.contains("newsmth"))
			reqUrl = "http://www.newsmth.net" + reqUrl;

		OkHttpClient client = new OkHttpClient();
		showLoading();

		Request request = new Request.Builder().url(reqUrl)
				.header("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.85 Safari/537.36")
				.addHeader("X-Requested-With", "XMLHttpRequest")
				.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
				.addHeader("Accept-Language", "en-US,en;q=0.8,zh-CN;q=0.6")
				.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=GBK").build();
		Callback callback = new Callback() {
			// On failure no page is counted, but the dialog and the load-more footer are still
			// released on the UI thread.
			public void onFailure(Call call, IOException e) {
				postDetailActivity.this
						.runOnUiThread(new Runnable() {
							public void run() {
								postDetailActivity.this.dismissProgress();
								postDetailActivity.this.mListView.onLoadMoreComplete();
							}
						});
				Log.d("app_debug", "http fail " + e.toString());
			}

			public void onResponse(Call call, Response response)
					throws IOException {
				postDetailActivity.this.pageNumber++;
				postDetailActivity.this
						.runOnUiThread(new Runnable() {
							public void run() {
								postDetailActivity.this.dismissProgress();
								postDetailActivity.this.mListView.onLoadMoreComplete();
							}
						});

				// This runs on the HTTP client's worker thread; the toast is shown on the UI thread.
				if (!response.isSuccessful()) {
					showToast("");
					response.close();
					throw new IOException("Unexpected code " + response);
				}

				String htmlStr = response.body().string();
				parsePage(htmlStr);
			}
		};

		client.newCall(request).enqueue(callback);
	}

	/**
	 * Called from the response thread; the toast is shown on the UI thread. An empty message falls
	 * back to the generic server error text.
	 */
	private void showToast(String alertStr) {
		if (alertStr.length() <= 0)
			alertStr = "服务器异常, 请稍后重试";
		final String text = alertStr;
		this.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(postDetailActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void parsePage(String postString) {
		LogUtil.debug("app_debug", postString);
		// These marker checks only show messages or start a reload; parsing below still runs on
		// the same text.
		if (postString.contains("您未登录"))
			showToast("请登陆后重试(某些板块不支持匿名访问)");
		if (postString.contains("502 Bad Gateway"))
			showToast("");
		// The rate-limit marker triggers a full reload from page 1, started on the UI thread.
		if (postString.contains("请勿频繁登录"))
			this.runOnUiThread(new Runnable() {
				public void run() {
					postDetailActivity.this.loadPosts("");
				}
			});
		if (postString.contains("指定的文章不存在或链接错误"))
			showToast("指定的文章不存在或链接错误(可能已经被删除)");
		
		extractAvatar(postString);
		parseReplyCount(postString);

		// Without DOTALL a post block is found only when its a-body row and the following a-bottom
		// row sit on one line. The whole match, tags included, goes to PostItem.parseHtml.
		String regex = "<tr class=\"a-body\"><td class=\"a-left\">(.*?)<tr class=\"a-bottom\">";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(postString);
		List<PostItem> newPosts = new ArrayList<PostItem>();
		while (matcher.find()) {
			String matchedStr = matcher.group();
			PostItem postItem = new PostItem();
			postItem.parseHtml(matchedStr);
			newPosts.add(postItem);
		}

		Log.d("app_debug", "test");

		// Posts are appended on the UI thread, right before the adapter is told.
		this.runOnUiThread(new Runnable() {
			public void run() {
				postDetailActivity.this.posts.addAll(newPosts);
				// Load-more turns off once the list holds at least replyCount posts, e.g. 25 posts
				// against a count of 25. If no count was ever read, replyCount stays 0 and
				// load-more turns off after any page.
				if (postDetailActivity.this.posts.size() >= postDetailActivity.this.replyCount) {
					postDetailActivity.this.mListView.setCanLoadMore(false);
				} else {
					postDetailActivity.this.mListView.setCanLoadMore(true);
				}

				postDetailActivity.this.adapter.notifyDataSetChanged();
			}
		});
	}

	private void extractAvatar(String html) {
		// The greedy group runs from the first a-u-img div to the last </div> on that line. The
		// whole matched HTML, not a bare address, is stored in imageUrls.
		String regex = "<div class=\"a-u-img\"(.*)</div>";
		Pattern urlpattern = Pattern.compile(regex);
		try {
			Matcher urlmatcher = urlpattern.matcher(html);
			if (urlmatcher.find()) {
				String avatarHtml = urlmatcher.group();
				this.imageUrls.add(avatarHtml);
			}
		} catch (Exception e) {

		}
	}

	private void parseReplyCount(String postString) {
		// Greedy (.*) cannot cross a line break, so turning each 分页 into one keeps the match from
		// running past it. The label and tags are then stripped, e.g. 贴数:<i>25</i> gives 25.
		postString = postString.replace("分页", "\n");
		Pattern replyCountPattern = Pattern.compile("贴数:<i>(.*)</i>");
		Matcher replyCountMatcher = replyCountPattern.matcher(postString);
		if (replyCountMatcher.find()) {
			String replyCountStrTemp = replyCountMatcher.group();
			replyCountStrTemp = replyCountStrTemp.replace("贴数:<i>", "");
			replyCountStrTemp = replyCountStrTemp.replace("</i>", "");
			this.replyCount = Integer.parseInt(replyCountStrTemp);
		}

		// The title is rewritten even without a match, showing whichever count was read last.
		this.runOnUiThread(new Runnable() {
			public void run() {
				postDetailActivity.this.bar_name.setText("帖子详情(" + postDetailActivity.this.replyCount+ ")");
			}
		});
	}

	public void showFavorDialog() {
		// A new popup is built on each tap, and favorDialog keeps the latest one so the click
		// handler can dismiss it.
		this.favorDialog = new MenuPopupWindow(postDetailActivity.this,favorClickListener);
		this.favorDialog.firstButton.setText("收藏本贴");
		this.favorDialog.secondButton.setText("");
		this.favorDialog.showAtLocation((View) findViewById(R.id.activity_post_detail),
				Gravity.CENTER, 0, 0);
	}

	private View.OnClickListener favorClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_1:
				System.out.println("btn_take_photo");
				postDetailActivity.this.favorPost();
				postDetailActivity.this.favorDialog.dismiss();
				break;
			case R.id.btn_2:
				System.out.println("btn_pick_photo");
				break;
			default:
				break;
			}
		}

	};

	private void favorPost()
    {
      try
      {
        PostItem post = this.posts.get(0);
        FavorPost favor = new FavorPost();
        favor.content = post.body;
        favor.url = this.linkUrl;
        // The entry is keyed by the thread address, so saving the same thread again replaces its
        // earlier entry. With no posts loaded, get(0) throws and the catch skips saving.
        CacheManager.getInstance().saveObject(this, Constants.FAVOR_POST_KEY_PREFIX +favor.url, favor);
      }
      catch (Exception e)
      {

      }
    }

	public ProgressDialog showLoading() {
		return showProgress("加载中");
	}

	public ProgressDialog showProgress(String message) {
		ProgressDialog dialog = null;
		// Returns null when progress is off; otherwise an existing dialog is reused with the new
		// message.
		if (progressEnabled) {
			if (progressDialog == null)
				progressDialog = DialogHelp.getWaitDialog(this, message);
			if (progressDialog != null) {
				progressDialog.setMessage(message);
				progressDialog.show();
			}
			dialog = progressDialog;
		}
		return dialog;
	}

	public void dismissProgress() {
		if ((progressEnabled) && (progressDialog != null)) {
			try {
				progressDialog.dismiss();
				// Nulled after dismissal so the next showProgress builds a fresh dialog.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
