/*
 * Renders a list of ChatEy chat records as rows of one inflated layout that holds both a left
 * (received) bubble and a right (sent) bubble, switching views on and off by message type and
 * sender. getView compares the sender with the account stored in preferences to choose a side,
 * then branches on the type code: image, text, voice, video or file. Two reserved conversation ids
 * instead render as notice rows. Row listeners open detail activities, copy or delete a record, or
 * resend it through the OnMessageCallBack given by the owning ChatActivity. Voice playback shares
 * one MediaPlayer and remembers the last animated icon so the next play or stopMusic can reset it,
 * and getTime writes a per-record flag back into the list to decide whether the timestamp header
 * shows.
 */
package com.example.tongxinyuan.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.ChatActivity;
import com.example.tongxinyuan.activity.ChatPicturePreview;
import com.example.tongxinyuan.activity.MapDetailActivity;
import com.example.tongxinyuan.activity.SchoolInfomationDetailActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.emoji.EmojiParser;
import com.example.tongxinyuan.emoji.ParseEmojiMsgUtil;
import com.example.tongxinyuan.entry.FileMessageBean;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.DipPxUtil;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.StartIntentUtil;
import com.example.tongxinyuan.view.MyChatPictureView;
import com.example.tongxinyuan.view.SendLinearlayout;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.google.gson.Gson;
import com.minovan.txy.activity.AnnxActivity;
import com.minovan.txy.activity.ChatVedioPlayActivity;
import com.minovan.txy.bean.ChatEy;
import com.minovan.txy.utils.Util;
import com.minovan.txy.utils.VedioUntils;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名  ：ChatInfoAdapter
 * 类描述：聊天页面适配器
 */
@SuppressLint({"ResourceAsColor", "InflateParams"})
public class ChatInfoAdapter extends BaseAdapter {

    protected static final String TAG = "ChatInfoAdapter";
    // One player is shared by every row; playMusic1 resets and reuses it for each clip and
    // stopMusic halts it, so at most one voice message plays at a time.
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    //控制语音播放动画
    private AnimationDrawable viewAnimationDrawable;
    // The icon whose animation is held in viewAnimationDrawable; playMusic1 sets both together so
    // the previous icon can be put back to the static sound image when another clip starts or
    // stopMusic runs.
    private ImageView saveVoiceImage;
    // Read once in the constructor and used as a path segment in every avatar URL built in
    // getView.
    private String TENANT_ID;
    // Set to the position of the row most recently bound in getView, which is not necessarily the
    // row the user touched, since the list binds many rows.
    private int itemposition;


    // The backing list is held by reference. deleteMessage removes entries from it, and getTime
    // sets the timeShow flag on its records, so the caller sees both changes.
    private List<ChatEy> mList;
    private LayoutInflater inflater;
    private ChatActivity context;
    // Current account read from preferences. Image, voice, video and file rows treat a message as
    // sent by this user when the sender string contains it, while text rows require an exact match
    // with this account plus "@" plus Constants.openfireIp.
    private String mAccounts;

    // Receives a record after the user confirms a resend while online; this is the only place in
    // the adapter that hands records back to the activity.
    private OnMessageCallBack callBackMessage;

    // Both preference values are read here once, so an account or tenant change after construction
    // does not reach rows bound later.
    public ChatInfoAdapter(ChatActivity context, List<ChatEy> list, String TYPE, OnMessageCallBack callBackMessage) {
        TENANT_ID = PrefsUtils.readPrefs(context, "TENANT_ID");
        this.callBackMessage = callBackMessage;
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
        mAccounts = PrefsUtils.readPrefs(context, "mAccounts");
        notifyDataSetChanged();
    }


    // Returns the same list object the adapter renders, not a copy.
    public List<ChatEy> getmList() {
        return mList;
    }

    // Only replaces the reference; the caller has to call notifyDataSetChanged for the list view
    // to rebind with the new data.
    public void setmList(List<ChatEy> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; an empty list gives zero rows.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids of later rows shift down by one after deleteMessage
        // removes an entry.
        return position;
    }

    // Exposes itemposition, the last position bound by getView.
    public int itemPosition() {
        return itemposition;
    }

    // Returns the first src attribute of an img tag in HTML text, or null if there is none. For
    // example, <img class="a" src='pics/x.png'> gives pics/x.png. Single or double quotes are
    // accepted, and spaces are allowed around the equals sign.
    private String getImgSrc(String value) {
        // The pattern is compiled again on every call; group 1 captures the quoted value up to the
        // closing quote.
        Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
        Matcher m = p.matcher(value);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated once with its ViewHolder stored as the tag and is reused for any
        // message type afterwards. Each branch below therefore sets visibility explicitly on the
        // views it relies on, instead of trusting the state left by the last message.
        final ViewHolder view;
        if (convertView == null) {
            view = new ViewHolder();
            // The layout contains both bubbles and the time header; no parent is passed when
            // inflating.
            convertView = inflater.inflate(R.layout.item_chat_info, null);
            view.layout_left = (RelativeLayout) convertView.findViewById(R.id.layout_left);
            view.iv_left_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_left_icon);
            view.tv_left_infocontext = (TextView) convertView.findViewById(R.id.tv_left_infocontext); // 内容 ，显示发送文本，音频路径
            view.tv_left_time = (TextView) convertView.findViewById(R.id.tv_left_time);// 时间
            view.tv_left_sound = (ImageView) convertView.findViewById(R.id.tv_left_sound);
            view.tv_left_timelength = (TextView) convertView.findViewById(R.id.tv_left_timelength);
            view.tv_left_name = (TextView) convertView.findViewById(R.id.tv_left_name);
            view.tv_left_nosend = (TextView) convertView.findViewById(R.id.tv_left_nosend);
            view.iv_left_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_left_img);
            view.iv_left_fileimg = (ImageView) convertView.findViewById(R.id.iv_left_fileimg);
            view.rr_left_annx = (RelativeLayout) convertView.findViewById(R.id.rr_left_annx);
            view.tv_left_filename = (TextView) convertView.findViewById(R.id.tv_left_filename);
            view.tv_left_filesize = (TextView) convertView.findViewById(R.id.tv_left_filesize);
            view.rr_left_system_info = (RelativeLayout) convertView.findViewById(R.id.rr_left_system_info);
            view.rr_left_vedio = (RelativeLayout) convertView.findViewById(R.id.rr_left_vedio);

