/*
 * Shows voucher offers that can be exchanged for a bean balance. Each row has plus and minus
 * buttons and a numeric field for the quantity. setLists loads the offers together with the
 * balance held in tongDou. A commit click compares the quantity times the row's CREDIT against
 * that balance before calling getInfo. getInfo sends an async request with the username read from
 * preferences when the adapter is built. When the reply is accepted, it refreshes the balance
 * through the hosting ExchangedActivity and opens TongDouDetailActivity.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.ExchangedActivity;
import com.example.tongxinyuan.activity.TongDouDetailActivity;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.PrefsUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DouAdapter extends BaseAdapter {
    protected static final String TAG = "NewsAdapter";

    private List<HashMap<String, String>> lists;
    private Context mContext;
    /**
     * This value is read once, from the "mAccounts" preference, and is sent with every exchange
     * request.
     */
    private String username = "";
    /**
     * This is the balance that each commit click checks against. It is set only by setLists.
     */
    int tongDou = 0;

    public DouAdapter(Context context) {
        this.mContext = context;
        username = PrefsUtils.readPrefs(mContext, "mAccounts");
    }

    public void setLists(List<HashMap<String, String>> lists, String dou) {

        this.lists = lists;
        // An empty string counts as a balance of 0. A null or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if ("".equals(dou))
            tongDou = 0;
        else
            tongDou = Integer.parseInt(dou);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists != null ? lists.size() : 0;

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
        HashMap<String, String> hm = lists.get(position);
        final Holder viewHolder;
        if (convertView == null) {
            convertView = View
                    .inflate(mContext, R.layout.item_dou, null);
            viewHolder = new Holder();
            viewHolder.tv_money = (TextView) convertView
                    .findViewById(R.id.tv_money);
            viewHolder.tv_ex = (TextView) convertView.findViewById(R.id.tv_ex);
            viewHolder.tv_minPay = (TextView) convertView.findViewById(R.id.tv_minPay);
            viewHolder.tv_exTime = (TextView) convertView.findViewById(R.id.tv_exTime);
            viewHolder.tv_validTime = (TextView) convertView.findViewById(R.id.tv_validTime);
            viewHolder.tv_commit = (TextView) convertView.findViewById(R.id.tv_commit);
            viewHolder.bt01 = (Button) convertView.findViewById(R.id.addbt);
            viewHolder.bt02 = (Button) convertView.findViewById(R.id.subbt);
            viewHolder.edt = (EditText) convertView.findViewById(R.id.edt);
            // Both buttons share the OnButtonClickListener class, and these tags tell it whether
            // to decrement or increment.
            viewHolder.bt01.setTag("+");
            viewHolder.bt02.setTag("-");
            // The field is set to numeric input so that the listeners can parse its text with
            // Integer.parseInt.
            viewHolder.edt.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            // Each button gets its own listener instance, bound to this row's EditText, so the
            // buttons change only their own row's quantity.
            viewHolder.bt01.setOnClickListener(new OnButtonClickListener(mContext, viewHolder.edt));
            viewHolder.bt02.setOnClickListener(new OnButtonClickListener(mContext, viewHolder.edt));
            viewHolder.edt.addTextChangedListener(new OnTextChangeListener(mContext, viewHolder.edt));

            // This listener is attached only when the row is first inflated. A recycled row keeps
            // it, and it reads the voucher that the row shows now from the holder.
            viewHolder.tv_commit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HashMap<String, String> hm = viewHolder.hm;
                    String CREDIT = hm.get("CREDIT");
                    // An empty quantity field counts as 0. A quantity of 0 does nothing.
                    String count = viewHolder.edt.getText().toString().trim();
                    int num = "".equals(count) ? 0 : Integer.parseInt(count);
                    int one = 0;
                    if (num != 0) {
                        if (!"".equals(CREDIT)) {
                            // An empty CREDIT leaves the unit cost at 0, so any quantity passes
                            // the balance check. For example, with CREDIT "50" and a quantity of
                            // 3, the cost is 150, and the request goes out only if tongDou is at
                            // least 150.
                            one = Integer.parseInt(CREDIT);
                        }
                        if (num * one > tongDou){
                            Toast.makeText(mContext, "童豆数量不足", Toast.LENGTH_SHORT).show();
                        }else{
                            //兑换
                            getInfo(hm.get("TYPE_MONEY"),hm.get("TYPE_ID"),hm.get("TYPE_NAME"),String.valueOf(viewHolder.edt.getText().toString().trim()));
                        }

                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        // The map is rebound on every call, recycled rows included, so that the commit listener
        // attached at inflation acts on the voucher this row shows now.
        viewHolder.hm = hm;
        viewHolder.tv_money.setText(hm.get("TYPE_MONEY"));
        // The map values are concatenated as they are, so a missing key appears as "null" in the
        // text.
        viewHolder.tv_ex.setText(hm.get("CREDIT") + "童豆兑换" + hm.get("TYPE_MONEY") + "元代金券");
        viewHolder.tv_minPay.setText("最低消费" + hm.get("MIN_GOODS_AMOUNT") + "元可用");
        viewHolder.tv_exTime.setText("兑换时间:" + hm.get("SEND_START_DATE") + "~" + hm.get("SEND_END_DATE"));
        viewHolder.tv_validTime.setText("有效时间:" + hm.get("USE_START_DATE") + "~" + hm.get("USE_END_DATE"));
        return convertView;
    }

    class Holder {
        HashMap<String, String> hm;
        TextView tv_money, tv_ex, tv_minPay, tv_exTime, tv_validTime, tv_commit;

        Button bt01, bt02;
        EditText edt;
    }


    /**
     * This watcher parses the field after each edit and moves the cursor to the end. The num it
     * keeps is local to this watcher and is not read by the commit click, which parses the field
     * again.
     */
    class OnTextChangeListener implements TextWatcher {
        int num = 0;
        private EditText edt;
        private Context context;

        public OnTextChangeListener(Context context, EditText edt) {
            this.edt = edt;
            this.context = context;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String numString = s.toString();
            // An emptied field counts as 0 and is left empty.
            if (numString == null || numString.equals("")) {
                num = 0;
            } else {
                int numInt = Integer.parseInt(numString);
                if (numInt >= 0) {
                    // This keeps the cursor after the last digit, including after the buttons
                    // replace the text.
                    edt.setSelection(edt.getText().toString().length());
                    num = numInt;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    class OnButtonClickListener implements View.OnClickListener {
        int num = 0;
        private EditText edt;
        private Context context;

        public OnButtonClickListener(Context context, EditText edt) {
            this.edt = edt;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // An empty field is filled with "0" whichever button was pressed, and no step is
            // applied on that click.
            String numString = this.edt.getText().toString();
            if (numString == null || numString.equals("")) {
                this.num = 0;
                this.edt.setText("0");
            } else {
                if (v.getTag().equals("-")) {
                    num = Integer.parseInt(edt.getText().toString().trim());
                    // The quantity never goes below 0. For example, "0" becomes -1, which is
                    // restored to 0, and the text is left unchanged.
                    if (--num < 0) {
                        ++num;
                    } else {
                        edt.setText(num + "");
                    }
                } else if (v.getTag().equals("+")) {
                    num = Integer.parseInt(edt.getText().toString().trim());
                    // Incrementing Integer.MAX_VALUE wraps to a negative number, so the step is
                    // undone and the text keeps its old value.
                    if (++num < 0) {
                        --num;
                    } else {
                        edt.setText(num + "");
                    }
                }
            }
        }
    }

    /**
     * The request carries the username, the voucher's TYPE_MONEY, TYPE_ID and TYPE_NAME, and the
     * trimmed quantity text. The reply is handled in the listener.
     */
    private void getInfo(String typeMoney, String typeId, String typeName, String count) {

        JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
                new WebServiceListenerXml() {
                    @Override
                    public void onComplete(String result) {
                        if (result != null) {
                            try {
                                JSONObject rootJson = new JSONObject(result);
                                // The success branch runs only when returnCode equals "000" and
                                // the first getBonus element has a non-empty COLNUM. Every other
                                // outcome shows the failure toast.
                                if ("000".equals(rootJson.get("returnCode"))) {
                                    JSONArray SERINFO = rootJson
                                            .getJSONArray("getBonus");
                                    String COLNUM = ((JSONObject) SERINFO.get(0)).getString("COLNUM");
                                    if ("".equals(COLNUM)) {
                                        Toast.makeText(mContext,
                                                "兑换失败", Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        Toast.makeText(mContext,
                                                "兑换成功", Toast.LENGTH_SHORT)
                                                .show();
                                        ((ExchangedActivity)mContext).getCreditcount(username);
                                        mContext.startActivity(new Intent(mContext, TongDouDetailActivity.class));
                                    }
                                } else {
                                    Toast.makeText(mContext, "兑换失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A malformed reply, or one missing returnCode, getBonus or
                                // COLNUM, lands here and is reported as a failure.
                                e.printStackTrace();
                                Toast.makeText(mContext, "兑换失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "兑换失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }


                }, mContext, true, false);
        // Both args and the parameter map are set before execute() starts the request.
        jsonAsynTask.setArg0("TxyVideoConsume");
        jsonAsynTask.setArg1("getBonusService");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", username);
        hashMap.put("typeMoney", typeMoney);
        hashMap.put("typeId", typeId);
        hashMap.put("typeName", typeName);
        hashMap.put("count", count);
        jsonAsynTask.setParams(hashMap);
        jsonAsynTask.execute();
    }

}
