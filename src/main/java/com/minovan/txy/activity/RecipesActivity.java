/*
 * Shows one week of recipes for a chosen school in a list, loaded from a web service. onCreate
 * works out the current Monday-to-Sunday range and reads comma-separated school ids and names from
 * preferences, taking the first of each. It then calls getRecipes, which saves the range in
 * startDate_crrr/endDate_curr and starts an async request. The response arrives in
 * reciveLisenerRefresh, which rebuilds recipesBeans and gives the list to adapter. The week
 * buttons, the school popup and onActivityResult all call getRecipes again, and the popup picks
 * the id and the name at the same comma index, so the two preference strings must line up.
 */
package com.minovan.txy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.RecipesAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.PopupHelperUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.bean.RecipesBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.util.LogUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipesActivity extends Activity implements View.OnClickListener {

	private TextView week_above, week_curr, week_next;// 上一周 本周 下一周
	private RelativeLayout rr_back;// 返回
	private RelativeLayout rr_title_back;//点击栏
	private ListView lv_recipe;
	private RecipesAdapter adapter;// listview适配器
	/**
	 * Created once and reused for every response. It is cleared on each parsed response and then
	 * passed to adapter.
	 */
	private ArrayList<RecipesBean> recipesBeans = new ArrayList<RecipesBean>();
	private TextView tv_title_name;// 标题
	String type="";
	String schoolID="";
	private String schoolID_curr;//当前学校id号
	String companyName="";
	SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Holds the range of the last request, so a school change or a result code of 1 can reload
	 * that same week.
	 */
	private String startDate_crrr;//开始日期
	private String endDate_curr;//结束日期
	
	private TextView tv_school;//选择学校的控件
	private TextView tv_nodata;//显示没有数据控件
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_recipes);
		// initData must run before initView because it reads type, which initView passes to
		// RecipesAdapter. initView must run before the next lines because they write to tv_school.
		initData();
		initView();
		initLisener();
		companyName=PrefsUtils.readPrefs(this, "company_name");//部门
		schoolID=PrefsUtils.readPrefs(this, "SCHOOLID");//学校id
		// When several schools are stored, the first name is shown and the id at index 0 is used.
		if (companyName.contains(",")) {
			schoolID_curr=schoolID.split(",")[0];
			tv_school.setText(companyName.split(",")[0]);
		}else {
			schoolID_curr=schoolID;
			tv_school.setText(companyName);
		}
		
		getRecipes(startDate_crrr,endDate_curr,true,true);//获取服务器的数据
	}

	private void initLisener() {
		rr_title_back.setOnClickListener(this);
		week_above.setOnClickListener(this);
		week_curr.setOnClickListener(this);
		week_next.setOnClickListener(this);
		tv_school.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 triggers a reload, and it keeps the current school and range.
		if (resultCode==1) {
			getRecipes(startDate_crrr,endDate_curr,true,true);//获取服务器的数据
		}
	}
	@SuppressWarnings("deprecation")
	private void initView() {
		rr_back = (RelativeLayout) findViewById(R.id.rr_back);//返回建
		tv_school= (TextView) findViewById(R.id.tv_school);//当前选中部门
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);//没有数据控件的显示
		week_above = (TextView) findViewById(R.id.week_above);// 上一周
		week_curr = (TextView) findViewById(R.id.week_curr);// 本周
		week_next = (TextView) findViewById(R.id.week_next);// 下一周
		lv_recipe = (ListView) findViewById(R.id.lv_recipe);// 食谱集合
		lv_recipe.setFadingEdgeLength(0);// 去掉listView滑动的渐变
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);//返回
		adapter = new RecipesAdapter(this, type);// adpater设置显示
		lv_recipe.setAdapter(adapter);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);//标题
		tv_title_name.setText("营养食谱");

	}
	/**
	 * Stays true until the first response that has rows has scrolled the list to today's entry.
	 */
	boolean isCurr_position;//判断第一次进来有没有定位到当前日期
	@SuppressLint("SimpleDateFormat")
	private void initData() {
		isCurr_position=true;
		// For a Wednesday, getNowWeekMonday gives that week's Monday, and adding 6 days gives the
		// Sunday after it.
		startDate_crrr=format.format(getNowWeekMonday(new Date()));
		endDate_curr=format.format(getWeekDay(getNowWeekMonday(new Date()), 6));
		// 从配置中读取类型
		type = PrefsUtils.readPrefs(this, "type");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back://点击返回
			finish();
			break;
		case R.id.tv_school://选择学校部门
			final PopupWindow window = PopupHelperUtil
			.newBasicPopupWindow(this);
			View popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.popup, null);
			ListView lv_class = (ListView) popupView.findViewById(R.id.lv_class);
			FoodAdapter foodAdapter=new FoodAdapter();//设置部门的适配器
			lv_class.setAdapter(foodAdapter);
			window.setContentView(popupView);
			int totalHeight = getWindowManager().getDefaultDisplay()
			.getHeight();
			//弹出窗体的坐标
			int[] location = new int[2];
            rr_back.getLocationOnScreen(location);
			// Uses the screen position of rr_back. If it is in the upper half of the display, the
			// popup drops below tv_school; otherwise the quick-action placement is used.
			if (location[1] < (totalHeight / 2.0)) {
				window.showAsDropDown(tv_school, 0, 20);
			} else {
				PopupHelperUtil.showLikeQuickAction(window, popupView,
						tv_school, getWindowManager(), 0, 0);
			}
			lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The row position indexes both comma strings, because FoodAdapter builds its
					// rows from companyName.split(",").
					schoolID_curr=schoolID.split(",")[arg2];
					tv_school.setText(companyName.split(",")[arg2]);
					getRecipes(startDate_crrr,endDate_curr,true,true);//获取服务器的数据
					window.dismiss();
				}
			});
			break;
			
		case R.id.week_above:// 上一周
			week_above.setTextColor(getResources().getColor(R.color.light_gray_recipe));
			week_curr.setTextColor(getResources().getColor(R.color.a1_blue_color));
			week_next.setTextColor(getResources().getColor(R.color.a1_blue_color));
			// Previous week runs from this Monday minus 7 days to this Monday minus 1, which is
			// the previous Monday through Sunday.
			getRecipes(format.format(getWeekDay(getNowWeekMonday(new Date()), -7)),format.format(getWeekDay(getNowWeekMonday(new Date()), -1)),true,true);
			break;
		case R.id.week_curr:// 本周
			week_curr.setTextColor(getResources().getColor(R.color.light_gray_recipe));
			week_above.setTextColor(getResources().getColor(R.color.a1_blue_color));
			week_next.setTextColor(getResources().getColor(R.color.a1_blue_color));
			// The range is computed fresh from today rather than taken from startDate_crrr.
			getRecipes(format.format(getNowWeekMonday(new Date())),format.format(getWeekDay(getNowWeekMonday(new Date()), 6)),true,true);
			break;
		case R.id.week_next:// 下一周
			week_next.setTextColor(getResources().getColor(R.color.light_gray_recipe));
			week_curr.setTextColor(getResources().getColor(R.color.a1_blue_color));
			week_above.setTextColor(getResources().getColor(R.color.a1_blue_color));
			// Next week runs from this Monday plus 7 days to plus 13, which is next Monday through
			// the Sunday after it.
			getRecipes(format.format(getWeekDay(getNowWeekMonday(new Date()), 7)),format.format(getWeekDay(getNowWeekMonday(new Date()), 13)),true,true);
			break;
		default:
			break;

		}
	}

	/*
	 * 获取本周一的日期
	 */
	public Date getNowWeekMonday(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.set(DAY_OF_WEEK) stays inside the week set by the default locale's first day.
		// With Sunday-first weeks, stepping back one day first makes a Sunday map to the Monday
		// six days earlier, not the next day.
		cal.add(java.util.Calendar.DATE, -1);
		/**
		 * 设置周一
		 */
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return cal.getTime();
	}
	/*
	 * 获取指定日期加减天数后的日期
	 */
	public Date getWeekDay(Date date, int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Negative values go back in time, and the result rolls across month and year boundaries.
		cal.add(Calendar.DAY_OF_YEAR, day);
		return cal.getTime();
	}

	/*
	 * 获取服务器数据的方法
	 */
	protected void getRecipes(String startDate,String endDate,boolean isShow,boolean isSheep) {
		// The range is saved before the request so later reloads repeat it. Every caller here
		// passes true for both isShow and isSheep.
		startDate_crrr=startDate;
		endDate_curr=endDate;
		final JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				reciveLisenerRefresh, this, isShow,isSheep);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		jsonAsynTask.setArg0("TxyRecipe");//参数一初始化
		jsonAsynTask.setArg1("selectRecipeService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// schoolID_curr is set in onCreate before the first request and changed by the popup.
		hashMap.put("school_id", schoolID_curr);
		hashMap.put("start_date", startDate);
		hashMap.put("end_date", endDate);
		
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	/**
	 * 刷新回调函数
	 */
	WebServiceListenerXml reciveLisenerRefresh = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			// A null result leaves the current list untouched and only updates the empty-data
			// label.
			if (result != null) {
				int setPosition=0;
				LogUtils.i("TAG", "result:" + result);
				if (recipesBeans == null) {
					recipesBeans = new ArrayList<RecipesBean>();
				}
				JSONObject jsonObject;
				// 现在JSONObject获取result里的returnCode，并判断。
				try {
					jsonObject = new JSONObject(result);
					// cleared whatever the return code, so another week's recipes don't stay
					recipesBeans.clear();
					// Only return code "000" fills the list. Any other code leaves it empty after
					// the clear above.
					if ("000".equals(jsonObject.getString("returnCode"))) {
						// b makes sure only the first row whose DATE equals today sets
						// setPosition.
						boolean b=true;
						JSONArray selectClass = jsonObject
								.getJSONArray("selectRecipe");
						for (int i = 0; i < selectClass.length(); i++) {

							JSONObject object = (JSONObject) selectClass
									.get(i);
							RecipesBean bean = new RecipesBean();

							// getString throws JSONException when a key is missing. The catch
							// below then ends the loop, and the rows added so far are kept.
							bean.setCUID(object.getString("CUID"));
							bean.setDATE(object.getString("DATE"));
							bean.setDESCRIPTION(object
									.getString("DESCRIPTION"));
							bean.setDINE_TYPE(object.getString("DINE_TYPE"));
							bean.setFOOD_CUID(object.getString("FOOD_CUID"));
							bean.setFOOD_NAME(object.getString("FOOD_NAME"));
							bean.setIMG_SRC(object.getString("IMG_SRC"));
							
							bean.setDES1(object.getString("DES1"));
							bean.setDINE_TYPE_ID(object.getString("DINE_TYPE_ID"));
							bean.setSchoolID(schoolID_curr);
							recipesBeans.add(bean);
							
							//首次设置listview的定位
							if (isCurr_position) {
								// This local formatter hides the field of the same name but uses
								// the same pattern.
								SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
								String format2 = format.format(new Date());
								if (format2.equals(object.getString("DATE"))&&b) {
									setPosition=i;
									b=false;
								}
								
							}
							

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, so a partly parsed list is still shown.
				adapter.setList(recipesBeans);
				if (adapter.getCount()>0) {
					tv_nodata.setVisibility(View.GONE);
					// If no row matched today, setPosition stays 0 and the list shows from the
					// top. The flag is cleared only once a non-empty list has been shown.
					if (isCurr_position) {
						lv_recipe.setSelection(setPosition);
						isCurr_position=false;
					}
				}else {
					tv_nodata.setVisibility(View.VISIBLE);
				}
			} else {
				if (adapter.getCount()>0) {
					tv_nodata.setVisibility(View.GONE);
				}else {
					tv_nodata.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	private  class FoodAdapter extends BaseAdapter{
		/**
		 * Split once from companyName when the adapter is built, so it does not follow later
		 * preference changes.
		 */
		String [] array;
		
		public FoodAdapter() {
			super();
			array=companyName.split(",");
		}
		
		@Override
		public int getCount() {
			return array.length;
		}
		@Override
		public Object getItem(int position) {
			return  array[position];
		}
		@Override
		public long getItemId(int position) {
			// Every row returns the same id of 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on each call, and convertView is never reused.
			View view=View.inflate(getApplicationContext(), R.layout.item_class, null);
			TextView tv_class=(TextView) view.findViewById(R.id.tv_class);
			tv_class.setText(array[position]);
			return view;
		}
		
	}
}
