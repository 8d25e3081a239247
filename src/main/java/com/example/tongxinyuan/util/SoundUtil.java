/*
 * Plays message alerts according to stored settings: either a bundled raw sound through a shared
 * SoundPool or the system notification tone, plus optional vibration. Setting values are read
 * through PrefsUtils, and an unset setting ("") counts as enabled.
 */
package com.example.tongxinyuan.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;

import com.example.tongxinyuan.R;

public class SoundUtil {
    private static SoundPool snd;
    private static int musicId;
    // 设置手机振动
    private static Vibrator vibrator;
    
    //播放音乐提醒
    public static void playSound(Context context){
        String sound = PrefsUtils.readPrefs(context, "msg_sound");
        String soundname = PrefsUtils.readPrefs(context,"soundname");
        // A soundname of "1", or no soundname at all, selects the bundled sound; any other value
        // uses the system notification tone.
        if("1".equals(soundname)|| "".equals(soundname) ){
            if ("true".equals(sound)||"".equals(sound)){
                if (snd== null) {
                    // The pool is created once and reused across calls.
                    snd = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
                }
                // The sample is reloaded on every call, and playback waits for the load-complete
                // callback because the sample is not playable until then.
                musicId = snd.load(context, R.raw.message, 0);
                snd.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {  
                    @Override  
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {  
                        // Plays the sample ID stored by the latest load at full left and right
                        // volume, priority 0, with no loop and normal rate.
                        snd.play(musicId, 1, 1, 0, 0, 1);  
                    }  
                });  
            }
        }else if ("true".equals(sound)||"".equals(sound)){
            playSystemSound(context);
        }
    } 
    
    //播放系统提示声音
    public static void playSystemSound(Context context){
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context,notification);
        r.play();
    }
    
    //震动提醒
    public static void ViBrator(Context context){
        String vid = PrefsUtils.readPrefs(context, "msg_vid");
        // Because && binds tighter than ||, an empty vid (an unset setting) also enables
        // vibration.
        if (vid != null && "true".equals(vid)||"".equals(vid)){
            if (vibrator== null){
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Waits 1000 ms and then vibrates for 1000 ms; -1 means the pattern plays once.
            long[] pattern = { 1000, 1000 }; // OFF/ON/OFF/ON...
            vibrator.vibrate(pattern, -1);
        }
    }
}
