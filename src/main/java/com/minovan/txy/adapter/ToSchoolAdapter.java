/*
 * Binds per-student attendance records to list rows in one of two modes fixed by the type string.
 * "1" shows arrival data: card time, start snapshot, health status and arrival state. Any other
 * value shows departure data: end time, distance from school, end snapshot and departure state.
 * Data arrives through setList; taps on the confirm and health views go back to the hosting screen
 * through the two listener interfaces, together with the row position and the whole list. The
 * count methods walk the same list and return their totals as strings for display.
 */
package com.minovan.txy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.activity.PreviewPictureSchActivity;
import com.minovan.txy.activity.VideoListActivity;
import com.minovan.txy.bean.SchoolLeaveBean;
import com.minovan.txy.bean.ToSchoolBean;
import com.minovan.txy.utils.ToastAlone;

import java.util.List;

public class ToSchoolAdapter extends BaseAdapter {
    private Activity context;
    private String type;
    /**
     * One holder field is shared by every getView call. It only refers to the row being bound
     * during that call, and none of the click handlers read it.
     */
    private ViewHolder viewHolder;
    private List<ToSchoolBean> list;
    private OnConfigInfoLisener lisener;
    private OnHealthInfoLisener onHealthInfoLisener;
    /**
     * Stays null until setOrgId is called. The video intent appends "" to it, so an unset value is
     * passed as the string "null".
     */
    private String orgId = null;
    private String tenant_id;
    /**
     * Read once in the constructor, along with the tenant and account prefs. Later changes to
     * these prefs are not seen until a new adapter is built.
     */
    private String tec_video_menu_power;
    private String mAccounts;

    /**
     * The mode string is set here only and never changes, so one adapter instance shows either
     * arrival rows or departure rows.
     */
    public ToSchoolAdapter(Activity context, String type, OnConfigInfoLisener lisener, OnHealthInfoLisener onHealthInfoLisener) {
        this.context = context;
        this.type = type;
        this.lisener = lisener;
        this.onHealthInfoLisener = onHealthInfoLisener;
        this.tenant_id = PrefsUtils.readPrefs(context, "TENANT_ID");
        this.tec_video_menu_power = PrefsUtils.readPrefs(context, "tec_video_menu_power");
        this.mAccounts = PrefsUtils.readPrefs(context, "mAccounts");
    }

