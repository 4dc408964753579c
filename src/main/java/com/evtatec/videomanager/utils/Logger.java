/*
 * Wraps android.util.Log so that each message starts with the current thread's numeric id and a
 * space, returning whatever Log returns. For example, d("Tag", "start") on thread 12 logs "12
 * start".
 */
package com.evtatec.videomanager.utils;

import android.util.Log;

public class Logger {

    public static int err(String tag, String msg){
        return Log.e(tag, attachThreadId(msg));
    }

    public static int err(String tag, String msg, Throwable e){
        return Log.e(tag, attachThreadId(msg), e);
    }

    public static int w(String tag, String msg){
        return Log.w(tag, attachThreadId(msg));
    }

    public static int inf(String tag, String msg){
        return Log.i(tag, attachThreadId(msg));
    }

    public static int d(String tag, String msg){
        return Log.d(tag, attachThreadId(msg));
    }

    public static int v(String tag, String msg){
        return Log.v(tag, attachThreadId(msg));
    }

    /**
     * Uses the JVM thread id, not a name, so messages from the same thread can be grouped by their
     * prefix.
     */
    private static String attachThreadId(String msg){
        return Thread.currentThread().getId() + " " + msg;
    }

}
