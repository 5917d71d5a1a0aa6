package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer analytics service, which is not rebuilt here: it logs what it is
 * given under the tag "AppsFlyerLib" and sends nothing.
 */
public class AppsFlyerLib
{
	private static final AppsFlyerLib sInstance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance()
	{
		return sInstance;
	}

	public void startTracking(Application application, String devKey)
	{
		Log.i("AppsFlyerLib", "startTracking " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
	{
		Log.i("AppsFlyerLib", "trackEvent " + eventName + " " + eventValues);
	}
}
