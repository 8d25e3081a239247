/*
 * Builds the menu rows of a discovery page in one of two modes, chosen by the user type stored in
 * preferences. For type "1010", the constructor reads a JSON array of permitted menu nodes from
 * the "RoleMenu" preference and collects each NODE_ID. It then adds an Assistant entry (name,
 * icon, target activity class name) for each granted node, adds a few entries regardless, and
 * inserts gray separator rows between groups. For any other type, the rows come from the fixed
 * parallel arrays mParents and mpIcon. getCount, getItem and getView all branch on the same type
 * test, so the type must stay fixed for the adapter's lifetime.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.util.PrefsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页面适配器
 */
public class WorkAdapter extends BaseAdapter {
    /**
     * Filled only by the constructor, and only for type "1010".
     */
    private ArrayList<Assistant> lists = new ArrayList<Assistant>();
    private String type;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Parallel to mpIcon: index i of one matches index i of the other. The "gray" label with icon
     * 0 marks a separator row.
     */
    private String[] mParents = {"宝贝信息", "宝贝课表","营养食谱","看宝宝", "同学圈","gray","园所资讯", "班级通知", "宝贝请假", "育儿知识"};
    private int[] mpIcon = {R.drawable.xx, R.drawable.kb, R.drawable.health_pic,
    		R.drawable.baby_video, R.drawable.student_ci, 0, R.drawable.xw,
    		R.drawable.bj, R.drawable.qingjia, R.drawable.baby_no};
    
