package com.drabeto.home.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for more rows when it is scrolled to its last row. While one
 * request runs, a "加载中" footer shows and no other is made; setCanLoadMore(false) stops asking.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void loadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private boolean canLoadMore = true;
	private boolean loading;
	private final TextView footer;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.footer = new TextView(context);
		this.footer.setText("加载中");
		this.footer.setGravity(Gravity.CENTER);
		this.footer.setPadding(0, 24, 0, 24);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void onLoadMoreComplete() {
		this.loading = false;
		removeFooterView(this.footer);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (this.canLoadMore && !this.loading && this.onLoadMoreListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			this.loading = true;
			addFooterView(this.footer, null, false);
			this.onLoadMoreListener.loadMore();
		}
	}
}
