package com.rennonix.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Base of the main SDK (billing, ads, exit screen, Facebook). YiUSDKHelper.loadSDKCfg creates the
 * subclass named by the activity's meta-data "SDK_NAME" and hands it what it needs through onInit.
 * Every result goes back through m_Callback.
 */
public abstract class YiUSDKBase
{
	protected Activity m_Activity = null;
	protected Context m_Context = null;
	protected View m_AdView = null;
	protected IYiUSDKCallback m_Callback = null;

	public void onInit(Activity activity, Context context, View bdAdview, IYiUSDKCallback callback)
	{
		m_Activity = activity;
		m_Context = context;
		m_AdView = bdAdview;
		m_Callback = callback;
	}

	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStop();

	public abstract boolean onBackPressed();

	public abstract void onDestroy();

	public abstract void onRestart();

	public abstract void doPay(String payCode, int nCallbackFuncID);

	public abstract void onDoInitQuery();

	public abstract void DoDebugClearAllItems();

	public abstract boolean canShowExit();

	public abstract void onShowExit();

	public abstract void doShowVideo(int nCallbackFuncID);

	public abstract void doShowBanner(boolean isShow);

	public abstract void doShowInterstitialAd(int nCallbackFuncID);

	public abstract void doFacebookLogin(boolean isFirstLogin);

	public abstract boolean isFacebookLogin();

	public abstract void doInviteFriends();

	public abstract void doShareGameLink(String urlStr);

	public abstract void doIapComment(String sUrl);
}
