/*
 * Edits which dishes belong to one meal of the RecipesBean passed in. The meal's current dish ids
 * seed checkCuids, and getFoods then loads the school's dishes, ticking each one whose CUID is in
 * that set. From then on the checkboxes write straight into each FoodBean's isCheck. Adding or
 * editing a dish runs showFoodDialog and then saveFood, which rebuilds checkCuids from the live
 * ticks before reloading, so ticks survive the refresh. Saving joins the ticked ids into a comma
 * list for updateRecipeService and returns result code 1 on success. All three requests go through
 * JsonAsynTaskXml, and their replies arrive in onComplete callbacks.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.KeyUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minovan.txy.bean.FoodBean;
import com.minovan.txy.bean.RecipesBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑一餐的菜品: 列出学校的菜品,勾选的就是这一餐的菜; 可以新增和修改菜品
 */
public class EditFoodActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private TextView tv_add;
	private ListView lv_list;
	private Button bt_save;
	private RecipesBean recipesBean;
	private ClassAdapter adapter;
	/**
	 * This is the same list object the adapter holds. getFoods clears and refills it in place, so
	 * notifyDataSetChanged is enough to redraw the list.
	 */
	private ArrayList<FoodBean> foodBeans = new ArrayList<FoodBean>();
	/**
	 * 勾选的菜品CUID,列表重新加载后按它恢复勾选
	 */
	private HashSet<String> checkCuids = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_edit_food);
		recipesBean = (RecipesBean) getIntent().getSerializableExtra("recipesBean");
		if (!TextUtils.isEmpty(recipesBean.getFOOD_CUID())) {
			// For example, a FOOD_CUID of "a,b" seeds the set with a and b. A null or empty value
			// leaves the set empty, so nothing starts ticked.
			checkCuids.addAll(Arrays.asList(recipesBean.getFOOD_CUID().split(",")));
		}
		initView();
		getFoods();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(recipesBean.getDATE() + " " + recipesBean.getDINE_TYPE());
		tv_add = (TextView) findViewById(R.id.tv_add);
		lv_list = (ListView) findViewById(R.id.lv_list);
		bt_save = (Button) findViewById(R.id.bt_save);
		adapter = new ClassAdapter(this, foodBeans);
		lv_list.setAdapter(adapter);
		rr_title_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		bt_save.setOnClickListener(this);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row, outside its checkbox, opens the dialog to edit that dish.
				showFoodDialog(foodBeans.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_add:
			showFoodDialog(null);
			break;
		case R.id.bt_save:
			saveRecipe();
			break;
		}
	}

	/**
	 * 学校的菜品
	 */
	private void getFoods() {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				// A null result is ignored without a message, and the list keeps whatever it
				// showed before.
				if (result == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any returnCode other than "000" leaves both the list and the ticks
					// untouched.
					if ("000".equals(jsonObject.getString("returnCode"))) {
						List<FoodBean> list = new Gson().fromJson(jsonObject.getJSONArray("selectFood").toString(),
								new TypeToken<List<FoodBean>>() {
								}.getType());
						foodBeans.clear();
						for (FoodBean foodBean : list) {
							// Ticks are restored from checkCuids by id, because the beans are
							// replaced on every load and their old isCheck values are lost.
							foodBean.isCheck = checkCuids.contains(foodBean.getCUID());
							foodBeans.add(foodBean);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, this, true, false);
		jsonAsynTask.setArg0("TxyRecipe");
		jsonAsynTask.setArg1("selectFoodService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("school_id", recipesBean.getSchoolID());
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * 新增(foodBean 为 null)或修改一个菜品
	 */
	private void showFoodDialog(final FoodBean foodBean) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The custom layout is installed only after show(), since the dialog sets up its own
		// window content when it is first shown.
		dlg.show();
		View view = View.inflate(this, R.layout.activity_create_food, null);
		dlg.getWindow().setContentView(view);
		// AlertDialog 默认不让输入法弹出
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		final EditText et_food_name = (EditText) view.findViewById(R.id.et_food_name);
		final EditText et_description = (EditText) view.findViewById(R.id.et_description);
		if (foodBean != null) {
			et_food_name.setText(foodBean.getNAME());
			et_description.setText(foodBean.getDESCRIPTION());
		}
		view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		view.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_food_name.getText().toString().trim();
				// The name is trimmed and required, while the description may be empty and is sent
				// without trimming.
				if ("".equals(name)) {
					Toast.makeText(getApplicationContext(), "菜名不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// The original bean is passed on, so null here still means insert and a bean means
				// update.
				saveFood(foodBean, name, et_description.getText().toString());
				dlg.dismiss();
			}
		});
	}

	private void saveFood(final FoodBean foodBean, String name, String description) {
		// A new dish gets an id generated on the device from KeyUtil.getTableID; an edited dish
		// keeps its own CUID. The add case reuses that id below to tick the new dish.
		final String cuid = foodBean == null ? KeyUtil.getTableID() + "" : foodBean.getCUID();
		// One name serves twice: insertFood becomes the service insertFoodService and is also the
		// key of the reply array read in onComplete.
		final String method = foodBean == null ? "insertFood" : "updateFood";
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if ("000".equals(jsonObject.getString("returnCode"))
								&& "1".equals(jsonObject.getJSONArray(method).getJSONObject(0).getString("COLNUM"))) {
							// Ticks changed since the last load live only in the beans' isCheck,
							// so the set is rebuilt from them first. Without this, the reload
							// would bring back the ticks from the last time the set was filled.
							checkCuids.clear();
							for (FoodBean bean : foodBeans) {
								if (bean.isCheck) {
									checkCuids.add(bean.getCUID());
								}
							}
							if (foodBean == null) {
								// 新增的菜放进这一餐
								checkCuids.add(cuid);
							}
							// Reloads from the server and returns early, which skips the failure
							// toast below.
							getFoods();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached on a null result, a returnCode other than "000", a COLNUM other than
				// "1", or a reply that fails to parse.
				Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
			}
		}, this, true, false);
		jsonAsynTask.setArg0("TxyRecipe");
		jsonAsynTask.setArg1(method + "Service");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cuid", cuid);
		hashMap.put("school_id", recipesBean.getSchoolID());
		// Semicolons in user text are swapped for a fixed marker string before sending; every
		// other character passes through unchanged.
		hashMap.put("name", name.replaceAll(";", "@#@#@"));
		hashMap.put("description", description.replaceAll(";", "@#@#@"));
		hashMap.put("createuser", PrefsUtils.readPrefs(this, "mAccounts"));
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * 保存这一餐勾选的菜品
	 */
	private void saveRecipe() {
		String foodCuid = "";
		for (FoodBean foodBean : foodBeans) {
			if (foodBean.isCheck) {
				// Each ticked id is followed by a comma. For example, ticking a and c gives
				// "a,c,", which becomes "a,c" once the last character is cut off below.
				foodCuid += foodBean.getCUID() + ",";
			}
		}
		// With nothing ticked, no request is sent at all.
		if ("".equals(foodCuid)) {
			Toast.makeText(getApplicationContext(), "请选择菜品", Toast.LENGTH_SHORT).show();
			return;
		}
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if ("000".equals(jsonObject.getString("returnCode"))
								&& "1".equals(jsonObject.getJSONArray("updateRecipe").getJSONObject(0).getString("COLNUM"))) {
							Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
							// Result code 1 tells the caller the meal changed.
							setResult(1);
							finish();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
			}
		}, this, true, false);
		jsonAsynTask.setArg0("TxyRecipe");
		jsonAsynTask.setArg1("updateRecipeService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cuid", recipesBean.getCUID());
		// This cut is always valid here, because foodCuid is non-empty and ends with a comma.
		hashMap.put("food_cuid", foodCuid.substring(0, foodCuid.length() - 1));
		hashMap.put("updateuser", PrefsUtils.readPrefs(this, "mAccounts"));
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * 菜品列表: 图片(IMG_SRC 的第一张)、菜名、描述、是否在这一餐里
	 */
	public static class ClassAdapter extends BaseAdapter {
		private Context context;
		private List<FoodBean> lists;

		public ClassAdapter(Context context, List<FoodBean> lists) {
			this.context = context;
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_dine_type, null);
			}
			SimpleDraweeView iv_dine_photo = (SimpleDraweeView) convertView.findViewById(R.id.iv_dine_photo);
			TextView tv_food_name = (TextView) convertView.findViewById(R.id.tv_food_name);
			TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			CheckBox cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
			final FoodBean foodBean = lists.get(position);
			tv_food_name.setText(foodBean.getNAME());
			tv_description.setText(foodBean.getDESCRIPTION());
			if (TextUtils.isEmpty(foodBean.getIMG_SRC())) {
				// A null URI clears any picture left over from the row this recycled view showed
				// before.
				iv_dine_photo.setImageURI(null);
			} else {
				// Only the first entry of a comma-separated IMG_SRC is shown.
				iv_dine_photo.setImageURI(Uri.parse(Constants.imageGrowPath + foodBean.getIMG_SRC().split(",")[0]));
			}
			// The old listener is removed before setChecked. Otherwise restoring a recycled row's
			// state would fire the listener of the row it showed before and overwrite that other
			// FoodBean's isCheck.
			cb_check.setOnCheckedChangeListener(null);
			cb_check.setChecked(foodBean.isCheck);
			cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					foodBean.isCheck = isChecked;
				}
			});
			return convertView;
		}
	}
}
