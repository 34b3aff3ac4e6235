package com.drabeto.home.bbsBoards.myfavorPosts;

import java.io.Serializable;

/**
 * A favourite thread: the first post's body and the thread link.
 */
public class FavorPost implements Serializable {
	private static final long serialVersionUID = 1L;

	public String content;
	public String url;
}
