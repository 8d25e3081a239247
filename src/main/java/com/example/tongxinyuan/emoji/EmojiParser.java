/*
 * Shared single instance that replaces known bracketed hex codes in text with the emoji character
 * they encode.
 */
package com.example.tongxinyuan.emoji;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的表情代码(如 "[1f604]")转为表情字符(unicode)
 */
public class EmojiParser {
	private static EmojiParser mParser;
	/**
	 * Four or five lowercase hex digits in square brackets; group 1 holds the digits.
	 */
	private static final Pattern CODE = Pattern.compile("\\[([0-9a-f]{4,5})\\]");

	private EmojiParser() {
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (mParser == null) {
			mParser = new EmojiParser();
		}
		return mParser;
	}

	public String parseEmoji(String input) {
		Matcher matcher = CODE.matcher(input);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String replacement = matcher.group();
			if (MsgFaceUtils.sEmojisMap.containsKey(replacement)) {
				// "[1f604]" gives code point 0x1F604, written as two UTF-16 chars; codes not in
				// the map stay as they are.
				replacement = new String(Character.toChars(Integer.parseInt(matcher.group(1), 16)));
			}
			// quoteReplacement stops a dollar sign or backslash in the text from being read as a
			// group reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
