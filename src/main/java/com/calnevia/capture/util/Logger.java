/*
 * Writes messages to the Android log at debug level while debugEnabled is true, which is its
 * starting value.
 */
package com.calnevia.capture.util;

import android.util.Log;

public class Logger {

    private static boolean debugEnabled = true;
    public static void log(String tag,String msg){
        if(debugEnabled){
            Log.d(tag,msg);
        }
    }

}
