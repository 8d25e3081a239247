/*
 * Backs a pinned-header expandable contact list made of groups of ContactBean rows, where each
 * group header shows an online/total count. The group list lives in a static field, so the static
 * lookups getUserStatus and getUserName read whatever list any instance last set. Every refresh
 * runs through the overridden notifyDataSetChanged. That pass re-derives each contact's
 * availability from the roster, keeps each group's ONLINE id list in step, and re-sorts the group.
 * Presence pushes enter through changeContactBeanStatus, which updates flags and then calls
 * setList, so the same roster pass runs after it. The pinned-header callbacks read the same list
 * and a per-group click-status map.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.PinnedHeaderExpandableListView;
import com.myasmack.MyRoster;
import com.minovan.txy.bean.ContactBean;
import com.minovan.txy.bean.ContactGroupBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExContactAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter{
    /**
     * Per-group click state for the pinned header, keyed by group position; it is created only in
     * setList with a non-null list, so setGroupClickStatus and getGroupClickStatus need that call
     * first.
     */
    SparseIntArray groupStatusMap = null;
    private Context context;
    private GroupViewHolder groupViewHolder;
    private ChildViewHolder	childViewHolder;
    /**
     * Static, so one list is shared by every instance; the static getUserStatus and getUserName
     * require it to have been set.
     */
    private static ArrayList<ContactGroupBean> list;

    private PinnedHeaderExpandableListView	listView;
    /**
     * Tenant id read once from preferences; it forms the folder part of each avatar URI.
     */
    private String TENANT_ID;
    private MyRoster roster;
    /**
     * Storing the roster and then refreshing makes notifyMyRosterChange recompute every contact's
     * availability from it.
     */
    public void setRoster(MyRoster myRoster){
        this.roster=myRoster;
        notifyDataSetChanged();
    }
    @Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		notifyMyRosterChange();
	}
    /**
     * Keeps each group's ONLINE list equal to the operator ids of its available contacts, without
     * duplicates because of the contains checks; the header shows its size over the group size,
     * e.g. 3 available of 10 gives "3/10". With no roster, the flags stay as they are but each
     * group is still sorted.
     */
    private void notifyMyRosterChange(){
    	if(list!=null){
	        for(int i=0;i<list.size();i++){//分组
	            ContactGroupBean group=list.get(i);
	            ArrayList<ContactBean> contactBeanList=group.getContactBeanList();
	            for(int j=0;j<contactBeanList.size();j++){//联系人列表
	                ContactBean	contactBean=contactBeanList.get(j);
	                if(roster!=null){
	                    // Only a roster presence value of exactly "available" counts as online;
	                    // any other value marks the contact offline.
	                    boolean isavailable = getUserStatusFromRoster(contactBean.getOPERATOR_ID());
	                    List<String> online = group.getONLINE();
	                    if(isavailable){
	                        contactBean.setISAVAILABLE(true);
	                        if(!online.contains(contactBean.getOPERATOR_ID())){
	                            group.getONLINE().add(contactBean.getOPERATOR_ID());
	                        }
	                    }else{
	                        contactBean.setISAVAILABLE(false);
	                        if(online.contains(contactBean.getOPERATOR_ID())){
	                            group.getONLINE().remove(contactBean.getOPERATOR_ID());
	                        }
	                    }
	                }
	            }
	            // Sorts in place with ContactBean.compareTo, so row order after each refresh is
	            // whatever that comparison defines.
	            Collections.sort(contactBeanList,new ToSort());
	        }
    	}
    }
    private String type;
    private String noButtons;//是否有短信电话功能
    public ExContactAdapter(Context context,PinnedHeaderExpandableListView	listView) {
        super();
        TENANT_ID = PrefsUtils.readPrefs(context, "TENANT_ID");
        this.context=context;
        this.listView=listView;
        // The type and noButtons flags are read only here, so a later preference change takes
        // effect only in a new adapter.
        type = PrefsUtils.readPrefs(context,"type");
        noButtons = PrefsUtils.readPrefs(context,"noButtons");
    }

    /**
     * A null argument keeps the current list and click states but still refreshes; a non-null one
     * replaces the shared static list and resets every group's click status by recreating the map.
     */
    public void setList(ArrayList<ContactGroupBean> list) {
        if(list!=null) {
            this.list = list;
            groupStatusMap = new SparseIntArray(list.size());
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return	list==null?0:list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose contact list is null counts as having no children.
        return	list.get(groupPosition).getContactBeanList()==null?0:list.get(groupPosition).getContactBeanList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getContactBeanList();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Inflates and caches the row's views once; recycled rows reuse the holder stored in the
        // tag.
        if(convertView==null){
            groupViewHolder=new GroupViewHolder();
            convertView=View.inflate(context, R.layout.item_contact_group,null);
            groupViewHolder.tv_group_name=(TextView) convertView.findViewById(R.id.tv_group_name);
            groupViewHolder.tv_group_num=(TextView) convertView.findViewById(R.id.tv_group_num);
            groupViewHolder.groupIcon=(ImageView) convertView.findViewById(R.id.groupIcon);
            groupViewHolder.rr_head=(RelativeLayout) convertView.findViewById(R.id.rr_headlist);
            convertView.setTag(groupViewHolder);
        }else{
            groupViewHolder=(GroupViewHolder) convertView.getTag();
        }
        if (isExpanded) {
            groupViewHolder.groupIcon.setImageResource(R.drawable.indicator_expanded);
        } else {
            groupViewHolder.groupIcon.setImageResource(R.drawable.indicator_unexpanded);
        }
        List<ContactGroupBean> beanList = new ArrayList<ContactGroupBean>();
        // Empty groups hide the whole header layout, so they show no name or count.
        if(list.get(groupPosition).getContactBeanList().size() == 0){
            groupViewHolder.rr_head.setVisibility(View.GONE);
        }else{
            groupViewHolder.rr_head.setVisibility(View.VISIBLE);
            // The online count comes from the ONLINE id list kept by the roster pass and
            // changeContactBeanStatus, e.g. "2/7".
            groupViewHolder.tv_group_num.setText(list.get(groupPosition).getONLINE().size()+"/"+list.get(groupPosition).getContactBeanList().size());
            groupViewHolder.tv_group_name.setText(list.get(groupPosition).getGROUPNAME());
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_contact_child,null);
            childViewHolder=new ChildViewHolder();
            childViewHolder.iv_usericon=(ImageView) convertView.findViewById(R.id.iv_usericon);
            childViewHolder.iv_messages=(Button) convertView.findViewById(R.id.iv_messages);
            childViewHolder.iv_phone=(Button) convertView.findViewById(R.id.iv_phone);
            childViewHolder.rr_app=(RelativeLayout) convertView.findViewById(R.id.rr_app);
            childViewHolder.tv_app=(TextView) convertView.findViewById(R.id.tv_app);
            childViewHolder.tv_online=(TextView) convertView.findViewById(R.id.tv_online);
            childViewHolder.tv_username=(TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder=(ChildViewHolder) convertView.getTag();
        }
        final ContactBean	contactBean = (ContactBean) list.get(groupPosition).getContactBeanList().get(childPosition);

        // Listeners are reattached on every bind, so a recycled row dials or texts the contact now
        // bound to it and not the one it first showed.
        childViewHolder.iv_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + contactBean.getMOBILE()));
                // NEW_TASK is needed because the context may not be an Activity, and Android does
                // not start an activity from such a context without this flag.
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity( phoneIntent );
            }

        });

        childViewHolder.iv_messages.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("smsto:" + contactBean.getMOBILE());
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity( it );
            }

        });
        String isApp = contactBean.getISAPP();
        // Only ISAPP equal to "1" hides the not-enabled label; null or any other value shows it.
        if("1".equals(isApp)){
            childViewHolder.rr_app.setVisibility(View.GONE);
        }else{
            childViewHolder.rr_app.setVisibility(View.VISIBLE);
            childViewHolder.tv_app.setText("未开通");
        }
        String IsAvailable="";
        if(contactBean.isISAVAILABLE()){
            IsAvailable="[在线]";
        }else{
            IsAvailable="[离线请留言]";
        }
        // The avatar URI is Constants.headicon + tenant id + "/" + operator id + ".jpg".
        Uri    uri         = Uri.parse(Constants.headicon+TENANT_ID+"/"+contactBean.getOPERATOR_ID()+".jpg");
        childViewHolder.iv_usericon.setImageURI(uri);
        // A stored type of "1010" always shows both buttons; for any other type, noButtons equal
        // to "1" hides them.
        if("1010".equals(type)){
            childViewHolder.iv_phone.setVisibility(View.VISIBLE);
            childViewHolder.iv_messages.setVisibility(View.VISIBLE);
        }else{
            if("1".equals(noButtons)){
                childViewHolder.iv_phone.setVisibility(View.GONE);
                childViewHolder.iv_messages.setVisibility(View.GONE);
            }else{
                childViewHolder.iv_phone.setVisibility(View.VISIBLE);
                childViewHolder.iv_messages.setVisibility(View.VISIBLE);
            }
        }
        String position = contactBean.getPOSITION();
        String userPostion="";
        // Known position codes map to a bracketed title suffix, and "1013" and "0" map to no
        // suffix. An unrecognised code is appended as it is, e.g. position "x" gives the name
        // followed by "x".
        if("1001".equals(position)){
            userPostion=" (校长)";
        }else if("1002".equals(position)){
            userPostion=" (副校长-业务)";
        }else if("1003".equals(position)){
            userPostion=" (副校长-后勤)";
        }else if("1004".equals(position)){
            userPostion=" (保健医生)";
        }else if("1005".equals(position)){
            userPostion=" (食堂负责人)";
        }else if("1006".equals(position)){
            userPostion=" (园长)";
        }else if("1007".equals(position)){
            userPostion=" (副园长-业务)";
        }else if("1008".equals(position)){
            userPostion=" (副园长-后勤)";
        }else if("1009".equals(position)){
            userPostion=" (年级组长)";
        }else if("1010".equals(position)){
            userPostion=" (年级副组长)";
        }else if("1011".equals(position)){
            userPostion=" (班主任)";
        }else if("1012".equals(position)){
            userPostion=" (教师)";
        }else if("1013".equals(position)){
            userPostion="";
        }else if("0".equals(position)){
            userPostion="";
        }else if("1014".equals(position)){
            userPostion=" (食堂工作人员)";
        }else if("1015".equals(position)){
            userPostion=" (办公室)";
        }else if("1016".equals(position)){
            userPostion=" (其他)";
        }else{
            userPostion=position;
        }
        // The suffix is skipped when it is empty or the literal text "null".
        if(!("".equals(userPostion))&&!("null".equals(userPostion))){
            childViewHolder.tv_username.setText(contactBean.getNAME() + userPostion);
        }else{
            childViewHolder.tv_username.setText(contactBean.getNAME());
        }

        childViewHolder.tv_online.setText(IsAvailable);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Caches the group row's views so rebinding skips findViewById.
     */
    private static class GroupViewHolder{
        public TextView 	  tv_group_name;
        public TextView    tv_group_num;
        public ImageView	  groupIcon;
        public RelativeLayout rr_head;
    }

    private static class ChildViewHolder{
        public ImageView iv_usericon;
        public Button iv_phone;
        public Button iv_messages;
        public RelativeLayout rr_app;
        public TextView tv_app;
        public TextView tv_username;
        public TextView tv_online;
    }
    /**
     * Matches on the part of the JID before the first '@', or on the whole string when there is
     * none: "abc@host/Smack" with operator id "abc" gives true. A null operator id never matches.
     */
    private static boolean isSameUser(String userJid, String operatorId) {
        if(operatorId==null){
            return false;
        }
        int at = userJid.indexOf('@');
        String localPart = at>=0 ? userJid.substring(0, at) : userJid;
        return localPart.equals(operatorId);
    }
    /**
     * Delegates to ContactBean's natural order; every sort in this class uses it.
     */
    static class ToSort implements Comparator<ContactBean> {
        @Override
        public int compare(ContactBean o1, ContactBean o2) {
            return o1.compareTo(o2);
        }
    }
    /**根据JID获取用户在线状态
     */
    public static boolean getUserStatus(String userJid) {
        // Returns at the first contact whose id matches, so if one operator appears in several
        // groups only the first occurrence's flag counts; no match gives false.
        boolean isAvailable=false;
        for(int	i=0;i<list.size();i++){
            ContactGroupBean	group=list.get(i);
            for(int j=0;j<group.getContactBeanList().size();j++){
                ContactBean	contactBean=	group.getContactBeanList().get(j);
                if(isSameUser(userJid, contactBean.getOPERATOR_ID())){
                    if(contactBean.isISAVAILABLE()){
                        isAvailable=true;
                    }
                    return isAvailable;
                }
            }
        }
        return isAvailable;
    }
    /**
     * Uses the same id match as getUserStatus; returns null when no contact matches.
     */
    public static String getUserName(String userJid){
        for(int	i=0;i<list.size();i++){
            ContactGroupBean	group=list.get(i);
            for(int j=0;j<group.getContactBeanList().size();j++){
                ContactBean	contactBean=	group.getContactBeanList().get(j);
                if(isSameUser(userJid, contactBean.getOPERATOR_ID())){
                    return contactBean.getNAME();
                }
            }
        }
        return null;
    }
    /**
     * Any status other than "unavailable" marks the matching contact online. Every contact in
     * every group is checked, so an operator listed in several groups is updated in each one.
     */
    public void changeContactBeanStatus(String userJid, String status) {
        if(list!=null&&userJid!=null){
            for(int	i=0;i<list.size();i++){
                ContactGroupBean	group=list.get(i);
                for(int j=0;j<group.getContactBeanList().size();j++){
                    ContactBean	contactBean=	group.getContactBeanList().get(j);
                    if(isSameUser(userJid, contactBean.getOPERATOR_ID())){
                        List<String> online = group.getONLINE();
                        LogUtils.i("TAG", contactBean.getNAME()+"联系人状态："+status);
                        if("unavailable".equals(status)){
                            contactBean.setISAVAILABLE(false);
                            if(online.contains(contactBean.getOPERATOR_ID())){
                                group.getONLINE().remove(contactBean.getOPERATOR_ID());
                            }
                        }else{
                            contactBean.setISAVAILABLE(true);
                            if(!online.contains(contactBean.getOPERATOR_ID())){
                                LogUtils.i("TAG", contactBean.getNAME()+"在线");
                                group.getONLINE().add(contactBean.getOPERATOR_ID());
                            }
                        }
                    }
                }
                // Runs for every group, matched or not; set writes the same group object back into
                // place.
                Collections.sort(group.getContactBeanList(),new ToSort());
                list.set(i, group);
            }
            // setList refreshes the views but also resets the group click states. When a roster is
            // set, its notifyMyRosterChange pass then recomputes all flags from the roster, so the
            // roster's presence decides the final value.
            setList(list);
        }
    }
    /**根据JID获取用户在线状态
     */
    private boolean getUserStatusFromRoster(String userJid) {
        boolean isAvailable=false;
        if(roster!=null){
            // Builds a full JID from the operator id, the configured server host and the fixed
            // resource "Smack"; e.g. id "abc" becomes "abc@" + openfireIp + "/Smack".
            String presenceMapKey = roster.getPresenceMapKey(userJid+"@"+ Constants.openfireIp+"/Smack");
            if("available".equals(presenceMapKey)){
                isAvailable=true;
            }
        }
        return isAvailable;
    }
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // 0: hidden, 1: visible, 2: pushed up
        if (groupPosition == -1) {
            // Group -1 means no group is at the top, so no header is shown. For a group with 5
            // children, child 4 gives 2 and child 2 gives 1. For an empty group, childCount - 1 is
            // -1, so its own row (childPosition -1) gives 2.
            return 0;
        }
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Fills the pinned header with the same name and online/total text as the group row.
        String groupData = list.get(groupPosition).getGROUPNAME();
        ((TextView) header.findViewById(R.id.groupto)).setText(groupData);
        ((TextView) header.findViewById(R.id.tv_group_num)).setText(list.get(groupPosition).getONLINE().size()+"/"+list.get(groupPosition).getContactBeanList().size());

    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);

    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // Groups that were never given a status report 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }
}
