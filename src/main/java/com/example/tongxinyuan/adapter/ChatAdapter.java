package com.example.tongxinyuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.emoji.EmojiParser;
import com.example.tongxinyuan.emoji.ParseEmojiMsgUtil;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.minovan.txy.adapter.GroupIconAdapter;
import com.minovan.txy.bean.ChatEy;
import com.minovan.txy.bean.ChatNew;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of the conversation list: pickup and system notices, to-do items, group chats, news
 * channels and single chats, each with an unread badge.
 */
public class ChatAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private String TENANT_ID;
	private List<ChatEy> chatLists;
	/**
	 * Shared by all rows and reassigned on each getView call, so it is only valid within one call.
	 */
	private ViewHolder viewHolder;

	public List<ChatEy> getmList() {
		return chatLists;
	}

	public ChatAdapter(Context context, List<ChatEy> list) {
		
		// Read once here; a later change of tenant needs a new adapter to affect avatar paths.
		TENANT_ID = PrefsUtils.readPrefs(context, "TENANT_ID");
		mContext = context;
		this.chatLists = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return chatLists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return chatLists.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_chat, null);
			viewHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_right_time);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.rr_top = (RelativeLayout) convertView.findViewById(R.id.rr_top);
			viewHolder.gv_icon = (NoScrollGridView) convertView.findViewById(R.id.gv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChatEy chatEy = chatLists.get(position);
		String desc5 = chatEy.getDesc5();
		String info = chatEy.getInfo();
		String time = chatEy.getTime();
		String id = chatEy.getId();
		String type = chatEy.getType();
		String name = chatEy.getName();
		String desc4 = chatEy.getDesc4();

		/* 智慧接送、系统通知*/
		if ("智慧接送".equals(id) || "系统通知".equals(id)) {
			if ("智慧接送".equals(id)) {
				int ijhtNums = seacheNum("智慧接送");
				if (ijhtNums > 0) {
					viewHolder.tv_num.setVisibility(View.VISIBLE);
					viewHolder.tv_num.setText(ijhtNums + "");
				} else {
					viewHolder.tv_num.setVisibility(View.GONE);
				}
				try {
					// The info field holds JSON here; on a parse error the name and text keep
					// whatever a recycled row showed.
					JSONObject json = new JSONObject(info);
					info = json.getString("info");
					String msg = info;
					viewHolder.tv_info.setText(msg);
					viewHolder.tv_name.setText("智慧接送");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				viewHolder.img_icon.setVisibility(View.VISIBLE);
				viewHolder.gv_icon.setVisibility(View.GONE);
				viewHolder.img_icon.setImageResource(R.drawable.inte_run);

			} else {

				/*系统通知*/

				try {
					// System notices show "title" when present and fall back to "info" when that
					// key is missing.
					JSONObject json = new JSONObject(info);
					String msg = json.getString("title");
					viewHolder.tv_info.setText(msg);
					viewHolder.tv_name.setText("系统通知");
					int nums = seacheNum("系统通知");
					if (nums > 0) {
						viewHolder.tv_num.setVisibility(View.VISIBLE);
						viewHolder.tv_num.setText(nums + "");
					} else {
						viewHolder.tv_num.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					try {
						JSONObject json = new JSONObject(info);
						String msg = json.getString("info");
						viewHolder.tv_info.setText(msg);
						viewHolder.tv_name.setText("系统通知");
						int nums = seacheNum("系统通知");
						if (nums > 0) {
							viewHolder.tv_num.setVisibility(View.VISIBLE);
							viewHolder.tv_num.setText(nums + "");
						} else {
							viewHolder.tv_num.setVisibility(View.GONE);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				viewHolder.gv_icon.setVisibility(View.GONE);
				viewHolder.img_icon.setVisibility(View.VISIBLE);
				viewHolder.img_icon.setImageResource(R.drawable.ic_launcher);

			}
		} else {
			//通知置顶

			if ("1".equals(desc5)) {

				viewHolder.rr_top.setBackgroundColor(mContext.getResources().getColor(R.color.blue));

			} else {
				viewHolder.rr_top.setBackgroundColor(mContext.getResources().getColor(R.color.white));

			}
			/*代办*/
			if ("待办".equals(chatEy.getType())) {
				viewHolder.tv_num.setVisibility(View.GONE);
				viewHolder.tv_info.setText(chatEy.getInfo());
				viewHolder.tv_name.setText(chatEy.getName());

				// For to-do rows the badge text is desc10 as given, not a count from seacheNum.
				if (chatEy.getDesc10() != null && !"".equals(chatEy.getDesc10())) {
					viewHolder.tv_num.setVisibility(View.VISIBLE);
					viewHolder.tv_num.setText(chatEy.getDesc10());
				} else {
					viewHolder.tv_num.setVisibility(View.GONE);
				}
				viewHolder.gv_icon.setVisibility(View.GONE);
				viewHolder.img_icon.setVisibility(View.VISIBLE);
				viewHolder.img_icon.setImageResource(R.drawable.wodedaiban);
			} else {
				/*聊天记录未读数*/
				int nums = 0;
				if (id != null) {
					// Unread counts are keyed by the part of the id before the first "&"; without
					// an id the name is used.
					String msg = id.split("&")[0];
					nums = seacheNum(msg);
				} else {
					nums = seacheNum(name);
				}

				/* 根据各种消息类型设置未读数*/
				if ("-1".equals(type)) {
					if (nums > 0) {
						viewHolder.tv_num.setVisibility(View.VISIBLE);
						viewHolder.tv_num.setText(nums + "");
					} else {
						viewHolder.tv_num.setVisibility(View.GONE);
					}
				}

				else if ("普通资讯".equals(name)) {

					if (nums > 0) {
						viewHolder.tv_num.setVisibility(View.VISIBLE);
						viewHolder.tv_num.setText(nums + "");
					} else {
						viewHolder.tv_num.setVisibility(View.GONE);
					}

				} else if ("健康食谱".equals(name)) {
					if (nums > 0) {
						viewHolder.tv_num.setVisibility(View.VISIBLE);
						viewHolder.tv_num.setText(nums + "");
					} else {
						viewHolder.tv_num.setVisibility(View.GONE);
					}
				} else if ("卫生保健".equals(name)) {
					if (nums > 0) {
						viewHolder.tv_num.setVisibility(View.VISIBLE);
						viewHolder.tv_num.setText(nums + "");
					} else {
						viewHolder.tv_num.setVisibility(View.GONE);
					}

				} else if ("校内通知".equals(name)) {
					if (nums > 0) {
						viewHolder.tv_num.setVisibility(View.VISIBLE);
						viewHolder.tv_num.setText(nums + "");
					} else {
						viewHolder.tv_num.setVisibility(View.GONE);
					}
				} else if ("班级通知".equals(name)) {
					if (nums > 0) {
						viewHolder.tv_num.setVisibility(View.VISIBLE);
						viewHolder.tv_num.setText(nums + "");
					} else {
						viewHolder.tv_num.setVisibility(View.GONE);
					}
				} else {
					if (nums > 0) {
						viewHolder.tv_num.setVisibility(View.VISIBLE);
						viewHolder.tv_num.setText(nums + "");
					} else {
						viewHolder.tv_num.setVisibility(View.GONE);
					}
				}

				/* 群组 用gridview展示头像*/

				if ("-1".equals(type)) {
					viewHolder.tv_name.setText(name);

					viewHolder.gv_icon.setVisibility(View.VISIBLE);
					viewHolder.img_icon.setVisibility(View.GONE);
					// desc4 is a comma list of member JIDs; only members whose icon file exists
					// locally appear in the grid, so the grid may be empty.
					String[] userJIds = desc4.split(",");
					GroupIconAdapter iconAdapter = new GroupIconAdapter(mContext);
					// A new GroupIconAdapter is made on each bind, so nothing from a recycled row
					// carries over.
					viewHolder.gv_icon.setAdapter(iconAdapter);
					List<String> array = new ArrayList<String>();

					for (int k = 0; k < userJIds.length; k++) {
						try {
							String userJId = userJIds[k];
							if (userJId.contains("@")) {

								userJId = userJId.split("@")[0];
							}

							File fi = new File(Constants.icon_root_path + userJId + ".jpg");
							if (fi.exists()) {
								array.add(Constants.icon_root_path + userJId + ".jpg");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					iconAdapter.setList(array);

				} else if (!"7".equals(type)) {
					viewHolder.tv_name.setText(name);
					viewHolder.gv_icon.setVisibility(View.GONE);
					viewHolder.img_icon.setVisibility(View.VISIBLE);
					
					// Single-chat avatar path: headicon + tenant + "/" + the id before "@" +
					// ".jpg", e.g. "alice@host" gives ".../<tenant>/alice.jpg". A null id throws
					// here.
					String path = Constants.headicon + TENANT_ID + "/" +id.split("@")[0]+ ".jpg";
					Uri uri = Uri.parse(path);
					viewHolder.img_icon.setImageURI(uri);
				}

				/*  资讯显示icon  和 名称  */
				if ("7".equals(type)) {
					viewHolder.tv_name.setText(name);
					viewHolder.img_icon.setVisibility(View.VISIBLE);
					if ("普通资讯".equals(name)) {
						viewHolder.img_icon.setImageResource(R.drawable.xiaowai);

					} else if ("健康食谱".equals(name)) {
						viewHolder.img_icon.setImageResource(R.drawable.jiankang);

					} else if ("卫生保健".equals(name)) {
						viewHolder.img_icon.setImageResource(R.drawable.weiseng);

					} else if ("校内通知".equals(name)) {
						viewHolder.img_icon.setImageResource(R.drawable.xiaonei);

					} else if ("班级通知".equals(name)) {
						viewHolder.img_icon.setImageResource(R.drawable.banji);
					}
					viewHolder.gv_icon.setVisibility(View.GONE);

				}

				// A file name in info is replaced by a label; an image counts as a picture only
				// when desc10 is "pic", otherwise as a location.
				if (info.toLowerCase().endsWith(".jpg") || info.toLowerCase().endsWith(".png")
						 || info.toLowerCase().endsWith(".bmp")
						 || info.toLowerCase().endsWith(".gif")
						 || info.toLowerCase().endsWith(".jpeg") ) {
					if(!"pic".equals(chatEy.getDesc10()))
					info = "位置信息";
					else
					info = "一张图片";
				} else if (info.toLowerCase().endsWith(".amr")) {
					info = "一条语音";
				} else if ("30000".equals(type)) {
					info = "附件";
				} else if ("5".equals(type)) {
					info = "视频";
				}

				// Group rows take the attachment or video label from the file type rather than
				// from the row type.
				if ("-1".equals(type)) {
					String typeMy = chatEy.getFileType();
					if ("30000".equals(typeMy)) {
						info = "附件";
					} else if ("5".equals(typeMy)) {
						info = "视频";
					}
				}

				/*替换聊天消息*/

				JSONObject json = null;
				String msg = info;
				try {
					// Plain text is not JSON, so the parse error is expected and msg keeps the
					// text unchanged.
					json = new JSONObject(info);
					msg = json.getString("info");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String infoResult = EmojiParser.getInstance(mContext).parseEmoji(msg);
				SpannableString m = ParseEmojiMsgUtil.getExpressionString(mContext, infoResult);
				viewHolder.tv_info.setText(m);
			}
		}

		/* 设置时间*/

		if (time != null) {
			// Requires at least 16 characters, e.g. "2016-05-04 08:30:12" becomes "2016-05-04
			// 08:30"; a shorter time throws.
			time = time.substring(0, 16);
			viewHolder.tv_time.setText(DateUtil.formatDateTime2(time));
		}

		return convertView;
	}

	/*根据id 查找对应的未读消息数*/
	private int seacheNum(String id) {
		// Reads the shared unread list in ProjectApplication; the first entry whose user equals id
		// wins, and no match gives 0.
		List<ChatNew> mListChatNew = ProjectApplication.mListChatNew;
		for (int k = 0; k < mListChatNew.size(); k++) {

			ChatNew c = mListChatNew.get(k);
			String nickname = c.getUser();
			if (id.equals(nickname)) {
				int num = c.num;
				return num;
			}
		}
		return 0;
	}

	static class ViewHolder {
		private TextView tv_name;
		private TextView tv_info;
		private TextView tv_time;
		private ImageView img_icon;
		private TextView tv_num;
		public RelativeLayout rr_top;
		public NoScrollGridView gv_icon;

	}

	/**
	 * Tries at most five times; after the first failure url is set to null, so later tries fail
	 * too and the loop ends after five failures.
	 */
	public synchronized URL isConnect(String url) {
		int state = -1, counts = 0;

		if (url == null || url.length() <= 0) {
			return null;
		}
		URL urlStr = null;
		while (counts < 5) {
			try {
				urlStr = new URL(url);
				HttpURLConnection con = (HttpURLConnection) urlStr.openConnection();
				state = con.getResponseCode();
				System.out.println(counts + "= " + state);
				if (state == 200) {
					System.out.println("URL可用！");
				}
				// Any response code ends the loop, so a URL is returned even when the code is not
				// 200.
				break;
			} catch (Exception ex) {
				counts++;
				System.out.println("URL不可用，连接第 " + counts + " 次");
				url = null;
			}
		}
		return urlStr;
	}

}
