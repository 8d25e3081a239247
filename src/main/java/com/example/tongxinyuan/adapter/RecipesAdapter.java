/*
 * Lists recipe entries grouped by day; each row shows the meal type, the food name, a formatted
 * date with its weekday, and a grid of images built from a comma-separated path field. Callers
 * pass data through setList, which triggers a redraw. getView fills a recycled row through a
 * ViewHolder, shows a day header only when the row's date differs from the previous row's, and
 * attaches a nested MyGridAdapter for the images. Tapping the meal type opens an edit screen for
 * that entry, unless the adapter's type is "1012".
 */
package com.example.tongxinyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.activity.EditFoodActivity;
import com.minovan.txy.bean.RecipesBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description：营养菜谱Adapter
 */
public class RecipesAdapter extends BaseAdapter {
	private Context context;
	private List<RecipesBean> beans;
	private ViewHolder viewHolder;
	/**
	 * Compared with "1012" in the click handler; that value stops the edit screen from opening.
	 */
	private String type = "";

	public RecipesAdapter(Context context, String type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * Keeps the caller's list reference as is, so the caller should not change it without calling
	 * this again or notifying the adapter.
	 */
	public void setList(List<RecipesBean> list) {
		beans = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before setList is first
		// called.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return beans.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports the same id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in its tag; recycled rows reuse the
		// cached holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_repices, null);
			viewHolder.tv_time_day = (TextView) convertView
					.findViewById(R.id.tv_time_day);
			viewHolder.dine_type = (TextView) convertView
					.findViewById(R.id.dine_type);
			viewHolder.food_name = (TextView) convertView
					.findViewById(R.id.food_name);
			viewHolder.iv_image = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_image);
			viewHolder.ll_title = (RelativeLayout) convertView
					.findViewById(R.id.ll_title);
			viewHolder.one_status_circle = (ImageView) convertView
					.findViewById(R.id.one_status_circle);
			viewHolder.gv_img_recipe = (NoScrollGridView) convertView
					.findViewById(R.id.gv_img_recipe);
			viewHolder.tv_gray = (TextView) convertView
					.findViewById(R.id.tv_gray);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is printed, and the row view is still returned.
		try {
			final RecipesBean bean = beans.get(position);
			String create_time = bean.getDATE();
			viewHolder.dine_type.setText(bean.getDINE_TYPE() );
			viewHolder.food_name.setText(bean.getFOOD_NAME());
			
			
			// 注意format的格式要与日期String的格式相匹配
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
			try {
				// An empty date is shown as is. Otherwise the date is parsed as yyyy-MM-dd, then
				// shown in the year/month/day pattern followed by the weekday from getWeekOfDate.
				// If parsing fails, the earlier text stays.
				if ("".equals(create_time)) {
					viewHolder.tv_time_day.setText(create_time);
				} else {
					viewHolder.tv_time_day.setText(sdf1.format(sdf
							.parse(create_time))
							+ " "
							+ getWeekOfDate(sdf.parse(create_time)));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// 图片路径截取
			String[] mThumbIds;
			// For example, "a.jpg,b.jpg" becomes two entries, and a value with no comma becomes
			// one entry.
			if (bean.getIMG_SRC().contains(",")) {
				mThumbIds = bean.getIMG_SRC().split(",");
			} else {
				mThumbIds = new String[] { bean.getIMG_SRC() };
			}
			ArrayList<String> images = new ArrayList<String>();
			LogUtils.i("TAG", mThumbIds.length + "營養食譜:"+bean.getIMG_SRC());
			for (int i = 0; i < mThumbIds.length; i++) {
				images.add(mThumbIds[i]);
			}
			// An empty path still yields one empty entry, but the grid is hidden, so it is never
			// seen.
			if (!"".equals(bean.getIMG_SRC())) {
				viewHolder.gv_img_recipe.setVisibility(View.VISIBLE);
			}else{
				viewHolder.gv_img_recipe.setVisibility(View.GONE);
			}

			// A new grid adapter is built on every bind, so a recycled row never keeps the
			// previous entry's images.
			MyGridAdapter adapter = new MyGridAdapter(images, context);
			viewHolder.gv_img_recipe.setAdapter(adapter);

			// 设置标题
			if (position == 0) {
				viewHolder.ll_title.setVisibility(View.VISIBLE);
				viewHolder.tv_gray.setVisibility(View.GONE);
			} else {
				try {
					// Compares the first 10 characters (the yyyy-MM-dd part) with the previous
					// row. The same day hides the header and the spacer, and a new day shows both.
					// Grouping therefore needs the list sorted by date.
					if (!"".equals(beans.get(position - 1).getDATE())) {
						String dayCreateTime = beans.get(position - 1)
								.getDATE().substring(0, 10);
						String day = beans.get(position).getDATE().substring(0,
								10);

						if (day.equals(dayCreateTime)) {
							viewHolder.tv_gray.setVisibility(View.GONE);
							viewHolder.ll_title.setVisibility(View.GONE);
						} else {
							viewHolder.tv_gray.setVisibility(View.VISIBLE);
							viewHolder.ll_title.setVisibility(View.VISIBLE);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The listener is replaced on every bind and captures this row's bean, so taps act on
			// the entry currently shown.
			viewHolder.dine_type.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The context is cast to Activity, so the adapter must be created with an
					// Activity for this tap to work. The result comes back with request code 1.
					if(!"1012".equals(type)){
						Intent intent = new Intent(context,
								EditFoodActivity.class);
						intent.putExtra("recipesBean", bean);
						((Activity) context).startActivityForResult(intent, 1);
					}
					
				}
			});

			return convertView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_time_day;
		public TextView dine_type;
		public TextView food_name;
		public SimpleDraweeView iv_image;
		public RelativeLayout ll_title;
		public ImageView one_status_circle;
		public NoScrollGridView gv_img_recipe;
		public TextView tv_gray;
	}

	/**
	 * 把日期转换为星期几
	 *
	 * @param dt 日期
	 * @return 星期几
	 */
	public String getWeekOfDate(Date dt) {
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 gives 0 to
		// 6, so Sunday maps to "星期日" at index 0.
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	/**
	 * Binds one image per path to a cell of the recipe's grid.
	 */
	class MyGridAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private ArrayList<String> paths;

		public MyGridAdapter(ArrayList<String> paths, Context mContext) {
			this.paths = paths;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return paths == null ? 0 : paths.size();
		}

		@Override
		public String getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyGridViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new MyGridViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.gridview_item_recipe, parent, false);
				viewHolder.imgView = (SimpleDraweeView) convertView
						.findViewById(R.id.album_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyGridViewHolder) convertView.getTag();
			}
			// Paths are relative; the shared image base path is prefixed before the view loads the
			// URI.
			String url =
					Constants.imageGrowPath + paths.get(position);
			Uri uri = Uri.parse(url);
			viewHolder.imgView.setImageURI(uri);
			return convertView;
		}

	}

	static class MyGridViewHolder {
		SimpleDraweeView imgView;
	}

}
