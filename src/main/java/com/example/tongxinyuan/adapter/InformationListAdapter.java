/*
 * Binds a list of InformationMessageEntry items to rows, and each row shows either an
 * advertisement panel or a news panel, chosen per entry by its isAd value. setMessageEntryList
 * stores the list and the isSelf flag and then refreshes the list. getView reuses each row's
 * ViewHolder, resets the text colours, fills one of the two panels and hides the other. News rows
 * are grouped by day: a day header shows only when an entry's date differs from the entry above
 * it, so the list is expected to be in date order. Thumbnails come from the first img tag that
 * getImgSrc finds in the entry's HTML content, and changePhoto purges ad images from Fresco's
 * caches before they load.
 */
package com.example.tongxinyuan.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.DipPxUtil;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.bean.InformationMessageEntry;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationListAdapter extends BaseAdapter {
	private Activity context;
	private boolean isSelf;
	private String isAd;

	public InformationListAdapter(Activity context) {
		this.isAd = PrefsUtils.readPrefs(context, "ISAD");
		this.context = context;
	}

	private ArrayList<InformationMessageEntry> messageEntryList;
	private ViewHolder viewHolder;

	/**
	 * Replaces the whole list and the colour mode in one call. A null list shows zero rows,
	 * because getCount treats it as empty.
	 */
	public void setMessageEntryList(
			ArrayList<InformationMessageEntry> messageEntryList, boolean isSelf) {
		this.isSelf=isSelf;
		this.messageEntryList = messageEntryList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageEntryList == null ? 0 : messageEntryList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageEntryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled, so every piece of view state below is set on each bind, not only
		// when the row is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_information_message, null);
			viewHolder.tv_time_day = (TextView) convertView
					.findViewById(R.id.tv_time_day);
			viewHolder.tv_time_hour = (TextView) convertView
					.findViewById(R.id.tv_time_hour);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.iv_image = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_image);
			viewHolder.tv_bottom = (TextView) convertView
					.findViewById(R.id.tv_bottom);
			viewHolder.ll_ad = (RelativeLayout) convertView
					.findViewById(R.id.ll_ad_item);
			viewHolder.iv_ad_image = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_ad_image);
			viewHolder.tv_ad_title = (TextView) convertView
					.findViewById(R.id.tv_ad_title);
			viewHolder.tv_ad_content = (TextView) convertView
					.findViewById(R.id.tv_ad_content);
			viewHolder.ll_information = (LinearLayout) convertView
					.findViewById(R.id.ll_information);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		InformationMessageEntry messageEntry = messageEntryList.get(position);
		String adStr = messageEntry.getIsAd();
		// With isSelf, entries whose selfclick is "1" are drawn gray and all others black. Without
		// isSelf, every row is black. Both colours are set explicitly so that a recycled gray row
		// does not pass its colour to the next entry.
		if (isSelf) {
			String selfclick = messageEntry.getSelfclick();
			if ("1".equals(selfclick)) {
				viewHolder.tv_content.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.tv_time_hour.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.tv_bottom.setTextColor(context.getResources().getColor(R.color.gray));
			} else {
				viewHolder.tv_content.setTextColor(context.getResources().getColor(R.color.black));
				viewHolder.tv_time_hour.setTextColor(context.getResources().getColor(R.color.black));
				viewHolder.tv_bottom.setTextColor(context.getResources().getColor(R.color.black));
			}
		}else {
			viewHolder.tv_content.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.tv_time_hour.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.tv_bottom.setTextColor(context.getResources().getColor(R.color.black));
		}
		// An isAd value of "1" or "2" selects the ad panel. Any other value, including null, falls
		// through to the news panel.
		if ("1".equals(adStr) || "2".equals(adStr)) {
			
			viewHolder.ll_ad.setVisibility(View.VISIBLE);
			String imageurl = messageEntry.getIMG_PATH();
			// A path that already holds an http or https scheme is loaded as it is. Otherwise the
			// path is treated as relative and prefixed with Constants.imageGrowPath.
			if (imageurl.contains("http://") || imageurl.contains("https://")) {
				Uri uri = Uri.parse(imageurl);
				// Purging the cached copies first makes Fresco fetch this URI again, so a changed
				// image behind the same address shows up.
				changePhoto(uri);
				viewHolder.iv_ad_image.setImageURI(uri);
				viewHolder.tv_ad_title.setText(messageEntry.getTITLE());
				viewHolder.tv_ad_content.setText(messageEntry.getCONTENT());
			} else {
				// An empty path clears the recycled ad image and shows this entry's texts.
				if (!"".equals(imageurl)) {
					// 拼接获取图片地址
					Uri uri = Uri
							.parse(Constants.imageGrowPath+ imageurl);
					LogUtils.e("广告图片路径",uri+"");
					changePhoto(uri);
					viewHolder.iv_ad_image.setImageURI(uri);
					viewHolder.tv_ad_title.setText(messageEntry.getTITLE());
					viewHolder.tv_ad_content.setText(messageEntry.getCONTENT());
				} else {
					viewHolder.iv_ad_image.setImageURI((Uri) null);
					viewHolder.tv_ad_title.setText(messageEntry.getTITLE());
					viewHolder.tv_ad_content.setText(messageEntry.getCONTENT());
				}
			}
			viewHolder.ll_information.setVisibility(View.GONE); 
			
		} else {
			viewHolder.ll_ad.setVisibility(View.GONE);
			viewHolder.ll_information.setVisibility(View.VISIBLE);
			
			String create_time = messageEntry.getCreate_time();
			
			// Only the formatted text is shown here. The raw create_time is still used below for
			// the day comparison and the hour.
			create_time = DateUtil.formatDateTime1(create_time);
			// When the formatted day contains 月, the first two characters are drawn at 27dp and
			// the rest at 20dp, both converted to pixels. Other text keeps the view's own size.
			if (create_time.contains("月")) {
				SpannableString span = new SpannableString(create_time);
				span.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(context, 27)),
						0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new AbsoluteSizeSpan(DipPxUtil.dip2px(context, 20)),
						2, create_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_time_day.setText(span);
			} else {
				viewHolder.tv_time_day.setText(create_time);
			}
			// The day header shows on the first row and wherever the first 10 characters of
			// create_time differ from the previous entry's, so a run of same-day entries shares
			// one header. create_time must be at least 16 characters long for these substrings.
			if (position == 0) {
				viewHolder.tv_time_day.setVisibility(View.VISIBLE);
			} else {
				String dayCreateTime = (messageEntryList.get(position - 1).getCreate_time()).substring(0, 10);
				String day = (messageEntry.getCreate_time()).substring(0, 10);
				if (day.equals(dayCreateTime)) {
					viewHolder.tv_time_day.setVisibility(View.GONE);
				} else {
					viewHolder.tv_time_day.setVisibility(View.VISIBLE);
				}
			}
			// Characters 11 to 15 of create_time are shown as the time of day.
			viewHolder.tv_time_hour.setText(messageEntry.getCreate_time()
					.substring(11, 16));
			String type = "";
			// Maps the five info_type codes to category labels. An unknown code leaves the label
			// empty, which gives a bare [] prefix.
			if ("1010".equals(messageEntry.getInfo_type())) {
				type = "普通资讯";
			} else if ("1011".equals(messageEntry.getInfo_type())) {
				type = "健康食谱";
			} else if ("1012".equals(messageEntry.getInfo_type())) {
				type = "卫生保健";
			} else if ("1013".equals(messageEntry.getInfo_type())) {
				type = "校内通知";
			} else if ("1014".equals(messageEntry.getInfo_type())) {
				type = "班级通知";
			}
			String info_content = messageEntry.getInfo_content();
			String imgSrc = getImgSrc(info_content);
			String info_title = messageEntry.getInfo_title();
			// Without an image the title gets more room: a title over 35 characters is cut to 35
			// plus "...". With an image, a title over 22 characters is cut to 21 plus "...", so a
			// 30-character title is shown as 24 characters.
			if (imgSrc == null) {
				viewHolder.iv_image.setVisibility(View.GONE);
				if (info_title.length() > 35) {
					info_title = info_title.substring(0, 35) + "...";
				}
				viewHolder.tv_content.setText("[" + type + "]" + info_title);
			} else {
				viewHolder.iv_image.setVisibility(View.VISIBLE);
				// Absolute image addresses are used as they are. Relative ones are joined to
				// Constants.PicturePath.
				if (imgSrc.contains("http://") || imgSrc.contains("https://")) {
					Uri uri = Uri.parse(imgSrc);
					viewHolder.iv_image.setImageURI(uri);
				} else {
					Uri uri = Uri.parse(Constants.PicturePath+ imgSrc);
					viewHolder.iv_image.setImageURI(uri);
				}
				if (info_title.length() > 22) {
					info_title = info_title.substring(0, 21) + "...";
				}
				viewHolder.tv_content.setText("[" + type + "]" + info_title);
			}
			String desc8 = messageEntry.getDesc8();
			// A missing or empty click count is shown as 0. The null check comes second, but
			// calling equals on the literal already tolerates null.
			if("".equals(desc8) || desc8 == null){
				desc8="0";
			}
			// Shows the read count over the total, followed by the click count.
			viewHolder.tv_bottom.setText("已阅  " + messageEntry.getReadnumber() + "/"
					+ messageEntry.getTotalnumber() + " 点击:  " + desc8);
			
		}
		return convertView;
	}

	/**
	 * Caches a row's child views on the row's tag, so findViewById runs only when a row is
	 * inflated.
	 */
	static class ViewHolder {
		public TextView tv_time_hour;
		public TextView tv_time_day;
		public TextView tv_click;
		public TextView tv_content;
		public TextView tv_bottom;
		public SimpleDraweeView iv_image;

		public RelativeLayout ll_ad;
		public SimpleDraweeView iv_ad_image;
		public TextView tv_ad_title;
		public TextView tv_ad_content;
		public LinearLayout ll_information;
	}

	/**
	 * Removes the URI's entries from Fresco's main and small-image disk caches, keyed by the URI
	 * string, and evicts the URI from the memory cache.
	 */
	private void changePhoto(Uri uri) {
		Fresco.getImagePipelineFactory().getMainDiskStorageCache()
				.remove(new SimpleCacheKey(uri.toString()));
		Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache()
				.remove(new SimpleCacheKey(uri.toString()));
		Fresco.getImagePipeline().evictFromMemoryCache(uri);
	}

	/**
	 * Returns the src value of the first img tag in the HTML text, quoted with single or double
	 * quotes, or null when nothing matches. For <img class='x' src="a/b.jpg"> it returns a/b.jpg.
	 */
	private String getImgSrc(String src) {

		Pattern p = Pattern
				.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
		Matcher m = p.matcher(src);

		boolean result = m.find();

		String str = null;
		if (result == true) {
			str = m.group(1);
		}
		return str;

	}
}
