/*
 * Regex-based helpers for HTML strings. They trim a repeated prefix or suffix, turn HTML into
 * plain text, rewrite every img tag so its width fits the screen, collect anchors into UrlInfo
 * objects, and download a page to read its title. The four patterns are compiled once as static
 * fields and shared by every call. getHtmlTitle opens an HTTP connection and blocks the thread
 * that calls it.
 */
package com.example.tongxinyuan.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;

import com.minovan.txy.bean.UrlInfo;

public class HtmlRegexpUtil {

	/**
	 * Group 1 is the href value, which must be in double quotes, and group 2 is the link text.
	 * DOTALL lets the text span lines, and the lazy group stops at the first closing anchor.
	 */
	private static final Pattern HREF = Pattern.compile(
			"<a\\s[^>]*href\\s*=\\s*\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern IMG = Pattern.compile("<img\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	/**
	 * Matches a width, height or style attribute whose value is double-quoted, single-quoted or
	 * unquoted, together with its leading whitespace.
	 */
	private static final Pattern SIZE = Pattern.compile(
			"\\s(width|height|style)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]*)", Pattern.CASE_INSENSITIVE);

	// 去掉首尾空白及首尾的 str
	public static String trim(String text, String str) {
		String result = text.trim();
		// An empty str is skipped because startsWith("") is always true, so the loop would never
		// end.
		if (str.length() > 0) {
			while (result.startsWith(str)) {
				result = result.substring(str.length());
			}
			while (result.endsWith(str)) {
				result = result.substring(0, result.length() - str.length());
			}
		}
		return result;
	}

	// html 转纯文本
	public static String Html2Text(String html) {
		if (html == null) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}

	// 图片去掉原有宽高，宽度不超过屏幕
	public static String changeWidthAndHeight(String html, Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The screen width in dp, less a 20 dp margin. For example, 1080 px at density 3 gives 360
		// - 20 = 340.
		int width = (int) (dm.widthPixels / dm.density) - 20;
		Matcher matcher = IMG.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// Drops any existing size attributes, then a trailing self-closing slash, so the new
			// style attribute lands just before the closing bracket.
			String attrs = SIZE.matcher(matcher.group(1)).replaceAll("").replaceAll("\\s*/\\s*$", "");
			// quoteReplacement keeps a '$' or '\' in the attributes from being read as a group
			// reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement("<img" + attrs
					+ " style=\"max-width:" + width + "px;height:auto\">"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	// 取出所有链接 <a href="url">context</a>
	public static List<UrlInfo> getHtmlHref(String html) {
		List<UrlInfo> list = new ArrayList<UrlInfo>();
		Matcher matcher = HREF.matcher(html);
		while (matcher.find()) {
			UrlInfo info = new UrlInfo();
			info.urlHref = matcher.group();
			info.url = matcher.group(1);
			info.context = matcher.group(2);
			list.add(info);
		}
		return list;
	}

	// 读取网页标题，读不到时返回 ""（在子线程调用）
	public static String getHtmlTitle(String url) {
		HttpURLConnection conn = null;
		try {
			// fromHtml decodes entities such as &amp; in the URL before it is opened.
			conn = (HttpURLConnection) new URL(Html.fromHtml(url).toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtils.copy(in, out);
			in.close();
			String charset = "UTF-8";
			String type = conn.getContentType();
			if (type != null && type.toLowerCase().contains("charset=")) {
				// Everything after "charset=" is taken as the encoding, so "text/html;
				// charset=GBK" gives "GBK". Without that parameter, UTF-8 is used.
				charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
			}
			Matcher matcher = TITLE.matcher(out.toString(charset));
			if (matcher.find()) {
				// Only the first title element counts. Its entities are decoded and its whitespace
				// trimmed.
				return Html.fromHtml(matcher.group(1)).toString().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}
}
