package com.rennonix.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/**
 * AppsFlyer attribution: tracking starts with the manifest's key. Events are recorded by
 * YiUSDKHelper.SDK_AppsFlyerRecordJumpToGame.
 */
public class YiUAuxSDKAppsFlyer extends YiUAuxSDKBase
{
	@Override
	public void onInit(Activity activity, Context context, String appId, String appKey, String channelId)
	{
		AppsFlyerLib.getInstance().startTracking(activity.getApplication(), appKey);
	}
}
