// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.util.debug;

import android.util.Log;

/** Logs through android.util.Log, dropping messages above the debug level. */
public class Debug {
	public enum DebugLevel { NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE }

	private static final String TAG = "AndEngine";
	private static DebugLevel sDebugLevel = DebugLevel.VERBOSE;

	public static void setDebugLevel(DebugLevel pDebugLevel) {
		sDebugLevel = pDebugLevel;
	}

	private static boolean logs(DebugLevel pLevel) {
		return sDebugLevel.compareTo(pLevel) >= 0;
	}

	public static void v(String pMessage) { v(TAG, pMessage); }
	public static void v(String pTag, String pMessage) { if (logs(DebugLevel.VERBOSE)) Log.v(pTag, pMessage); }
	public static void d(String pMessage) { d(TAG, pMessage); }
	public static void d(String pTag, String pMessage) { if (logs(DebugLevel.DEBUG)) Log.d(pTag, pMessage); }
	public static void i(String pMessage) { if (logs(DebugLevel.INFO)) Log.i(TAG, pMessage); }
	public static void e(Throwable pThrowable) { if (logs(DebugLevel.ERROR)) Log.e(TAG, "", pThrowable); }
}
