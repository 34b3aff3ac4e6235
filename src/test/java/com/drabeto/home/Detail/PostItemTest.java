/*
 * Runs PostItem.parseHtml on one hand-written a-body row. The author keeps the cell's line breaks,
 * br tags become newlines, and &nbsp; and &amp; are decoded.
 */
package com.drabeto.home.Detail;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class PostItemTest {

	@Test
	public void splitsAuthorAndBodyAndCollectsImages() {
		PostItem post = new PostItem();
		post.parseHtml("<tr class=\"a-body\"><td class=\"a-left\"><span>carol</span><div class=\"a-u-img\">"
				+ "<img src=\"http://img.test/face/carol.jpg\" /></div></td><td><p>发信人: carol<br/>一行<br />a&nbsp;b&amp;c"
				+ "<a target=\"_blank\" href=\"http://att.test/B/1\"><img border=\"0\" title=\"单击此查看原图\" "
				+ "src=\"http://att.test/B/1/middle\" class=\"resizeable\" /></a>"
				+ "<img title=\"单击此查看原图\" src=\"/nForum/att/B/2/large\" class=\"resizeable\" />"
				+ "<img title=\"单击此查看原图\" src=\"/nForum/att/B/2/small\" class=\"resizeable\" />"
				+ "</p></td></tr><tr class=\"a-bottom\">");

		assertEquals("\ncarol\n\n", post.author);
		assertEquals("发信人: carol\n一行\na b&c", post.body.trim());
		assertEquals("http://img.test/face/carol.jpg", post.avatarUrl);
		// The linked image yields its href rather than its middle thumbnail. The relative large
		// and small B/2 images merge into one www-prefixed entry.
		assertEquals(Arrays.asList("http://att.test/B/1", "http://www.newsmth.net/nForum/att/B/2"), post.imageUrls);
	}
}