    public WorkAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Read once here; a change of user type needs a new adapter.
        type = PrefsUtils.readPrefs(mContext, "type");   //获取登录用户类别
       if(type.equals("1010")) {
             String roleMenu = PrefsUtils.readPrefs(mContext, "RoleMenu");
             ArrayList<String> temp = new ArrayList<String>();
             try {
                   // Each element must be an object with NODE_ID. A JSON error stops the loop,
                   // keeping the ids read so far, and the menu is built from those.
                   JSONArray rootMenu = new JSONArray(roleMenu);
                   for (int i = 0; i < rootMenu.length(); i++) {
                         JSONObject jo = (JSONObject) rootMenu.get(i);
                         temp.add(jo.getString("NODE_ID"));
                   }
             } catch (JSONException e) {
                   e.printStackTrace();
             }
             // Each block adds its entry only when its node id was granted, and the order of the
             // blocks sets the display order.
             if (temp.contains("14032420022758080")) {      //权限控制
                   Assistant assistant = new Assistant();
                   assistant.setName("园所资讯");
                   assistant.setActivity("com.example.tongxinyuan.activity.KindergartenConsulteListActivity");
                   assistant.setIcon(R.drawable.xw);
                   lists.add(assistant);
             }
             if (temp.contains("14032420032758080")) {
                   Assistant assistant = new Assistant();
                   assistant.setActivity("com.example.tongxinyuan.activity.SchoolInformationListActivity");
                   assistant.setName("校内通知");
                   assistant.setIcon(R.drawable.xn);
                   lists.add(assistant);
             }
             if (temp.contains("14032420042758080")) {
                   Assistant assistant = new Assistant();
                   assistant.setActivity("com.example.tongxinyuan.activity.ClassNewsPublishListActivity");
                   assistant.setIcon(R.drawable.bj);
                   assistant.setName("班级通知");
                   lists.add(assistant);
             }
             // Added whatever the permissions.
             Assistant assistant5 = new Assistant();
             assistant5.setIcon(R.drawable.health_pic);
             assistant5.setActivity("com.minovan.txy.activity.RecipesActivity");
             assistant5.setName("营养食谱");
             lists.add(assistant5);
             /**
              * 添加灰色间隔条
              */
             Assistant assistant2 = new Assistant();
             assistant2.setGray(true);
             lists.add(assistant2);

             // One granted node adds two entries.
             if (temp.contains("14040920010158080")) {
                   Assistant assistant = new Assistant();
                   assistant.setIcon(R.drawable.kq);
                   assistant.setActivity("com.minovan.txy.activity.IntelligentTransportationActivity");
                   assistant.setName("智慧接送");
                   lists.add(assistant);
                   Assistant leave = new Assistant();
                   leave.setIcon(R.drawable.qingjia);
                   leave.setActivity("com.example.tongxinyuan.activity.TeacherBabyLeaveActivity");
                   leave.setName("宝贝请假");
                   lists.add(leave);
             }

             // Writes "1" or "0" to tec_video_menu_power each time this branch runs, so that key
             // always reflects the permission read here.
             if (temp.contains("15100920010158080")) {
                  PrefsUtils.writePrefs(context, "tec_video_menu_power","1");
                   Assistant assistant = new Assistant();
                   assistant.setIcon(R.drawable.baby_video);
                   assistant.setActivity("com.minovan.txy.activity.VideoListActivity");
                   assistant.setName("看宝宝");
                   lists.add(assistant);
             } else {
                 PrefsUtils.writePrefs(context, "tec_video_menu_power","0");
             }

             if (temp.contains("14110720030158080")) {
                   Assistant assistant = new Assistant();
                   assistant.setIcon(R.drawable.student_ci);
                   assistant.setActivity("com.example.tongxinyuan.activity.TeacherCircleActivity");
                   assistant.setName("同学圈");
                   lists.add(assistant);
             }
             // Added whatever the permissions.
             Assistant assistant1 = new Assistant();
             assistant1.setIcon(R.drawable.baby_no);
             assistant1.setActivity("com.minovan.txy.activity.WebViewActivity");
             assistant1.setName("育儿知识");
             lists.add(assistant1);

             if (temp.contains("14033020012758080")) {
                   Assistant assistant = new Assistant();
                   assistant.setActivity("com.example.tongxinyuan.activity.ClassmateActivity");
                   assistant.setIcon(R.drawable.txl);
                   assistant.setName("同学录");
                   lists.add(assistant);
             }
             if (temp.contains("14040920040158080")) {
                   Assistant assistant = new Assistant();
                   assistant.setIcon(R.drawable.jkda);
                   assistant.setActivity("com.example.tongxinyuan.activity.TeacherBabyHealthActivity");
                   assistant.setName("健康档案");
                   lists.add(assistant);
             }
             if (temp.contains("14040920020158080")) {
                   Assistant assistant = new Assistant();
                   assistant.setIcon(R.drawable.ry);
                   assistant.setActivity("com.example.tongxinyuan.activity.TeacherHonorActivity");
                   assistant.setName("荣誉榜");
                   lists.add(assistant);
             }
             // Closes the group of record entries and opens the group of application entries.
             Assistant assistant3 = new Assistant();
             assistant3.setGray(true);
             lists.add(assistant3);
             if (temp.contains("14032420072758080")) {
                   Assistant assistant = new Assistant();
                   assistant.setIcon(R.drawable.wddb2);
                   assistant.setActivity("com.example.tongxinyuan.activity.ToDoActivity");
                   assistant.setName("我的待办");
                   lists.add(assistant);
             }

             // One granted node adds two entries.
             if (temp.contains("14032420082758080")) {
                   Assistant assistant = new Assistant();
                 assistant.setIcon(R.drawable.wdyb2);
                   assistant.setActivity("com.example.tongxinyuan.activity.HaveToDoActivity");
                   assistant.setName("我的已办");
                   lists.add(assistant);
                   Assistant start = new Assistant();
                   start.setIcon(R.drawable.wdfq2);
                   start.setActivity("com.example.tongxinyuan.activity.StartActivity");
                   start.setName("我的发起");
                   lists.add(start);
             }

             if (temp.contains("14032420092758080")) {
                   Assistant assistant = new Assistant();
               assistant.setIcon(R.drawable.qjsq2);
                   assistant.setActivity("com.example.tongxinyuan.activity.ForLeaveActivity");
                   assistant.setName("请假申请");
                   lists.add(assistant);
             }
             if (temp.contains("14032420112758080")) {
                   Assistant assistant = new Assistant();
               assistant.setIcon(R.drawable.rcbx2);
                   assistant.setActivity("com.example.tongxinyuan.activity.DailyExpenseActivity");
                   assistant.setName("报销申请");
                   lists.add(assistant);
             }
             if (temp.contains("14032420122758080")) {
                   Assistant assistant = new Assistant();
               assistant.setIcon(R.drawable.wzsq2);
                   assistant.setActivity("com.example.tongxinyuan.activity.MaterialApplicationActiviy");
                   assistant.setName("领用申请");
                   lists.add(assistant);
             }

             if (temp.contains("14032420102758080")) {
                   Assistant assistant = new Assistant();
               assistant.setIcon(R.drawable.clsq2);
                   assistant.setActivity("com.example.tongxinyuan.activity.OfficialActivity");
                   assistant.setName("差旅申请");
                   lists.add(assistant);
             }
             if (temp.contains("14032420132758080")) {
                   Assistant assistant = new Assistant();
                 assistant.setIcon(R.drawable.cgsq2);
                   assistant.setActivity("com.example.tongxinyuan.activity.PurchaseActivity");
                   assistant.setName("采购申请");
                   lists.add(assistant);
             }
             // The list always ends with a separator in this mode.
             Assistant assistant4 = new Assistant();
             assistant4.setGray(true);
             lists.add(assistant4);
       }
       
