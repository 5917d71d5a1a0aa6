package com.rennonix.sdk.base;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the auxiliary SDKs (analytics) that YiUSDKHelper.loadAuxSDK creates from the activity's
 * meta-data "AUX_SDK_ID/KEY/CHANNEL.<Name>". defaultInit keeps the values, then onInit starts the
 * SDK with them.
 */
public abstract class YiUAuxSDKBase
{
	protected Activity m_Activity = null;
	protected Context m_Context = null;
	protected String m_AppId = "";
	protected String m_AppKey = "";
	protected String m_ChannelId = "";

	public void defaultInit(Activity activity, Context context, String appId, String appKey, String channelId)
	{
		m_Activity = activity;
		m_Context = context;
		m_AppId = appId;
		m_AppKey = appKey;
		m_ChannelId = channelId;
	}

	public abstract void onInit(Activity activity, Context context, String appId, String appKey, String channelId);

	public void onPause(Activity activity)
	{
	}

	public void onResume(Activity activity)
	{
	}

	public void onDestroy()
	{
	}
}
