package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics service's set-up, which is not rebuilt here: it logs what it is
 * given under the tag "Umeng" and sends nothing.
 */
public class UMConfigure
{
	public static final int DEVICE_TYPE_PHONE = 1;

	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret)
	{
		Log.i("Umeng", "init " + appKey + " " + channel);
	}
}