            view.iv_left_vedioimg = (SimpleDraweeView) convertView.findViewById(R.id.iv_left_vedioimage);
            view.iv_left_play_vedio = (ImageView) convertView.findViewById(R.id.iv_vedio_lefticon);
            view.tv_left_system_context = (TextView) convertView.findViewById(R.id.tv_left_system_context);
            view.iv_left_system_pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_left_system_pic);
            view.tv_right_filesize = (TextView) convertView.findViewById(R.id.tv_right_filesize);
            view.tv_right_filename = (TextView) convertView.findViewById(R.id.tv_right_filename);


            view.layout_right = (SendLinearlayout) convertView.findViewById(R.id.layout_right);
            view.iv_right_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_right_icon);
            view.tv_right_infocontext = (TextView) convertView.findViewById(R.id.tv_context);// 内容 ，显示发送文本，音频路径
            view.tv_right_time = (TextView) convertView.findViewById(R.id.tv_right_time); // 时间
            view.tv_right_sound = (ImageView) convertView.findViewById(R.id.tv_right_sound);
            view.iv_right_annx = (ImageView) convertView.findViewById(R.id.iv_right_annx);
            view.tv_right_timelength = (TextView) convertView.findViewById(R.id.tv_right_timelength);
            view.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
            view.tv_right_nosend = (TextView) convertView.findViewById(R.id.tv_right_nosend);
            view.iv_right_img = (MyChatPictureView) convertView.findViewById(R.id.iv_right_img);
            view.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            view.rr_right_vedio = (RelativeLayout) convertView.findViewById(R.id.rr_right_vedio);
            view.rr_right_annx = (RelativeLayout) convertView.findViewById(R.id.rr_right_annx);


            view.iv_right_vedioimg = (SimpleDraweeView) convertView.findViewById(R.id.iv_right_vedioimage);
            view.iv_right_play_vedio = (ImageView) convertView.findViewById(R.id.chat_vedio_righticon);

            // 设置一个标签
            convertView.setTag(view);
        } else {
            // A recycled row keeps the holder created when it was first inflated, so all
            // findViewById lookups happen once per physical row.
            view = (ViewHolder) convertView.getTag();
        }

        // Every branch below slices time with substring(10, 16), so time must be at least 16
        // characters. For a value shaped like yyyy-MM-dd HH:mm:ss, that slice is a space followed
        // by HH:mm.
        final ChatEy chatEy = mList.get(position);
        final String user = chatEy.getUser(); //消息发送者的id
        final String info = chatEy.getInfo();  //发送的消息内容
        final String time = chatEy.getTime();
        final String type = chatEy.getType();
        final String id = chatEy.getId();
        final String desc1 = chatEy.getDesc1();

        // Runs before the type branches and sets both the header text and the timeShow flag of
        // this record, comparing it with the record just above.
        getTime(position, mList, view.tv_time); //设置时间

        itemposition = position;
        // The two reserved ids get notice-style rows with no side switching; every other id goes
        // through the sender and type branches that follow.
        if (!"智慧接送".equals(id) && !"系统通知".equals(id))  // 如果不是智慧接送或者系统通知
        {
            // Opens the attachment list. Group ids containing "@zkGroupChat." pass type "2" and
            // the part before "@" as roomjid. Other ids pass type "1", the text after the first
            // "&" as operatorId, and the full id as touserid; for "a&b@h" that is operatorId
            // "b@h". A non-group id must contain "&", or index 1 of the split is out of range.
            view.rr_right_annx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (id.contains("@zkGroupChat.")) {
                        Intent intent = new Intent(context, AnnxActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("roomjid", id.split("@")[0]);
                        intent.putExtra("operatorId", "");
                        intent.putExtra("touserid", "");
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, AnnxActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("roomjid", "");
                        intent.putExtra("operatorId", id.split("&")[1]);
                        intent.putExtra("touserid", id);
                        context.startActivity(intent);
                    }

                }
            });
            // Same routing as the right-hand attachment box, except that the one-to-one touserid
            // here is the part before "@": for "a&b@h" it is "a&b".
            view.rr_left_annx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (id.contains("@zkGroupChat.")) {
                        Intent intent = new Intent(context, AnnxActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("roomjid", id.split("@")[0]);
                        intent.putExtra("operatorId", "");
                        intent.putExtra("touserid", "");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, AnnxActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("roomjid", "");
                        intent.putExtra("operatorId", id.split("&")[1]);
                        intent.putExtra("touserid", id.split("@")[0]);
                        context.startActivity(intent);
                    }

                }
            });
            // Long-press on a sent text bubble opens a copy, delete or cancel dialog, but only for
            // the text types "1" and "2". Returning false leaves the long press unconsumed.
            view.tv_right_infocontext.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if ("1".equals(type) || "2".equals(type)) {
                        // The dialog is shown first, then its window's content is replaced with
                        // the custom dialog_copy layout whose three controls are wired below.
                        final AlertDialog dlg = new AlertDialog.Builder(context).create();
                        dlg.show();
                        Window window = dlg.getWindow();
                        View view = View.inflate(context, R.layout.dialog_copy, null);
                        // 设置窗口的内容页面
                        window.setContentView(view);
                        TextView tv_copy = (TextView) view.findViewById(R.id.tv_copy);
                        TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                        Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
                        tv_copy.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {


                                // The stored info is JSON; Gson maps it onto FileMessageBean, and
                                // its info field is the text that gets copied. For {"info":"hi "},
                                // "hi" goes to the clipboard because copy trims it.
                                String content = chatEy.getInfo();
                                Gson gson = new Gson();
                                FileMessageBean fileMessageBean = gson.fromJson(content, FileMessageBean.class);

                                copy(fileMessageBean.getInfo(), context);
                                dlg.dismiss();
                            }
                        });
                        tv_delete.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Uses the position captured when this row was bound.
                                // deleteMessage triggers a full rebind, which gives every row
                                // listeners with fresh positions.
                                deleteMessage(position);
                                dlg.dismiss();

                            }
                        });
                        bt_cancle.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                            }
                        });

                    }
                    return false;
                }
            });
            // Mirrors the sent-side long-press handler for received text bubbles, with the same
            // JSON decoding and the same delete-by-position path.
            view.tv_left_infocontext.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if ("1".equals(type) || "2".equals(type)) {
                        final AlertDialog dlg = new AlertDialog.Builder(context).create();
                        dlg.show();
                        Window window = dlg.getWindow();
                        View view = View.inflate(context, R.layout.dialog_copy, null);
                        // 设置窗口的内容页面
                        window.setContentView(view);
                        TextView tv_copy = (TextView) view.findViewById(R.id.tv_copy);
                        TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                        Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
                        tv_copy.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                String content = chatEy.getInfo();
                                Gson gson = new Gson();
                                FileMessageBean fileMessageBean = gson.fromJson(content, FileMessageBean.class);
                                copy(fileMessageBean.getInfo(), context);
                                dlg.dismiss();
                            }
                        });
                        tv_delete.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                deleteMessage(position);
                                dlg.dismiss();

                            }
                        });
                        bt_cancle.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                            }
                        });

                    }
                    return false;
                }
            });
            // The not-sent marker does nothing when desc1 is "1". Otherwise it asks for
            // confirmation before resending.
            view.tv_right_nosend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("1".equals(desc1)) {
                    } else {

                        new AlertDialog.Builder(context)
                                .setTitle("重新发送")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                        // When offline, only a toast is shown and the record's
                                        // flags stay as they were, so the marker remains on the
                                        // row.
                                        if (!NetworkUtils.checkNet(context)) {
                                            Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // desc1 "1" hides the not-sent marker on the next
                                            // bind, and desc2 "1" makes image rows call
                                            // setUpload(false). The flags are set before the
                                            // callback so the activity receives the updated
                                            // record.
                                            chatEy.setDesc2("1");
                                            chatEy.setDesc1("1");
                                            chatEy.setDesc7("0");
                                            callBackMessage.callBackMessage(chatEy);

                                            // Rebinds every row so this one redraws with the new
                                            // flags right away.
                                            notifyDataSetChanged();
                                        }

                                    }
                                }).setMessage("重新发送?")
                                .show();
                    }
                }
            });
            // Types "1000" and "10000" are image-like messages. desc10 decides whether a tap opens
            // a picture preview or a map view.
            if ("1000".equals(type) || "10000".equals(type))  //图片
            {
                // Sender side for images uses containment: the row goes right when the sender
                // string contains the current account anywhere.
                if (user.contains(mAccounts)) {
                    view.layout_left.setVisibility(View.GONE);
                    view.layout_right.setVisibility(View.VISIBLE);
                    view.tv_right_sound.setVisibility(View.GONE);
                    view.tv_right_timelength.setVisibility(View.GONE);
                    view.tv_right_infocontext.setVisibility(View.GONE);
                    view.rr_right_annx.setVisibility(View.GONE);

                    view.tv_right_time.setVisibility(View.GONE);
                    view.iv_right_img.setVisibility(View.VISIBLE);
                    view.rr_right_vedio.setVisibility(View.GONE);
                    // The time label is anchored left of the picture with a 5dp right margin, but
                    // it was set GONE above and stays hidden for this row.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.LEFT_OF, R.id.iv_right_img);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(0, 0, DipPxUtil.dip2px(context, 5), 0);

                    view.tv_right_time.setLayoutParams(params);
                    view.tv_right_time.setText(time.substring(10, 16));

                    //显示用户是否发送成功
                    if ("1".equals(desc1)) {
                        view.tv_right_nosend.setVisibility(View.GONE);
                    } else {
                        view.tv_right_nosend.setVisibility(View.VISIBLE);

                        // The not-sent marker is placed left of the time label and centred
                        // vertically in the bubble row.
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams
                                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params1.addRule(RelativeLayout.LEFT_OF, R.id.tv_right_time);
                        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        view.tv_right_nosend.setLayoutParams(params1);
                    }
                    // The nickname shows for type "10000" or for any id containing "@zkGroupChat".
                    if ("10000".equals(type)) {
                        view.tv_right_name.setVisibility(View.VISIBLE);
                        view.tv_right_name.setText(chatEy.getNikeName());
                    } else if (id.contains("@zkGroupChat")) {
                        view.tv_right_name.setVisibility(View.VISIBLE);
                        view.tv_right_name.setText(chatEy.getNikeName());
                    }
                    // desc2 "0" puts the custom picture view into its uploading state; the resend
                    // path sets desc2 to "1", which clears it on rebind.
                    if ("0".equals(chatEy.getDesc2())) {
                        view.iv_right_img.setUpload(true);
                    } else {
                        view.iv_right_img.setUpload(false);
                    }
                    Uri uri = Uri.parse("file:///" + chatEy.getInfo());
                    view.iv_right_img.setImageURI(uri);

                    view.iv_right_img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // desc10 must be non-null here. "pic" opens a full preview with the
                            // absolute file path; any value containing "-" opens MapDetailActivity
                            // with info as the image path and desc10 passed as "mictime".
                            if (type.equals("1000") || type.equals("10000")) {
                                if (chatEy.getDesc10().equals("pic")) {
                                    File filePath = new File(chatEy.getInfo());
                                    Intent intent = new Intent(context, ChatPicturePreview.class);
                                    intent.putExtra("picpath", filePath.getAbsolutePath());
                                    context.startActivity(intent);

                                } else if (chatEy.getDesc10().contains("-")) {
                                    Intent intent = new Intent(context, MapDetailActivity.class);
                                    intent.putExtra("iamgePath", chatEy.getInfo());
                                    intent.putExtra("mictime", chatEy.getDesc10());
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                    // Gives the record and its picture view to the right-hand SendLinearlayout
                    // container for its own picture-message handling.
                    view.layout_right.initPictureMessage2(chatEy, view.iv_right_img);
                } else {
                    // Received image: the right bubble is hidden and the left one shows the
                    // picture with the time label to its right.
                    view.layout_right.setVisibility(View.GONE);
                    view.layout_left.setVisibility(View.VISIBLE);
                    view.tv_left_sound.setVisibility(View.GONE);
                    view.tv_left_timelength.setVisibility(View.GONE);
                    view.tv_left_infocontext.setVisibility(View.GONE);
                    view.rr_left_annx.setVisibility(View.GONE);
                    view.rr_left_vedio.setVisibility(View.GONE);

                    view.tv_left_time.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Mirror of the sent layout: the time label sits right of the picture with a
                    // 5dp left margin and stays GONE.
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.iv_left_img);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(DipPxUtil.dip2px(context, 5), 0, 0, 0);
                    view.tv_left_time.setLayoutParams(params);
                    view.iv_left_img.setVisibility(View.VISIBLE);
                    view.tv_left_time.setText(time.substring(10, 16));
                //显示用户是否发送成功
                    if ("1".equals(desc1)) {
                        view.tv_right_nosend.setVisibility(View.GONE);
                    } else {
                        view.tv_right_nosend.setVisibility(View.VISIBLE);
                    }
                    if ("10000".equals(type)) {
                        view.tv_left_name.setVisibility(View.VISIBLE);
                        view.tv_left_name.setText(chatEy.getNikeName());
                    } else if (id.contains("@zkGroupChat")) {
                        view.tv_left_name.setVisibility(View.VISIBLE);
                        view.tv_left_name.setText(chatEy.getNikeName());
                    }
                    if ("0".equals(chatEy.getDesc2())) {
                        view.iv_right_img.setUpload(true);
                    } else {
                        view.iv_right_img.setUpload(false);
                    }
                    // Cached copies of this URI are evicted from the disk and memory caches before
                    // it is set, so the picture is decoded again from the file instead of served
                    // from an earlier cached result.
                    Uri uri = Uri.parse("file:///" + chatEy.getInfo());
                    changePhoto(uri);
                    view.iv_left_img.setImageURI(uri);


                    // Same tap routing as the sent image: a "pic" desc10 opens the preview, and a
                    // desc10 containing "-" opens the map detail screen.
                    view.iv_left_img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (type.equals("1000") || type.equals("10000")) {
                                if (chatEy.getDesc10().equals("pic")) {
                                    File filePath = new File(chatEy.getInfo());
                                    Intent intent = new Intent(context, ChatPicturePreview.class);
                                    intent.putExtra("picpath", filePath.getAbsolutePath());
                                    context.startActivity(intent);
                                } else if (chatEy.getDesc10().contains("-")) {
                                    Intent intent = new Intent(context, MapDetailActivity.class);
                                    intent.putExtra("iamgePath", chatEy.getInfo());
                                    intent.putExtra("mictime", chatEy.getDesc10());
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });

                }
            } else if ("1".equals(type) || "2".equals(type)) // 文本
            {
                // Text rows match the sender exactly. With account "u1" and openfireIp "h", only
                // the sender "u1@h" is drawn on the right.
                if ((mAccounts+"@"+Constants.openfireIp).equals(user))
                {
                    view.layout_left.setVisibility(View.GONE);// 如果是自己发的消息，设置左布局不显示
                    view.rr_right_annx.setVisibility(View.GONE);
                    view.iv_right_img.setVisibility(View.GONE); // 图片隐藏
                    view.tv_right_name.setVisibility(View.GONE);
                    view.tv_right_sound.setVisibility(View.GONE);
                    view.iv_right_img.setVisibility(View.GONE);
                    view.rr_right_vedio.setVisibility(View.GONE);
                //显示用户是否发送成功
                    if ("1".equals(desc1)) {
                        view.tv_right_nosend.setVisibility(View.GONE);
                    } else {
                        view.tv_right_nosend.setVisibility(View.VISIBLE);
                        view.tv_right_nosend.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams
                                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params1.addRule(RelativeLayout.LEFT_OF, R.id.tv_right_time);
                        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        view.tv_right_nosend.setLayoutParams(params1);
                    }
                    view.tv_right_timelength.setVisibility(View.GONE);
                    view.layout_right.setVisibility(View.VISIBLE);
                    view.tv_right_infocontext.setVisibility(View.VISIBLE);
                    view.tv_right_time.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The time label is anchored left of the text bubble with a 5dp gap but stays
                    // GONE, as in the other branches.
                    params.addRule(RelativeLayout.LEFT_OF, R.id.tv_context);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(0, 0, DipPxUtil.dip2px(context, 5), 0);

                    view.tv_right_time.setLayoutParams(params);


                    view.tv_right_time.setText(time.substring(10, 16));
                    // The view is cleared first, so the bubble is empty if the JSON below cannot
                    // be read.
                    view.tv_right_infocontext.setText(""); // 将服务端发的内容置空
                    String infoJson = "";
                    // Text info is a JSON object whose info field holds the message. On a
                    // JSONException, infoJson stays empty and an empty bubble is shown.
                    try {
                        JSONObject infoJsonObject = new JSONObject(info);
                        infoJson = infoJsonObject.getString("info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The text passes through EmojiParser and then ParseEmojiMsgUtil, which yields
                    // the SpannableString shown in the bubble.
                    String unicode = EmojiParser.getInstance(context).parseEmoji(infoJson);
                    final SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, unicode);
                    view.tv_right_infocontext.setText(spannableString);
                    // Type "2" shows the sender's nickname above the sent text.
                    if ("2".equals(type)) {
                        view.tv_right_name.setVisibility(View.VISIBLE);
                        view.tv_right_name.setText(chatEy.getNikeName());
                    }
                    // Hands the record to the right-hand container for its text-message handling.
                    view.layout_right.initTextMessage(chatEy);

                } else {


                    // Received text: the left bubble shows, and every image, voice, attachment and
                    // video view on that side is hidden.
                    view.layout_right.setVisibility(View.GONE);
                    view.layout_left.setVisibility(View.VISIBLE);
                    view.iv_left_img.setVisibility(View.GONE);
                    view.iv_left_img.setVisibility(View.GONE);
                    view.tv_left_name.setVisibility(View.GONE);
                    view.tv_left_sound.setVisibility(View.GONE);
                    view.tv_left_timelength.setVisibility(View.GONE);
                    view.rr_left_annx.setVisibility(View.GONE);
                    view.rr_left_vedio.setVisibility(View.GONE);
                //显示用户是否发送成功
                    if ("1".equals(desc1)) {
                        view.tv_right_nosend.setVisibility(View.GONE);
                    } else {
                        view.tv_right_nosend.setVisibility(View.VISIBLE);
                    }
                    view.layout_left.setVisibility(View.VISIBLE);
                    view.tv_left_infocontext.setVisibility(View.VISIBLE);
                    view.tv_left_time.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The time label goes right of the received text with a 5dp left margin and
                    // stays GONE.
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_left_infocontext);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(DipPxUtil.dip2px(context, 5), 0, 0, 0);
                    view.tv_left_time.setLayoutParams(params);
                    view.tv_left_time.setText(time.substring(10, 16));
                    view.tv_left_infocontext.setText(""); // 将服务端发的内容置空
                    String infoJson = "";
                    try {
                        // Same JSON decoding as the sent side. A malformed payload leaves the
                        // bubble empty rather than showing raw JSON.
                        JSONObject infoJsonObject = new JSONObject(info);
                        infoJson = infoJsonObject.getString("info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String unicode = EmojiParser.getInstance(context).parseEmoji(infoJson);
                    final SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, unicode);
                    view.tv_left_infocontext.setText(spannableString); //显示的是来自服务端的文本
                    // Type "2" shows the sender's nickname above the received text.
                    if ("2".equals(type)) {
                        view.tv_left_name.setVisibility(View.VISIBLE);
                        view.tv_left_name.setText(chatEy.getNikeName());
                    }
                }

            } else if ("3".equals(type) || "4".equals(type)) {//语音

                // Voice types "3" and "4". Sent clips are recognised by the account being
                // contained in the sender string.
                if (user.contains(mAccounts))
                {
                    view.layout_left.setVisibility(View.GONE);// 如果是自己发的消息，设置左布局不显示
                    view.layout_right.setVisibility(View.VISIBLE);
                    view.iv_right_img.setVisibility(View.GONE); // 图片隐藏
                    view.rr_right_annx.setVisibility(View.GONE);
                    view.rr_right_vedio.setVisibility(View.GONE);
                    //显示用户是否发送成功
                    if ("1".equals(desc1)) {
                        view.tv_right_nosend.setVisibility(View.GONE);
                    } else {
                        view.tv_right_nosend.setVisibility(View.VISIBLE);
                        // For an unsent clip, the not-sent marker is pinned left of the time
                        // label.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.LEFT_OF, R.id.tv_right_time);
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        view.tv_right_nosend.setLayoutParams(params);
                    }
                    view.tv_right_time.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The time label sits left of the bubble with a 5dp gap but is hidden for this
                    // row.
                    params.addRule(RelativeLayout.LEFT_OF, R.id.tv_context);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(0, 0, DipPxUtil.dip2px(context, 5), 0);
                    view.tv_right_time.setLayoutParams(params);
                    view.tv_right_time.setText(time.substring(10, 16));
                    view.tv_right_timelength.setVisibility(View.VISIBLE);
                    view.tv_right_sound.setVisibility(View.VISIBLE);
                    view.tv_right_infocontext.setVisibility(View.VISIBLE);
                    // The bubble gets ten spaces of text so it keeps a width next to the sound
                    // icon; the clip itself is not shown as text.
                    view.tv_right_infocontext.setText("          ");
                    // The nickname shows for type "4", or when the id is non-null and contains
                    // "zkGroupChat".
                    if ("4".equals(type)) {
                        view.tv_right_name.setVisibility(View.VISIBLE);
                        view.tv_right_name.setText(chatEy.getNikeName());
                    }else if(id !=  null &&id.contains("zkGroupChat")){
                        view.tv_right_name.setVisibility(View.VISIBLE);
                        view.tv_right_name.setText(chatEy.getNikeName());
                    }

                    // The clip length comes from the record's mic time and is shown beside the
                    // sound icon.
                    view.tv_right_timelength.setText(chatEy.getMicTime());
                    // A tap plays info as the MediaPlayer data source; the tapped ImageView is
                    // passed so playMusic1 can animate it.
                    view.tv_right_sound.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            playMusic1(info, arg0); // 播放语音
                        }

                    });
                    // Hands the record to the right-hand container for its voice-message handling.
                    view.layout_right.initAmrMessage(chatEy);

                } else {
                    // Received voice: the left bubble shows the sound icon, the clip length and
                    // the spaced-out text.
                    view.layout_right.setVisibility(View.GONE);
                    view.layout_left.setVisibility(View.VISIBLE);
                    view.tv_left_time.setVisibility(View.GONE);
                    view.iv_left_img.setVisibility(View.GONE);
                    view.rr_left_vedio.setVisibility(View.GONE);
                //显示用户是否发送成功
                    if ("1".equals(desc1)) {
                        view.tv_right_nosend.setVisibility(View.GONE);
                    } else {
                        view.tv_right_nosend.setVisibility(View.VISIBLE);
                    }
                    view.rr_left_annx.setVisibility(View.GONE);
                    view.tv_left_time.setVisibility(View.GONE);
                    view.tv_left_time.setText(time.substring(10, 16));
                    view.tv_left_timelength.setVisibility(View.VISIBLE);
                    view.tv_left_sound.setVisibility(View.VISIBLE);
                    view.tv_left_infocontext.setVisibility(View.VISIBLE);
                    view.tv_left_infocontext.setText("          ");
                    view.tv_left_timelength.setText(chatEy.getMicTime());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The time label goes right of the received bubble with a 5dp left margin and
                    // stays GONE.
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_left_infocontext);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(DipPxUtil.dip2px(context, 5), 0, 0, 0);
                    view.tv_left_time.setLayoutParams(params);
                    // The nickname shows only for non-null ids containing "zkGroupChat".
                    if (id != null && id.contains("zkGroupChat")) {
                        view.tv_left_name.setVisibility(View.VISIBLE);
                        view.tv_left_name.setText(chatEy.getNikeName());
                    }
                    // As on the sent side, info is used directly as the playback source and the
                    // tapped icon is animated.
                    view.tv_left_sound.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            playMusic1(info, arg0); // 播放语音

                            LogUtils.i("TAG","语音："+info);
                        }
                    });
                }
            } else if ("5".equals(type)) {


                // Type "5" is video. Sent clips show a thumbnail drawn from the local file;
                // received clips load one by URL.
                if (user.contains(mAccounts))
                {
                    view.layout_left.setVisibility(View.GONE);// 如果是自己发的消息，设置左布局不显示
                    view.layout_right.setVisibility(View.VISIBLE);
                    view.rr_right_annx.setVisibility(View.GONE);
                    view.tv_right_sound.setVisibility(View.GONE);
                    view.tv_right_timelength.setVisibility(View.GONE);
                    view.tv_right_infocontext.setVisibility(View.VISIBLE);
                    view.tv_right_time.setVisibility(View.GONE);
                    view.iv_right_img.setVisibility(View.GONE); // 图片隐藏
                    view.iv_right_vedioimg.setVisibility(View.VISIBLE);
                    view.rr_right_vedio.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The time label and, below, the not-sent marker are both anchored left of the
                    // right-hand video box.
                    params.addRule(RelativeLayout.LEFT_OF, R.id.rr_right_vedio);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(0, 0, DipPxUtil.dip2px(context, 5), 0);

                    view.tv_right_time.setLayoutParams(params);
                    //显示用户是否发送成功
                    if ("1".equals(desc1)) {
                        view.tv_right_nosend.setVisibility(View.GONE);
                    } else {
                        view.tv_right_nosend.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams
                                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params1.addRule(RelativeLayout.LEFT_OF, R.id.rr_right_vedio);
                        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        view.tv_right_nosend.setLayoutParams(params1);
                    }
                    if (id.contains("@zkGroupChat")) {
                        view.tv_right_name.setVisibility(View.VISIBLE);
                        view.tv_right_name.setText(chatEy.getNikeName());
                    }

                    // For sent video, info is a local path. A first-frame thumbnail is built from
                    // that file each time the row binds and set as the view background.
                    final File f = new File(info);

                    view.iv_right_vedioimg.setBackgroundDrawable(getDrawable(f.getPath()));
                    // Hands the record to the right-hand container for its video-message handling.
                    view.layout_right.initVedioMessage(chatEy);
                    // The play button opens ChatVedioPlayActivity with the absolute file path,
                    // type "self" and the raw info.
                    view.iv_right_play_vedio.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (type.equals("5")) {
                                File files = new File(chatEy.getInfo());
                                Intent intent = new Intent(context, ChatVedioPlayActivity.class);
                                intent.putExtra("vedioPath", files.getAbsolutePath());
                                intent.putExtra("type", "self");
                                intent.putExtra("info", chatEy.getInfo());
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    // Received video: the left video box is shown and the right-hand one is
                    // hidden.
                    view.layout_right.setVisibility(View.GONE);
                    view.layout_left.setVisibility(View.VISIBLE);
                    view.tv_left_sound.setVisibility(View.GONE);
                    view.tv_left_timelength.setVisibility(View.GONE);
                    view.tv_left_infocontext.setVisibility(View.GONE);
                    view.rr_left_annx.setVisibility(View.GONE);
                    view.tv_left_time.setVisibility(View.GONE);
                    view.iv_left_img.setVisibility(View.GONE);
                    view.rr_right_vedio.setVisibility(View.GONE);
                    view.rr_left_vedio.setVisibility(View.VISIBLE);
                    //显示用户是否发送成功
                    if ("1".equals(desc1)) {
                        view.tv_right_nosend.setVisibility(View.GONE);
                    } else {
                        view.tv_right_nosend.setVisibility(View.VISIBLE);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The time label is laid out beside the video box with a 5dp left margin and
                    // stays hidden.
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.rr_right_vedio);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(DipPxUtil.dip2px(context, 5), 0, 0, 0);
                    view.tv_left_time.setLayoutParams(params);
                    view.tv_left_time.setText(time.substring(10, 16));

                    if (id.contains("@zkGroupChat")) {
                        view.tv_left_name.setVisibility(View.VISIBLE);
                        view.tv_left_name.setText(chatEy.getNikeName());
                    }
                    try {
                        // Received video info is JSON with fromUser and messageId. The thumbnail
                        // URL is Constants.vedioPicPath + "/" + fromUser + "/" + messageId +
                        // ".jpg", so "u2" and "m9" give .../u2/m9.jpg. If a key is missing, the
                        // thumbnail is not set.
                        JSONObject infoJsonObject = new JSONObject(info);
                        String fromUser = infoJsonObject.getString("fromUser");
                        String messageId = infoJsonObject.getString("messageId");
                        Uri uri = Uri.parse(Constants.vedioPicPath + "/" + fromUser + "/" + messageId + ".jpg");
                        LogUtils.e("视频路径", uri.toString());
                        view.iv_left_vedioimg.setImageURI(uri);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For received clips, vedioPath and type are empty strings, and only the raw
                    // info is given to the player activity.
                    view.iv_left_play_vedio.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (type.equals("5")) {
                                new File(chatEy.getInfo());
                                Intent intent = new Intent(context, ChatVedioPlayActivity.class);
                                intent.putExtra("vedioPath", "");
                                intent.putExtra("info", chatEy.getInfo());
                                intent.putExtra("type", "");
                                context.startActivity(intent);

                            }

                        }
                    });
                }


            } else if ("30000".equals(type)) { // 文件格式
                // Type "30000" is a file attachment. The box shows a name, a size and a type icon
                // chosen further down.
                if (user.contains(mAccounts))
                {
                    view.layout_right.setVisibility(View.VISIBLE);
                    view.rr_right_annx.setVisibility(View.VISIBLE);
                    view.layout_left.setVisibility(View.GONE);// 如果是自己发的消息，设置左布局不显示
                    view.tv_right_sound.setVisibility(View.GONE);
                    view.tv_right_timelength.setVisibility(View.GONE);
                    view.tv_right_infocontext.setVisibility(View.GONE);
                    view.tv_right_time.setVisibility(View.GONE);
                    view.iv_right_img.setVisibility(View.GONE); // 图片隐藏
                    view.rr_right_vedio.setVisibility(View.GONE);
                    view.tv_right_time.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The time label and the not-sent marker are anchored left of the right-hand
                    // attachment box.
                    params.addRule(RelativeLayout.LEFT_OF, R.id.rr_right_annx);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(0, 0, DipPxUtil.dip2px(context, 5), 0);
                    view.tv_right_time.setLayoutParams(params);
                    //显示用户是否发送成功
                    if ("1".equals(desc1)) {
                        view.tv_right_nosend.setVisibility(View.GONE);
                    } else {
                        view.tv_right_nosend.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams
                                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params1.addRule(RelativeLayout.LEFT_OF, R.id.rr_right_annx);
                        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        view.tv_right_nosend.setLayoutParams(params1);
                    }
                    if (id.contains("@zkGroupChat")) {
                        view.tv_right_name.setVisibility(View.VISIBLE);
                        view.tv_right_name.setText(chatEy.getNikeName());
                    }

                    // For sent files, info is a local path. The name is its last segment, and the
                    // size is the file length formatted by Util.convertStorage; File.length gives
                    // 0 when the file does not exist.
                    File file = new File(info);
                    view.tv_right_filename.setText(file.getName());
                    view.tv_right_filesize.setText(Util.convertStorage(file.length()));

                    // Hands the record to the right-hand container for its attachment handling.
                    view.layout_right.initAnnxMessage(chatEy);

                } else {
                    // Received file: only the left attachment box is shown on that side.
                    view.layout_right.setVisibility(View.GONE);
                    view.layout_left.setVisibility(View.VISIBLE);
                    view.tv_left_sound.setVisibility(View.GONE);
                    view.tv_left_timelength.setVisibility(View.GONE);
                    view.tv_left_infocontext.setVisibility(View.GONE);
                    view.rr_left_vedio.setVisibility(View.GONE);
                    view.rr_left_annx.setVisibility(View.VISIBLE);
                    view.iv_left_img.setVisibility(View.GONE);
                    view.tv_left_time.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.rr_left_annx);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(DipPxUtil.dip2px(context, 5), 0, 0, 0);
                    view.tv_left_time.setLayoutParams(params);
                    view.tv_left_time.setText(time.substring(10, 16));
                    if ("1".equals(desc1)) {
                        view.tv_right_nosend.setVisibility(View.GONE);
                    } else {
                        view.tv_right_nosend.setVisibility(View.VISIBLE);
                    }
                    // Received file info is JSON. The name is taken from the last segment of its
                    // info path, and the size label is copied from its userID field. On a parse
                    // failure, both labels are empty.
                    String fileName = "";
                    String fileSize = "";
                    try {
                        JSONObject infoJsonObject = new JSONObject(info);
                        String infoJson = infoJsonObject.getString("info");
                        File file = new File(infoJson);
                        fileName = file.getName();
                        fileSize = infoJsonObject.getString("userID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    view.tv_left_filename.setText(fileName);
                    view.tv_left_filesize.setText(fileSize);

                    // In group chats, the sender's nickname is shown above the received file.
                    if (id.contains("@zkGroupChat")) {
                        view.tv_left_name.setVisibility(View.VISIBLE);
                        view.tv_left_name.setText(chatEy.getNikeName());
                    }
                }
            }

            // The MIME type is worked out for every non-reserved message, whatever its type, and
            // only sets the attachment icon on the side that matches the sender.
            String fileType = null;
            if (!user.contains(mAccounts)) {
                try {
                    // Received info wrapped in braces is parsed and its info field is typed;
                    // otherwise the raw string is typed. info must be non-empty, because charAt(0)
                    // is read before any check.
                    if ('{'== info.charAt(0) && '}'== info.charAt(info.length()-1)){
                        JSONObject rootJson = new JSONObject(info);
                        fileType = StartIntentUtil.getFileType(rootJson.getString("info"));
                    }else {
                        fileType = StartIntentUtil.getFileType(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                fileType = StartIntentUtil.getFileType(info);
            }
            // Maps MIME strings to icons: archives, PDF, JPEG/PNG, spreadsheet, document, text,
            // audio and presentation types each pick one drawable, and several types share the
            // same one.
            if ("application/rar".equals(fileType) || "application/zip".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.rar);
                } else {
                    view.iv_right_annx.setImageResource(R.drawable.rar);
                }
            } else if ("application/pdf".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.pdf);
                } else {

                    view.iv_right_annx.setImageResource(R.drawable.pdf);
                }
            } else if ("image/jpeg".equals(fileType) || "image/png".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.jpg);
                } else {

                    view.iv_right_annx.setImageResource(R.drawable.jpg);
                }
            } else if ("application/vnd.ms-excel".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.xls);
                } else {

                    view.iv_right_annx.setImageResource(R.drawable.xls);
                }
            } else if ("application/msword".equals(fileType)) {
                if (!user.contains(mAccounts)) {

                    view.iv_left_fileimg.setImageResource(R.drawable.doc);
                } else {

                    view.iv_right_annx.setImageResource(R.drawable.doc);
                }
            } else if ("text/plain".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.txt);
                } else {

                    view.iv_right_annx.setImageResource(R.drawable.txt);
                }
            } else if ("pplication/vnd.ms-excel".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.xls);
                } else {

                    view.iv_right_annx.setImageResource(R.drawable.xls);
                }
            } else if ("audio/x-wav".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.wav);
                } else {

                    view.iv_right_annx.setImageResource(R.drawable.wav);
                }
            } else if ("audio/mpeg".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.wav);
                } else {

                    view.iv_right_annx.setImageResource(R.drawable.wav);
                }
            } else if ("application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.doc);
                } else {

                    view.iv_right_annx.setImageResource(R.drawable.doc);
                }
            } else if ("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.xls);
                } else {
                    view.iv_right_annx.setImageResource(R.drawable.xls);
                }
            } else if ("application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(fileType) ) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.ppt);
                } else {
                    view.iv_right_annx.setImageResource(R.drawable.ppt);
                }
            } else if ("application/vnd.ms-powerpoint".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.ppt);
                } else {
                    view.iv_right_annx.setImageResource(R.drawable.ppt);
                }
            } else if ("application/vnd.android.package-archive".equals(fileType)) {
                if (!user.contains(mAccounts)) {
                    view.iv_left_fileimg.setImageResource(R.drawable.txt);
                } else {
                    view.iv_right_annx.setImageResource(R.drawable.txt);
                }
            } else {
                // Unknown or null types set the text icon on both attachment image views.
                view.iv_right_annx.setImageResource(R.drawable.txt);
                view.iv_left_fileimg.setImageResource(R.drawable.txt);
            }

            //  接收的消息设置头像
            if (!user.contains(mAccounts)) {
            	//  加载从服务器获取的头像

                Uri uri = Uri.parse(Constants.headicon + TENANT_ID + "/" + user.split("@")[0] + ".jpg");
                view.iv_left_icon.setImageURI(uri);
                // The controller replaces what setImageURI just attached. It adds tap-to-retry on
                // failed loads and reuses the row's previous controller when the row is recycled.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(true)
                        .setOldController(view.iv_left_icon.getController())
                        .build();
                view.iv_left_icon.setController(controller);
            } else {

                // The own avatar uses the stored account instead of the sender string.
                Uri uri = Uri.parse(Constants.headicon + TENANT_ID + "/" + mAccounts + ".jpg");
                view.iv_right_icon.setImageURI(uri);
            }
        } else if ("智慧接送".equals(id)) {
            // First reserved id: a plain left text bubble shows the JSON info field with the
            // launcher icon as the avatar, and the system card is hidden.
            view.rr_left_system_info.setVisibility(View.GONE);
            view.layout_right.setVisibility(View.GONE);
            view.layout_left.setVisibility(View.VISIBLE);
            view.iv_left_img.setVisibility(View.GONE);
            view.iv_left_img.setVisibility(View.GONE);
            view.tv_left_name.setVisibility(View.GONE);
            view.tv_left_sound.setVisibility(View.GONE);
            view.tv_left_timelength.setVisibility(View.GONE);
            view.rr_left_annx.setVisibility(View.GONE);

            view.rr_right_vedio.setVisibility(View.GONE);
            view.layout_left.setVisibility(View.VISIBLE);
            view.tv_left_infocontext.setVisibility(View.VISIBLE);
            view.tv_left_time.setVisibility(View.GONE);
            // The time text is still sliced from characters 10 to 16 even though the label stays
            // hidden.
            view.tv_left_time.setText(time.substring(10, 16));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_left_infocontext);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.setMargins(DipPxUtil.dip2px(context, 5), 0, 0, 0);
            view.tv_left_time.setLayoutParams(params);

            view.tv_left_infocontext.setText(""); // 将服务端发的内容置空
            String infoJson = "";
            // If info is not JSON with an info field, the bubble stays empty.
            try {
                JSONObject infoJsonObject = new JSONObject(info);
                infoJson = infoJsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            view.tv_left_infocontext.setText(infoJson); //显示的是来自服务端的文本
            view.iv_left_icon.setImageResource(R.drawable.ic_launcher);

        } else {
            // Given the test above, this branch handles only the second reserved id and shows the
            // system notice card on the left.
            view.layout_right.setVisibility(View.GONE);
            view.layout_left.setVisibility(View.GONE);
            view.iv_left_img.setVisibility(View.GONE);
            view.iv_left_img.setVisibility(View.GONE);
            view.tv_left_name.setVisibility(View.GONE);
            view.tv_left_sound.setVisibility(View.GONE);
            view.tv_left_timelength.setVisibility(View.GONE);
            view.rr_left_annx.setVisibility(View.GONE);

            view.rr_right_vedio.setVisibility(View.GONE);
            view.layout_left.setVisibility(View.VISIBLE);
            view.tv_left_infocontext.setVisibility(View.GONE);
            view.tv_left_time.setVisibility(View.GONE);
            view.tv_left_time.setText(time.substring(10, 16));
            view.rr_left_system_info.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_left_infocontext);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.setMargins(DipPxUtil.dip2px(context, 5), 0, 0, 0);
            view.tv_left_time.setLayoutParams(params);
            view.tv_left_infocontext.setText(""); // 将服务端发的内容置空
            String infoJson = "";
            String infoJsoninfo = "";
            try {
                // The notice JSON is expected to have title and content. The first img src found
                // in content becomes the picture: absolute http or https URLs are used as they
                // are, and anything else is prefixed with Constants.PicturePath.
                JSONObject infoJsonObject = new JSONObject(info);
                infoJson = infoJsonObject.getString("title");

                String content = infoJsonObject.getString("content");
                String imgSrc = getImgSrc(content);
                if (imgSrc == null) {
                    view.iv_left_system_pic.setVisibility(View.GONE);
                } else {
                    Uri uri = null;
                    if (imgSrc.contains("http://") || imgSrc.contains("https://")) {
                        uri = Uri.parse(imgSrc);
                        view.iv_left_system_pic.setImageURI(uri);
                    } else {
                        uri = Uri.parse(Constants.PicturePath + imgSrc);
                        view.iv_left_system_pic.setImageURI(uri);
                    }

                    view.iv_left_system_pic.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // If title or content is missing, the same JSON is read again for a plain info
                // field. When that also fails, both strings stay empty.
                try {
                    JSONObject infoJsonObject = new JSONObject(info);
                    infoJsoninfo = infoJsonObject.getString("info");	//显示的是来自服务端的文本
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            // A non-empty info fallback is shown as plain text with the picture hidden. Otherwise
            // the title is shown, and tapping the card opens the detail screen with the full JSON.
            if (!"".equals(infoJsoninfo)) {
                view.tv_left_system_context.setText(infoJsoninfo);

                view.tv_left_system_context.setVisibility(View.VISIBLE);
                view.iv_left_system_pic.setVisibility(View.GONE);
                view.iv_left_icon.setImageResource(R.drawable.ic_launcher);

            } else {

                view.tv_left_system_context.setText(infoJson);

                view.tv_left_system_context.setVisibility(View.VISIBLE);
                view.iv_left_icon.setImageResource(R.drawable.ic_launcher);

                view.rr_left_system_info.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SchoolInfomationDetailActivity.class);
                        intent.putExtra("info", info);
                        LogUtils.i("TAG", "系統通知：" + info);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;

    }

    /**
     * 截取视频第一帧
     */
    private Drawable getDrawable(String path) {
        // Builds a drawable from the first frame of the video at path, with REPEAT tiling on both
        // axes and dithering on.
        Bitmap bitmap = VedioUntils.createVideoThumbnail(path);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setDither(true);
        return drawable;
    }

    /**
     * 加载音频文件播放
     */
    private void playMusic1(final String name, View v) {
        // Playback order: first restore the previously animated icon, then switch the tapped icon
        // to the animation. If anything is playing, stop it; otherwise reset, load, prepare
        // synchronously and start the clip. Any exception, such as a bad path or an unreadable
        // file, is caught and printed.
        try {
            // 如果有播放动画,则停止上一次播放动画，并重置动画图标

            if (viewAnimationDrawable != null && !"".equals(viewAnimationDrawable) && saveVoiceImage != null) {
                viewAnimationDrawable.stop();
                saveVoiceImage.setImageResource(R.drawable.sound);
            }

            final ImageView voiceImageView = (ImageView) v;
            // 显示播放动画
            voiceImageView.setImageResource(R.drawable.anim_voice);
            saveVoiceImage = voiceImageView;
            final AnimationDrawable animationDrawable = (AnimationDrawable) voiceImageView.getDrawable();
            viewAnimationDrawable = animationDrawable;

            // A tap while any clip is playing stops playback and puts the static icon back,
            // instead of switching to the new clip; a further tap then plays it.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                animationDrawable.stop();
                voiceImageView.setImageResource(R.drawable.sound);
            } else {
                // reset moves the player back to idle from any earlier state, such as stopped or
                // completed, so setDataSource is allowed.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(name);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }


            // The listeners are registered again on each call, so they refer to this call's icon
            // and animation. On completion, the animation stops and the sound icon is restored.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    animationDrawable.stop();
                    voiceImageView.setImageResource(R.drawable.sound);
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    animationDrawable.start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放音乐
     */
    public void stopMusic() {
        // Halts the shared player and puts the last animated icon back to the static sound image;
        // it is public so the owner can stop audio from outside the rows.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }

        if (viewAnimationDrawable != null && !"".equals(viewAnimationDrawable) && saveVoiceImage != null) {
            viewAnimationDrawable.stop();
            saveVoiceImage.setImageResource(R.drawable.sound);
        }

    }

    // Holds the views of both sides of a row, found once per inflated layout; each getView branch
    // shows only one side.
    static class ViewHolder {
        public RelativeLayout layout_left;
        public SimpleDraweeView iv_left_icon;  //头像
        public TextView tv_left_infocontext; // 内容 ，显示发送文本，音频路径
        public TextView tv_left_time;// 时间
        public ImageView tv_left_sound; //语音图标
        public TextView tv_left_timelength; // 音频持续时间
        public TextView tv_left_name;
        public TextView tv_left_nosend;


        public TextView tv_left_filesize;
        public TextView tv_left_filename;
        public RelativeLayout rr_left_annx;
        public ImageView iv_left_fileimg;  //接收的文件
        public SimpleDraweeView iv_left_img;


        public SimpleDraweeView iv_left_vedioimg;
        public ImageView iv_left_play_vedio;
        public TextView tv_left_system_context;
        public SimpleDraweeView iv_left_system_pic;
        public TextView tv_right_filesize;
        public TextView tv_right_filename;
        public RelativeLayout rr_left_system_info;

        public RelativeLayout rr_left_vedio;

        public SendLinearlayout layout_right;
        public SimpleDraweeView iv_right_icon;  //头像
        public TextView tv_right_infocontext; // 内容 ，显示发送文本，音频路径
        public TextView tv_right_time;// 时间
        public ImageView tv_right_sound; //语音图标
        public ImageView iv_right_annx;
        public TextView tv_right_timelength; // 音频持续时间
        public TextView tv_right_name;
        public TextView tv_right_nosend;//发送没成功显示

        public MyChatPictureView iv_right_img;
        public SimpleDraweeView iv_right_vedioimg;
        public TextView tv_time;

        public RelativeLayout rr_right_vedio;
        public RelativeLayout rr_right_annx;
        public ImageView iv_right_play_vedio;

    }


    /**
     * 复制内容到剪切板
     *
     * @param content
     */
    @SuppressWarnings("deprecation")
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // content must be non-null. Surrounding whitespace is trimmed before it goes to the
        // clipboard, through the older text ClipboardManager.
        cmb.setText(content.trim());
    }

    /**
     * 删除此条数据
     */
    private void deleteMessage(int position) {
        // The record is removed from the in-memory list first, and its database row is deleted
        // using its get_id. The rebind then shifts all later positions up by one.
        ChatEy mChatEy = mList.remove(position);
        DBConst.deleteMessage(context, mChatEy.get_id());
        notifyDataSetChanged();
    }
    /**
     * 显示时间
     */
    private void getTime(int position, List<ChatEy> mList, TextView tv_time) {

            //格式化显示时间
            String prudentTime = DateUtil.formatDateTime(mList.get(position).getTime());
            tv_time.setText(prudentTime);
            if ((position - 1) >= 0) {
                // For a time shaped like yyyy-MM-dd HH:mm:ss, characters 0 to 13 are the date and
                // hour with its colon, and 14 to 15 are the minutes. With ...10:05 above, ...10:05
                // hides the header and ...10:06 shows it.
                String time1 = mList.get(position).getTime().substring(0, 14);
                String time2 = mList.get(position - 1).getTime().substring(0, 14);
                // Both times need digits at indexes 14 and 15, otherwise parseInt throws a
                // NumberFormatException.
                int time3 = Integer.parseInt(mList.get(position).getTime().substring(14, 16));
                int time4 = Integer.parseInt(mList.get(position - 1).getTime().substring(14, 16));

                if (time1.equals(time2)) {
                    if (time3 > time4) {
                        mList.get(position).setTimeShow(true);
                    } else {
                        mList.get(position).setTimeShow(false);
                    }
                } else {

                    // A different date or hour always shows the header.
                    mList.get(position).setTimeShow(true);
                }

            } else {
                mList.get(position).setTimeShow(true);
                tv_time.setText(prudentTime);

            }
            // The flag stored on the record decides the header's visibility, so a recycled row
            // cannot keep the previous message's state.
            if (mList.get(position).isTimeShow()) {
                tv_time.setVisibility(View.VISIBLE);
            } else {
                tv_time.setVisibility(View.GONE);
            }


    }

    // Implemented by the owner of the adapter; in the code shown, it is called once, after a
    // confirmed resend, with the record whose flags were just reset.
    public interface OnMessageCallBack {

        void callBackMessage(ChatEy mChatEy);
    }

    // Removes this URI's entry from the main and small-image disk caches, keyed by the URI string,
    // then evicts it from the memory cache, so the next load reads the file again.
    private void changePhoto(Uri uri) {
        ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
        imagePipelineFactory.getMainDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));
        imagePipelineFactory.getSmallImageDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));
        Fresco.getImagePipeline().evictFromMemoryCache(uri);
    }


}
