package com.drabeto.home;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: SoLoader.init needs a native library dir that Robolectric has not. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
	@Implementation
	public static void init(Context context, int flags) {
	}

	@Implementation
	public static void init(Context context, boolean nativeExopackage) {
	}
}
