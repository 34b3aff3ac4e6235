/*
 * Turns one post's HTML fragment into display fields. parseHtml reads the image links and the
 * avatar address from the raw markup first, because the tag stripping after it removes the
 * attributes they sit in. The stripped text is then split at the 发信人 marker: the text before it
 * becomes author and the text from the marker on becomes body.
 */
package com.drabeto.home.Detail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostItem {
	public String author;
	public String avatarUrl;
	public String body;

	public ArrayList<String> imageUrls = new ArrayList<String>();

	public void parseHtml(String html) {
		this.parseImages(html);
		this.parseAvatar(html);

		html = html.replace("<br/>", "\n");
		html = html.replace("<br />", "\n");
		// Tags become a space so neighbouring words stay apart. A tag broken by a line break is
		// missed here; the next two lines remove the piece left at a line end and the text up to
		// the first leftover '>'.
		html = html.replaceAll("<(.*?)\\>", " ");
		html = html.replaceAll("<(.*?)\\\n", " ");
		html = html.replaceFirst("(.*?)\\>", " ");
		html = html.replaceAll("&nbsp;", " ");
		html = html.replaceAll("&amp;", "&");
		this.body = html;
		int startIndex = html.indexOf("发信人");
		this.author = html.substring(0, startIndex);
		// Spaces become line breaks, then two passes collapse doubled breaks: a run of four goes 4
		// to 2 to 1, and a run of three goes 3 to 2 to 1.
		this.author = this.author.replace(" ", "\n");
		this.author = this.author.replace("\n\n", "\n");
		this.author = this.author.replace("\n\n", "\n");
		this.body = html.substring(startIndex);
	}

	private void parseAvatar(String html) {
		// Group 1 ends at the first "jpg", e.g. ><img src="/u/a.jpg, which the three replaces
		// below cut to /u/a.jpg. With no match the address is left empty rather than null.
		String regex = "<div class=\"a-u-img\"(.*?jpg).*?</div>";
		Pattern urlpattern = Pattern.compile(regex);
		Matcher urlmatcher = urlpattern.matcher(html);
		if (urlmatcher.find())
			this.avatarUrl = urlmatcher.group(1);
		if (this.avatarUrl == null)
			this.avatarUrl = "";
		this.avatarUrl = this.avatarUrl.replace("><", "");
		this.avatarUrl = this.avatarUrl.replace("img src=", "");
		this.avatarUrl = this.avatarUrl.replace("\"", "");
	}

	private void parseImages(String postString) {
		String regex = "<a target=\"_blank\" href=\"(http://att.*?)\"><img border=\"0\" title=";
		Pattern urlpattern = Pattern.compile(regex);
		Matcher urlmatcher = urlpattern.matcher(postString);
		while (urlmatcher.find()) {
			String url = urlmatcher.group(1);
			if (postString.contains("http://att."))
				this.imageUrls.add(url);
		}
		String regex2 = "title=\"单击此查看原图\" src=\"(/nForum/att/.*?)\" class=\"resizeable\"";
		Pattern urlpattern2 = Pattern.compile(regex2);
		Matcher urlmatcher2 = urlpattern2.matcher(postString);
		while (urlmatcher2.find()) {
			String url = "http://www.newsmth.net" + urlmatcher2.group(1);
			this.imageUrls.add(url);
		}

		String regex3 = "title=\"单击此查看原图\" src=\"(http://att.*?)\" class=\"resizeable\"";
		Pattern urlpattern3 = Pattern.compile(regex3);
		Matcher urlmatcher3 = urlpattern3.matcher(postString);
		while (urlmatcher3.find()) {
			String url = urlmatcher3.group(1);
			if (postString.contains("http://att."))
				this.imageUrls.add(url);
		}

		// Size segments are dropped before de-duplicating, so /x/large and /x/middle both become
		// /x and only the first is kept. Entries from earlier calls are normalised too, and the
		// set plus the list keeps first-seen order.
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (int i = 0; i < this.imageUrls.size(); i++) {
			String item = this.imageUrls.get(i);
			item = item.replace("/large", "");
			item = item.replace("/middle", "");
			item = item.replace("/small", "");
			if (set.add(item))
				newList.add(item);
		}
		this.imageUrls.clear();
		this.imageUrls.addAll(newList);
	}

}
