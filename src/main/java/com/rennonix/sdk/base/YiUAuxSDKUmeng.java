package com.rennonix.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng analytics: started with the manifest's key and channel, told of every pause and resume.
 */
public class YiUAuxSDKUmeng extends YiUAuxSDKBase
{
	@Override
	public void onInit(Activity activity, Context context, String appId, String appKey, String channelId)
	{
		UMConfigure.init(context, appKey, channelId, UMConfigure.DEVICE_TYPE_PHONE, null);
	}

	@Override
	public void onPause(Activity activity)
	{
		MobclickAgent.onPause(activity);
	}

	@Override
	public void onResume(Activity activity)
	{
		MobclickAgent.onResume(activity);
	}
}
