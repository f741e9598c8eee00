/*
 * Turns a string into styled text for display. If it contains a [URL]...[/URL] block holding JSON,
 * the block is replaced by its text value, which becomes a colored, non-underlined link that opens
 * the url value with ACTION_VIEW. Otherwise the string is parsed as HTML. Any failure while
 * parsing makes the method return null.
 */
package com.lz.localgamexgw.utils.html;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Html文本处理
 */
public class HtmlTextUtil {
	/**
	 * 将文本转换为可显示的 SpannableString；含 [URL]{json}[/URL] 时生成可点击链接，否则按 Html 格式解析
	 * 
	 * @param context
	 * @param str
	 * @return 转换结果，出错时为 null
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	public static SpannableString getClickableSpan(final Context context,
			String str) {
		SpannableString value = null;
		if (!TextUtils.isEmpty(str) && context != null) {
			try {

				// Only the first [URL] and the first [/URL] are used. If the closing marker comes
				// first, substring throws and null is returned.
				if (str.contains("[URL]") && str.contains("[/URL]")) {

					int begin = str.indexOf("[URL]");
					int end = str.indexOf("[/URL]");
					// 5 and 6 are the lengths of the [URL] and [/URL] markers.
					String bufferStr = str.substring(begin + 5, end);
					JSONObject jsonObject = new JSONObject(bufferStr);
					String bodyContent = "";
					if (jsonObject.has("text")) {
						bodyContent = jsonObject.getString("text");
					}
					String keyContent = "";
					if (jsonObject.has("url")) {
						keyContent = jsonObject.getString("url");
					}
					String color = "#0000ff";
					if (jsonObject.has("color")) {
						color = jsonObject.getString("color");
					}
					// Splices the text value in place of the whole block. For example, Go
					// [URL]{"text":"here","url":"x"}[/URL]! becomes Go here!, and the span found
					// below covers indexes 3 to 7.
					str = str.substring(0, begin) + bodyContent
							+ str.substring(end + 6);

					// Searches from where the marker block stood, so the span lands on the link text
					// itself even when the same text appears earlier. An empty text gives a
					// zero-length span.
					begin = str.indexOf(bodyContent, begin);
					end = begin + bodyContent.length();
					if (begin != -1) {
						// The link branch does not pass the text through Html.fromHtml, so any
						// markup in it stays literal.
						value = new SpannableString(str);
						value.setSpan(new Clickable(context, keyContent),
								begin, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if (!TextUtils.isEmpty(color)) {
							// The color string is URL-decoded before parsing. A value that
							// parseColor rejects throws, and the whole method then returns null.
							value.setSpan(
									new ForegroundColorSpan(Color
											.parseColor(URLDecoder.decode(color))),
									begin, end,
									Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						}
						// ClickableSpan underlines its text by default, and this span, added after
						// it, turns the underline off.
						value.setSpan(new NoUnderlineSpan(), begin, end,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}else
					{
						value=new SpannableString(Html.fromHtml(str));
					}
				} else {
					value = new SpannableString(Html.fromHtml(str));
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return value;
	}

	static class Clickable extends ClickableSpan implements View.OnClickListener {
		private String mStringurl;
		private Context context;

		public Clickable(Context context, String url) {
			mStringurl = url;
			this.context = context;
		}

		@SuppressLint({ "NewApi", "DefaultLocale" })
		@Override
		public void onClick(View v) {
			// Failures such as no app handling the URL are printed and ignored.
			try {
				Intent intent=new Intent();
				intent.setData(Uri.parse(URLDecoder.decode(mStringurl)));
				intent.setAction(Intent.ACTION_VIEW);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class NoUnderlineSpan extends UnderlineSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}
}
