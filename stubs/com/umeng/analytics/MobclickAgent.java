package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics service's session calls, which is not rebuilt here: it logs
 * them under the tag "Umeng" and sends nothing.
 */
public class MobclickAgent
{
	public static void onResume(Context context)
	{
		Log.i("Umeng", "onResume");
	}

	public static void onPause(Context context)
	{
		Log.i("Umeng", "onPause");
	}
}