    public void setOnHealthInfoLisener(OnHealthInfoLisener onHealthInfoLisener) {
        this.onHealthInfoLisener = onHealthInfoLisener;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Keeps the caller's list reference and asks the view to redraw at once. Every count method
     * below needs this to have been called, because they iterate the list directly.
     */
    public void setList(List<ToSchoolBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view binds nothing before setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows inflate the layout and look up each child view once, then store the holder as
        // the row's tag. Recycled rows take the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_to_school, null);
            viewHolder.iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.bt_video = (Button) convertView.findViewById(R.id.bt_video);
            viewHolder.bt_ok = (Button) convertView.findViewById(R.id.bt_ok);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_screenshot = (SimpleDraweeView) convertView.findViewById(R.id.iv_screenshot);
            viewHolder.tv_health_type = (TextView) convertView.findViewById(R.id.tv_health_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ToSchoolBean toSchoolBean = list.get(position);
        // Listeners are set again on every bind. A recycled row would otherwise keep handlers that
        // captured another row's position and bean.
        viewHolder.bt_video.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A permission pref of "0" only shows a toast that the service is not enabled. Any
                // other value, null included, opens the video list with the org, account and
                // tenant values.
                if ("0".equals(tec_video_menu_power)) {
                    Toast.makeText(ToSchoolAdapter.this.context, "暂未开通看宝宝服务", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ToSchoolAdapter.this.context, VideoListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orgId", orgId + "");
                    intent.putExtra("mAccounts", mAccounts);
                    intent.putExtra("TENANT_ID", tenant_id + "");
                    ToSchoolAdapter.this.context.startActivity(intent);
                }
            }
        });
        viewHolder.bt_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is allowed only when IS_TODAY is "1"; any other record gets a toast
                // refusing it. The listener gets the adapter's mode so it knows which time to
                // confirm.
                if ("1".equals(toSchoolBean.getIS_TODAY())) {
                    lisener.onConfigInfo(position, list, type);
                } else {
                    ToastAlone.showToast(context, "不能确认非当天时间", Toast.LENGTH_SHORT);
                }

            }
        });
        final String stPath = toSchoolBean.getST_PATH();
        final String etPath = toSchoolBean.getET_PATH();
        final String distance = toSchoolBean.getDISTANCE();
        final String startTime = toSchoolBean.getSTART_TIME();
        final String temperature = toSchoolBean.getTEMPERATURE();
        final String endTime = toSchoolBean.getEND_TIME();
        final List<SchoolLeaveBean> leaveList = toSchoolBean.getLEAVE_LIST();
        final String sname = toSchoolBean.getSNAME();
        final String tenantId = toSchoolBean.getTENANT_ID();
        final String studentNum = toSchoolBean.getSNUMBER();
        final String stTIME = toSchoolBean.getST_TIME();
        final String etTime = toSchoolBean.getET_TIME();
        // Builds the photo address as the download prefix + tenant + "/" + student number +
        // ".jpg". For example, tenant "T1" and number "42" give prefix + "T1/42.jpg".
        Uri uri = Uri.parse(Constants.studentPicDownLoad + tenantId + "/" + studentNum + ".jpg");
        viewHolder.iv_icon.setImageURI(uri);
        viewHolder.tv_name.setText(sname);

        if ("1".equals(type)) {
            // The click handler reads the bean's temperature at tap time and passes the opposite
            // flag. A record marked "-1" sends "0", and anything else sends "-1".
            viewHolder.tv_health_type.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onHealthInfoLisener != null) {
                        if ("-1".equals(toSchoolBean.getTEMPERATURE())) {
                            onHealthInfoLisener.onHealthInfo(position, list, "0");
                        } else {
                            onHealthInfoLisener.onHealthInfo(position, list, "-1");
                        }
                    }
                }
            });
            viewHolder.tv_health_type.setVisibility(View.VISIBLE);
            // A temperature of "-1" marks health as abnormal and is shown in red. Every other
            // value, null included, is shown as normal in blue.
            if ("-1".equals(temperature)) {
                viewHolder.tv_health_type.setText("卫生保健异常");
                viewHolder.tv_health_type.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                viewHolder.tv_health_type.setText("卫生保健正常");
                viewHolder.tv_health_type.setTextColor(context.getResources().getColor(R.color.blue));
            }
            // START_TIME must be either empty or at least 19 characters long. Any other non-empty
            // value makes substring(11, 19) throw.
            if ("".equals(startTime)) {
                viewHolder.tv_time.setText("");
            } else {
                // time-of-day part (HH:mm:ss) of the timestamp
                viewHolder.tv_time.setText(toSchoolBean.getSTART_TIME().substring(11, 19));
            }

            // The image address is built even when stPath is empty. The click handler below opens
            // the full-size preview only for a non-empty path.
            Uri uriStart = Uri.parse(Constants.cardpic + stPath);
            viewHolder.iv_screenshot.setImageURI(uriStart);
            viewHolder.iv_screenshot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!"".equals(stPath)) {
                        Intent intent = new Intent(context, PreviewPictureSchActivity.class);
                        intent.putExtra("photopath", Constants.cardpic + stPath);
                        context.startActivity(intent);
                    }
                }
            });
            // A non-empty ST_TIME means the arrival is already confirmed. The button is disabled
            // so its click handler cannot fire again.
            if (!"".equals(stTIME)) {
                viewHolder.bt_ok.setText("已确认");
                viewHolder.bt_ok.setEnabled(false);
            } else {
                viewHolder.bt_ok.setText("确认");
                viewHolder.bt_ok.setEnabled(true);
            }
        } else {
            // In departure mode the health view is reused to show distance. For example, DISTANCE
            // "350" is shown as "距离学校350米" (350 metres from school).
            viewHolder.tv_health_type.setVisibility(View.VISIBLE);
            if ("".equals(distance)) {
                viewHolder.tv_health_type.setText("");
            } else {
                viewHolder.tv_health_type.setText("距离学校" + distance + "米");
            }
            viewHolder.bt_ok.setText("放学");
            if ("".equals(endTime)) {
                viewHolder.tv_time.setText("");
            } else {
                // END_TIME has the same length rule as START_TIME above.
                viewHolder.tv_time.setText(toSchoolBean.getEND_TIME().substring(11, 19));
            }
            final Uri uriEnd = Uri.parse(Constants.cardpic + etPath);
            // Logs the full end-snapshot address each time a departure row is bound.
            LogUtils.e("TAG", Constants.cardpic + etPath);
            viewHolder.iv_screenshot.setImageURI(uriEnd);
            viewHolder.iv_screenshot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!"".equals(etPath)) {
                        Intent intent = new Intent(context, PreviewPictureSchActivity.class);
                        intent.putExtra("photopath", Constants.cardpic + etPath);
                        context.startActivity(intent);
                    }
                }
            });
            // A non-empty ET_TIME marks the departure as already confirmed and disables the
            // button, as in the arrival branch.
            if (!"".equals(etTime)) {
                viewHolder.bt_ok.setText("已确认");
                viewHolder.bt_ok.setEnabled(false);
            } else {
                viewHolder.bt_ok.setText("确认");
                viewHolder.bt_ok.setEnabled(true);
            }
        }
        // A non-empty leave list takes priority over the attendance state, and only the first
        // entry's status is read.
        if (leaveList != null && leaveList.size() != 0) {
            viewHolder.tv_type.setVisibility(View.VISIBLE);
            String leaveStatus = leaveList.get(0).getLEAVE_STATUS();
            if ("0".equals(leaveStatus)) {
                viewHolder.tv_type.setText("请假");
                viewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.green));
            } else if ("1".equals(leaveStatus)) {
                viewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.green));
                viewHolder.tv_type.setText("请假");
            }
        } else if ("1".equals(type)) {
            // A row counts as not punched only when both time fields are empty. Either one being
            // present shows the student as arrived.
            if ("".equals(startTime) && "".equals(stTIME)) {
                viewHolder.tv_type.setVisibility(View.VISIBLE);
                viewHolder.tv_type.setText("未打卡");
                viewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                viewHolder.tv_type.setText("已到校");
                viewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.blue));
                viewHolder.tv_type.setVisibility(View.VISIBLE);
            }
        } else {
            // The departure mode uses the same rule as arrival, but with END_TIME and ET_TIME.
            if ("".equals(endTime) && "".equals(etTime)) {
                viewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.red));
                viewHolder.tv_type.setVisibility(View.VISIBLE);
                viewHolder.tv_type.setText("未打卡");
            } else {
                viewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.gray_text));
                viewHolder.tv_type.setVisibility(View.VISIBLE);
                viewHolder.tv_type.setText("已离校");
            }
        }

        return convertView;
    }

    /**
     * Counts rows whose temperature is "-1", the same value the row view shows as abnormal health.
     */
    public String getHealthCount() {
        int count = 0;
        for (ToSchoolBean toSchoolBean : list) {
            String temperature = toSchoolBean.getTEMPERATURE();
            if ("-1".equals(temperature)) {
                count++;
            }
        }
        return count + "";
    }

    /**
     * Counts rows with at least one leave entry, the same test getView uses to show the leave
     * label.
     */
    public String getLeaveCount() {
        int count = 0;
        for (ToSchoolBean toSchoolBean : list) {
            if (toSchoolBean.getLEAVE_LIST() != null && toSchoolBean.getLEAVE_LIST().size() != 0) {
                count++;
            }
        }
        return count + "";
    }

    /**
     * Subtracts leave rows from the row count. For example, 10 rows with 3 on leave return "7".
     */
    public String getAtten() {
        int count = 0;
        for (ToSchoolBean toSchoolBean : list) {
            if (toSchoolBean.getLEAVE_LIST() != null && toSchoolBean.getLEAVE_LIST().size() != 0) {
                count++;
            }
        }

        return getCount() - count + "";
    }

    /**
     * isToSchool picks START_TIME or END_TIME and counts rows where it is not empty. A null time
     * also counts, because "".equals(null) is false.
     */
    public String getAttenAll(boolean isToSchool) {
        int count = 0;
        for (ToSchoolBean toSchoolBean : list) {
            if (isToSchool) {
                String startTime = toSchoolBean.getSTART_TIME();
                if (!"".equals(startTime)) {
                    count++;
                }
            } else {
                String endTime = toSchoolBean.getEND_TIME();
                if (!"".equals(endTime)) {
                    count++;
                }
            }
        }
        return count + "";
    }

    /**
     * Counts only rows whose chosen time equals "". Each row falls into exactly one of this method
     * and getAttenAll, so for the same flag the two totals add up to getCount().
     */
    public String getNoGo(boolean isToSchool) {
        int count = 0;
        for (ToSchoolBean toSchoolBean : list) {
            if (isToSchool) {
                String startTime = toSchoolBean.getSTART_TIME();
                if ("".equals(startTime)) {
                    count++;
                }
            } else {
                String endTime = toSchoolBean.getEND_TIME();
                if ("".equals(endTime)) {
                    count++;
                }
            }
        }
        return count + "";
    }

    /**
     * Cached child views of one row, kept as that row's tag so recycled rows skip the lookups.
     */
    static class ViewHolder {

        public SimpleDraweeView iv_icon;
        public TextView tv_time;
        public TextView tv_distance;
        public TextView tv_type;
        public Button bt_video;
        public Button bt_ok;
        public TextView tv_name;
        public SimpleDraweeView iv_screenshot;
        public TextView tv_health_type;
    }

    /**
     * Called from the confirm button with the row position, the whole list and the adapter's mode
     * string.
     */
    public interface OnConfigInfoLisener {
        void onConfigInfo(int position, List<ToSchoolBean> list, String type);
    }

    /**
     * Unlike the confirm callback, the third argument here is the health flag computed in getView,
     * not the adapter's mode.
     */
    public interface OnHealthInfoLisener {
        void onHealthInfo(int position, List<ToSchoolBean> list, String type);
    }
}
