/*
 * Builds a paged emoji keyboard inside the given container. The constructor cuts the MsgFaceUtils
 * emoji list into grid pages of 20 faces plus one delete cell, and shows them in a ViewPager that
 * is three cells tall. Each grid turns a tapped position into a global index (page start plus
 * position). It then passes either an image span from ParseEmojiMsgUtil or a delete event to the
 * listener.
 */
package com.example.tongxinyuan.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.tongxinyuan.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 表情面板: 在给定的容器里放一个分页的表情网格,每页 3 行 7 列,最后一格是删除。
 * 选中的表情以图片文字(SpannableString)交给 OnFaceOprateListener。
 */
public class SelectFaceHelper {
	private static final int PAGE_SIZE = 20;// 每页表情数,加一个删除键
	private Context context;
	private OnFaceOprateListener mFaceOpreateListener;
	private int cellHeight;

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}

	public SelectFaceHelper(Context context, View toolView) {
		this.context = context;
		// 40 dp in pixels, so at density 2 each cell is 80 px tall.
		cellHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		ArrayList<View> pages = new ArrayList<View>();
		int count = MsgFaceUtils.sEmojisMap.size();
		// With 45 emoji the pages cover 0-20, 20-40 and 40-45, so only the last page is short. An
		// empty map yields no pages.
		for (int start = 0; start < count; start += PAGE_SIZE) {
			pages.add(createPage(start, Math.min(start + PAGE_SIZE, count)));
		}
		// toolView must be a ViewGroup because it is cast for addView.
		ViewPager viewPager = new ViewPager(context);
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		((ViewGroup) toolView).addView(viewPager, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, cellHeight * 3));
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		this.mFaceOpreateListener = listener;
	}

	/**
	 * 表情 start 到 end(不含)一页,后面跟删除键
	 */
	private GridView createPage(final int start, final int end) {
		GridView gridView = new GridView(context);
		gridView.setNumColumns(7);
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				// The extra cell is the delete key, which sits last even on a short page.
				return end - start + 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(context);
					imageView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
					imageView.setPadding(cellHeight / 5, cellHeight / 5, cellHeight / 5, cellHeight / 5);
				}
				// Both branches set the image, because a recycled view still shows the previous
				// cell's face.
				if (position == end - start) {
					imageView.setImageResource(android.R.drawable.ic_input_delete);
				} else {
					// faceImgs must have at least as many entries as sEmojisMap, since the index
					// reaches its size minus one.
					imageView.setImageResource(MsgFaceUtils.faceImgs[start + position]);
				}
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at tap time, so it may be set after construction. Taps made
				// before that are dropped.
				if (mFaceOpreateListener == null) {
					return;
				}
				if (position == end - start) {
					mFaceOpreateListener.onFaceDeleted();
				} else {
					// faceImgNames is indexed like faceImgs, so the two arrays must stay in the
					// same order.
					mFaceOpreateListener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(context,
							MsgFaceUtils.faceImgNames[start + position]));
				}
			}
		});
		return gridView;
	}
}
