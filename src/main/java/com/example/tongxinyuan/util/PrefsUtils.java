/*
 * Stores and reads string settings in one private SharedPreferences file that every key shares,
 * and turns any failure into a silent no-op.
 */
package com.example.tongxinyuan.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private final static String SHARED_TXY = "SHARED_TXY";
    
    // 向SharedPreferences中写入配置数据
    public static void writePrefs(Context context, String prefsName, String prefsValue) {
        try{
            // Every key goes into the same SHARED_TXY file, so names must not collide across
            // features.
            SharedPreferences sharedata = context.getSharedPreferences(SHARED_TXY, Context.MODE_PRIVATE);  
            SharedPreferences.Editor editor = sharedata.edit();
            editor.putString(prefsName, prefsValue);
            // commit writes synchronously before returning.
            editor.commit();
        }catch(Exception e){
            
        }
    }
    
    // 从SharedPreferences中读取配置数据
    public static String readPrefs(Context context, String prefsName) {
        // Callers get "" both for a missing key and for any caught exception, so the two cases
        // look the same.
        String prefsValue = "";
        try{
            SharedPreferences sharedata = context.getSharedPreferences(SHARED_TXY, Context.MODE_PRIVATE);  
            prefsValue = sharedata.getString(prefsName, "");
        }catch(Exception e){
            
        }
        return prefsValue;
    }
    
}
