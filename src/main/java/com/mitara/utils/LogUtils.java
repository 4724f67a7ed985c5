/*
 * Wraps android.util.Log and prefixes every tag with "WirelessController#". v, d and i are gated
 * by constant flags, while e, w and the tag methods always log. The category methods go through i,
 * so they need both their own flag and INFO. Every flag is currently true, so every call logs.
 */
package com.mitara.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Compile-time constants, so changing one takes effect only after recompiling the code that
     * reads it.
     */
    public static final boolean INFO = true;
    public static final boolean DEBUG_SENSOR = true;
    public static final boolean DEBUG = true;
    public static final boolean DEBUG_DISCOVERY = true;
    public static final boolean DEBUG_CONNECT = true;
    public static final boolean DEBUG_TRANSFER = true;
    public static final boolean VERBOSE = true;

    public static final String TAG = "WirelessController#";

	public static void v(String tag, String msg) {
		if (VERBOSE){
			Log.v(TAG + tag, msg);
		}
	}
	
	public static void d(String tag, String msg) {
		if (DEBUG){
			Log.d(TAG + tag, msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if (INFO){	
			Log.i(TAG + tag, msg);
		} 
	}

    public static void e(String tag, String msg) {
        Log.e(TAG + tag, msg);
    }
	
	public static void w(String tag, String msg){
		Log.w(TAG + tag, msg);
	}

    /**
     * Unlike the other tag methods, this one takes a tag suffix, and it ignores VERBOSE.
     */
    public static void tagV(String tag, String msg) {
        Log.v(TAG + tag, msg);
    }

    /**
     * These log under the bare prefix, with no suffix.
     */
    public static void tagD(String msg) {
        Log.d(TAG, msg);
    }

    public static void tagI(String msg) {
        Log.i(TAG, msg);
    }

    public static void tagE(String msg) {
        Log.e(TAG, msg);
    }
    public static void tagW(String msg) {
        Log.w(TAG, msg);
    }

	/**
	 * Goes through i, so INFO must also be true for the message to appear.
	 */
	public static void sensorI(String tag,String msg) {
		if (DEBUG_SENSOR){
			i(tag, msg);
		}
	}

	public static void discoveryI(String tag, String msg) {
		if (DEBUG_DISCOVERY) {
			i(tag,msg);
		}
	}

	public static void connectI(String tag, String msg) {
		if (DEBUG_CONNECT) {
			i(tag,msg);
		}
	}
	
	public static void transferI(String tag, String msg) {
		if (DEBUG_TRANSFER){
			i(tag,msg);
		}  
	}
}
