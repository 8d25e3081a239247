/*
 * Converts emoji between display and message text. It turns emoji images in edited text back into
 * their codes, and codes or emoji characters in text into image spans 20 density-independent
 * pixels square.
 */
package com.example.tongxinyuan.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 表情在输入框/显示文字和消息文字之间的转换。消息里的表情是 MsgFaceUtils 的代码,如 "[1f604]";
 * 显示时代码和表情字符(EmojiParser.parseEmoji 转出来的)都换成表情图片。
 */
public class ParseEmojiMsgUtil {

	/**
	 * 输入框的内容转为消息文字: 每个表情图片换成它的代码
	 */
	public static String convertToMsg(CharSequence cs, Context mContext) {
		SpannableStringBuilder builder = new SpannableStringBuilder(cs);
		ImageSpan[] spans = builder.getSpans(0, builder.length(), ImageSpan.class);
		for (ImageSpan span : spans) {
			String code = span.getSource();
			if (code != null && MsgFaceUtils.sEmojisMap.containsKey(code)) {
				// Span positions are read again at each step, so earlier replacements of a
				// different length still give the right ranges.
				builder.replace(builder.getSpanStart(span), builder.getSpanEnd(span), code);
			}
		}
		return builder.toString();
	}

	/**
	 * 文字里的表情代码和表情字符换成表情图片
	 */
	public static SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		// 20dp in pixels; at density 3.0 this is 60.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		int i = 0;
		while (i < str.length()) {
			int codePoint = str.codePointAt(i);
			String code;
			int length;
			// A bracket with a closing bracket later on is tried as a code up to and including it.
			// Otherwise the code point is formatted as "[%04x]", so U+1F604 gives "[1f604]".
			if (codePoint == '[' && str.indexOf(']', i) != -1) {
				code = str.substring(i, str.indexOf(']', i) + 1);
				length = code.length();
			} else {
				code = String.format("[%04x]", codePoint);
				length = Character.charCount(codePoint);
			}
			Integer resId = MsgFaceUtils.sEmojisMap.get(code);
			if (resId == null) {
				// A miss advances by one code point only, so the text after a failed "[" candidate
				// is still scanned.
				i += Character.charCount(codePoint);
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable, code), i, i + length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			i += length;
		}
		return spannableString;
	}
}
