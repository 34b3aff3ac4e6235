package com.drabeto.home.util;

public class Constants {
	/** A favourite thread is saved under this prefix followed by the thread link. */
	public static final String FAVOR_POST_KEY_PREFIX = "favor_post_";
}
