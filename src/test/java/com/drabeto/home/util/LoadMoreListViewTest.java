/*
 * Calls onScroll directly with chosen counts to check exactly when the list asks for more.
 */
package com.drabeto.home.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {
	private int calls;

	@Test
	public void asksOnceAtTheEndWhileOnAndNotWhileLoading() {
		LoadMoreListView list = new LoadMoreListView(RuntimeEnvironment.getApplication(), null);
		list.setOnLoadMoreListener(() -> calls++);
		// A total of 0 rows never asks.
		list.onScroll(list, 0, 0, 0);
		assertEquals(0, calls);
		list.onScroll(list, 0, 3, 3);
		// The repeated end-of-list scroll is ignored while loading.
		list.onScroll(list, 0, 3, 3);
		assertEquals(1, calls);
		assertEquals(1, list.getFooterViewsCount());

		list.onLoadMoreComplete();
		assertEquals(0, list.getFooterViewsCount());
		// Here 0+2 < 5, so the list is not at its end.
		list.onScroll(list, 0, 2, 5);
		assertEquals(1, calls);
		list.setCanLoadMore(false);
		// The list is at its end but loading is switched off.
		list.onScroll(list, 0, 5, 5);
		assertEquals(1, calls);
	}
}
