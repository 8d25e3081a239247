/*
 * Lists file attachments as download rows, each bound to a DownLoader task. getView reuses a
 * ViewHolder, and setNewTask moves the holder's single progress listener from its previous task to
 * the new one, so only the task currently shown updates the row. Progress callbacks are posted
 * through a shared Handler before they touch the ProgressBar. A click on the row's button passes
 * the task and the button to the StartDownLoad callback, which must be set before the first click.
 */
package com.minovan.txy.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.entry.FileMessageBean;
import com.example.tongxinyuan.util.StartIntentUtil;
import com.google.gson.Gson;
import com.minovan.txy.bean.DownLoader;

import java.io.File;
import java.util.List;

public class FileDownLoadAdapter extends BaseAdapter{
    
   /**
    * Static because the static ViewHolder class uses it to parse attachment content. Each
    * constructor call replaces it with a new instance.
    */
   private static Gson gson;
   private List<DownLoader> tasks;
   private LayoutInflater inflater;
   
   
   /**
    * Called from every row's button click, so it must be set before the user can tap a row.
    */
   private StartDownLoad startDownLoad;

   public void setStartDownLoad(StartDownLoad startDownLoad) {
        this.startDownLoad = startDownLoad;
    }

    /**
     * Replaces the list and refreshes at once. The constructor's list is used until this is
     * called.
     */
    public void setTasks(List<DownLoader> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }
    
   public FileDownLoadAdapter(Context context ,List<DownLoader> tasks){
        gson = new Gson();
        this.tasks = tasks;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_annx_list,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        final DownLoader aTask = tasks.get(position);
        // Moves the holder's listener off its old task before binding the new one, so a recycled
        // row does not receive progress from a task it no longer shows.
        viewHolder.setNewTask(aTask);
        
        // Replaced on every bind so that the click passes the task at this position, not the one
        // the recycled view showed before.
        viewHolder.btn_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startDownLoad.startDownload(aTask, v);   
            }
        });
        return convertView;
    }
    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public DownLoader getItem(int position) {

        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }
    /**
     * Created when the class is initialised, so it posts to the looper of the thread that first
     * loads this class.
     */
    static final Handler mHandler = new Handler();

    static final class ViewHolder {
        public ProgressBar pb;
        public Button btn_action;
        private TextView tv_filetime;
        private TextView tv_filefrom;
        public TextView tv_filename;
        public DownLoader task;
        /**
         * One listener per holder, reused for every task the row displays. removeListener and
         * addListener keep it attached to at most one task at a time.
         */
        public DownLoader.TaskListener lisener;
        public ImageView iv_file_icon;
       

        public void removeListener() {
            if (task != null && lisener != null) {
                task.removeListener(lisener);
            }
        }

        public void addListener() {
            if (task != null) {
                task.addListener(lisener);
            }
        }

        /**
         * Sets the progress bar, button label, file name, time, sender and icon from the task,
         * then attaches the listener. A download status other than "0", "1" or "2" leaves the
         * bar's visibility as the previous binding left it, and a state other than 1, 2 or 3
         * leaves the button text unchanged.
         */
        public void setNewTask(DownLoader task) {

            removeListener();

            this.task = task;
            pb.setMax(task.getFileSize());
            pb.setProgress(task.getProgress());
            String downloadStaus = task.getDownloadStaus();
            int state = task.getState();
            if("1".equals(downloadStaus)){
                pb.setVisibility(View.GONE);
            }else if("0".equals(downloadStaus)){
                pb.setVisibility(View.VISIBLE);
            }else if("2".equals(downloadStaus)){
                pb.setVisibility(View.GONE);
            }
            
           
            // State 1 shows "完成" only when the download status is also "1", and otherwise shows
            // "下载". State 2 shows "暂停", and state 3 shows "下载".
            if (1 == state) {
                if("1".equals(downloadStaus)){
                    btn_action.setText("完成");
                }else{
                    btn_action.setText("下载");
                }
                
            } else if (2 == state) {
                btn_action.setText("暂停");
            } else if (3 == state) {
                btn_action.setText("下载");
            }
            String content = task.getAnnxBean().getCONTENT();
            String createdate = task.getAnnxBean().getCREATEDATE();
             // 文件传送bean类
            FileMessageBean fileMessageBean = gson.fromJson(content, FileMessageBean.class);
            // The parsed info value is a file path, and only its last name segment is shown. For
            // example, "/a/b/report.pdf" shows as "report.pdf".
            File file = new File(fileMessageBean.getInfo());
            tv_filename.setText(file.getName());
            tv_filetime.setText(createdate);
            tv_filefrom.setText("来自 "+fileMessageBean.getNikeName());
            
            // The type from StartIntentUtil picks the icon. Both audio types, APK files and any
            // unmatched type fall back to the txt icon.
            String fileType = StartIntentUtil.getFileType(fileMessageBean.getInfo());
            if ("application/rar".equals(fileType)||
                    "application/zip".equals(fileType)) {
                
                iv_file_icon.setImageResource(R.drawable.rar);
            }else if ("application/pdf".equals(fileType)) {
        
                iv_file_icon.setImageResource(R.drawable.pdf);
               
            }else if ("image/jpeg".equals(fileType)||"image/png".equals(fileType)) {

                iv_file_icon.setImageResource(R.drawable.jpg);
               
        
            }else if ("application/msword".equals(fileType)
                    ||
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                            .equals(fileType)) {
        
                iv_file_icon.setImageResource(R.drawable.doc);
    
            }else if ("text/plain".equals(fileType)) {
        
                iv_file_icon.setImageResource(R.drawable.txt);
    
            }else if ("application/vnd.ms-excel".equals(fileType)||
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(fileType)) {
        
                iv_file_icon.setImageResource(R.drawable.xls);
    
            }else if ("audio/x-wav".equals(fileType)) {
        
                iv_file_icon.setImageResource(R.drawable.txt);
    
            } else if ("audio/mpeg".equals(fileType)) {
        
                iv_file_icon.setImageResource(R.drawable.txt);
    
            } else if ("application/vnd.ms-powerpoint".equals(fileType)||
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(fileType)) {
        
                iv_file_icon.setImageResource(R.drawable.ppt);
    
            } else if ("application/vnd.android.package-archive".equals(fileType)) {
        
                iv_file_icon.setImageResource(R.drawable.txt);
    
            } else {
        
                iv_file_icon.setImageResource(R.drawable.txt);
    
            }
            
            addListener();
        }

        public ViewHolder(View convertView) {
            iv_file_icon = (ImageView) convertView
                    .findViewById(R.id.iv_file_icon);
            tv_filename = (TextView) convertView
                    .findViewById(R.id.tv_filename);
            pb = (ProgressBar) convertView.findViewById(R.id.pb);
            btn_action = (Button) convertView
                    .findViewById(R.id.btn_action);
            tv_filetime = (TextView) convertView
                    .findViewById(R.id.tv_filetime);
            tv_filefrom = (TextView) convertView
                    .findViewById(R.id.tv_filefrom);
            // Progress can arrive off the UI thread, so both values are posted through mHandler
            // before the ProgressBar is changed.
            lisener = new DownLoader.TaskListener() {

                @Override
                public void onProgressChanged(final int progress,
                        final int maxProgress) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            pb.setMax(maxProgress);
                            pb.setProgress(progress);
                        }
                    });
                }
            };
        }
    }
    /**
     * Implemented by the owner of the list to start or toggle a download. It receives the row's
     * task and the clicked button.
     */
    public interface StartDownLoad{
        void startDownload(DownLoader task, View v) ;
    }
}
