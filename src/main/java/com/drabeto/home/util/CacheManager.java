package com.drabeto.home.util;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * Keeps serialized objects in the app's own files, one file a key. The file name is the key
 * URL-encoded, so keys holding links ('/', ':') make plain file names.
 */
public class CacheManager {
	private static final CacheManager instance = new CacheManager();

	public static CacheManager getInstance() {
		return instance;
	}

	public boolean saveObject(Context context, String key, Serializable object) {
		try (ObjectOutputStream out = new ObjectOutputStream(
				context.openFileOutput(URLEncoder.encode(key, "UTF-8"), Context.MODE_PRIVATE))) {
			out.writeObject(object);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