      // Marks the row just before each separator, so its divider line is hidden. With no
      // permissions, the list is [营养食谱, gray, 育儿知识, gray, gray], and rows 0, 2 and 3 get marked.
      // The i!=0 test keeps a leading separator from reaching index -1.
      for(int i=0;i<lists.size();i++){
    	  if(lists.get(i).isGray() && i!=0){
    		  lists.get(i-1).setLineShow(true);
    	  }
      }
        
    }

    /**
     * Caches the row's views. ll_top is the separator layout and rr_top the normal entry layout.
     */
    static class HoldView {
        public LinearLayout ll_top;
        public RelativeLayout rr_top;
        public View view_line;
        private ImageView img_icon;
        private TextView tv_name;
    }
    @Override
    public int getCount() {
        // Outside type "1010" the count is always the 10 fixed entries.
        return type.equals("1010")? lists.size(): mParents.length;
    }

    @Override
    public Object getItem(int position) {
        // The fixed mode has no Assistant objects, so items there are null.
        if("1010".equals(type))return lists.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView view;
        if (convertView == null) {
            view = new HoldView();
            // Inflated without a parent, so the layout's root parameters are not applied against
            // the list.
            convertView = inflater.inflate(R.layout.list_item_find, null);
            view.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            view.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            view.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
            view.rr_top = (RelativeLayout) convertView.findViewById(R.id.rr_top);
            view.view_line = (View) convertView.findViewById(R.id.view_line);
            convertView.setTag(view);
        } else {
            view = (HoldView) convertView.getTag();
        }
        if(type.equals("1010")){
             view.tv_name.setText(lists.get(position).getName());
            view.img_icon.setBackgroundResource(lists.get(position).getIcon());
       } else {
	        view.tv_name.setText(mParents[position]);
            view.img_icon.setBackgroundResource(mpIcon[position]);
       }


          // Separator rows show only ll_top, and normal rows show only rr_top.
          if(type.equals("1010")){                                  //分割灰色间隔条
              if (lists.get(position).isGray()) {
                  view.ll_top.setVisibility(View.VISIBLE);
                  view.rr_top.setVisibility(View.GONE);
              } else {
                  view.ll_top.setVisibility(View.GONE);
                  view.rr_top.setVisibility(View.VISIBLE);
              }
              // A true isLineShow hides the divider; the constructor sets it on rows directly
              // before a separator.
              if(lists.get(position).isLineShow){
            	  view.view_line.setVisibility(View.GONE);
              }else{
            	  view.view_line.setVisibility(View.VISIBLE);
              }
          }  else {
              // In the fixed mode, the "gray" label stands for the separator row.
              if ("gray".equals(mParents[position])) {
                  view.ll_top.setVisibility(View.VISIBLE);
                  view.rr_top.setVisibility(View.GONE);
              } else {
                  view.ll_top.setVisibility(View.GONE);
                  view.rr_top.setVisibility(View.VISIBLE);
              }
              // These two fixed entries sit just before the "gray" row and at the end of the
              // array, matching the rule used for role-based rows.
              if("同学圈".equals(mParents[position]) || "育儿知识".equals(mParents[position])){
            	  view.view_line.setVisibility(View.GONE);
              }else{
            	  view.view_line.setVisibility(View.VISIBLE);  
              }
          }

        return convertView;
    }
    
    /**
     * One menu row. activity holds a target class name as a string for whoever handles the click;
     * nothing here starts it.
     */
    public class Assistant {
    	/**
    	 * Set only by the constructor's final pass; when true, getView hides the row's divider.
    	 */
    	private boolean isLineShow;
        private boolean isGray;
        private String name;
        private int icon;
        private String activity;
        private int index;

        public boolean isLineShow() {
			return isLineShow;
		}

		public void setLineShow(boolean isLineShow) {
			this.isLineShow = isLineShow;
		}

		public boolean isGray() {
            return isGray;
        }

        public void setGray(boolean gray) {
            isGray = gray;
        }

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
