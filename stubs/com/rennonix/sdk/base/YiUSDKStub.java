package com.rennonix.sdk.base;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the main SDK's ad, billing and Facebook sign-in services, which are not rebuilt
 * here. Named by the manifest's "SDK_NAME" meta-data ("Stub"), it answers through the callback:
 * pay is unpaid unless a test calls setPaid(true); bought permanent items are kept until
 * DoDebugClearAllItems; no ad is ever shown; Facebook is never signed in; the rest is logged
 * under the tag "YiUSDKStub".
 */
public class YiUSDKStub extends YiUSDKBase
{
	private static final String TAG = "YiUSDKStub";

	private static boolean sPaid = false;

	private Set<String> m_OwnedItems = new LinkedHashSet<String>();
	private int m_iOrderCount = 0;

	public static void setPaid(boolean paid)
	{
		sPaid = paid;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
		return false;
	}

	@Override
	public void onPause()
	{
		Log.i(TAG, "onPause");
	}

	@Override
	public void onResume()
	{
		Log.i(TAG, "onResume");
	}

	@Override
	public void onStop()
	{
		Log.i(TAG, "onStop");
	}

	@Override
	public boolean onBackPressed()
	{
		Log.i(TAG, "onBackPressed");
		return false;
	}

	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onRestart()
	{
		Log.i(TAG, "onRestart");
	}

	@Override
	public void doPay(String payCode, int nCallbackFuncID)
	{
		if( !sPaid )
		{
			m_Callback.onPayFailed();
			return;
		}

		if( YiUSDKHelper.isPermanentItem(payCode) )
		{
			m_OwnedItems.add(payCode);
		}
		m_Callback.onPayResult(1, payCode + "-" + (++m_iOrderCount));
	}

	@Override
	public void onDoInitQuery()
	{
		if( m_OwnedItems.isEmpty() )
		{
			m_Callback.onPayRecoveryResult(0, "");
		}else
		{
			m_Callback.onGetPermanentItemResult(TextUtils.join("|", m_OwnedItems));
		}
	}

	@Override
	public void DoDebugClearAllItems()
	{
		m_OwnedItems.clear();
	}

	@Override
	public boolean canShowExit()
	{
		return true;
	}

	@Override
	public void onShowExit()
	{
		m_Callback.onExitGameResult(1);
	}

	@Override
	public void doShowVideo(int nCallbackFuncID)
	{
		m_Callback.onViewVideoResult(0);
	}

	@Override
	public void doShowBanner(boolean isShow)
	{
		m_AdView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void doShowInterstitialAd(int nCallbackFuncID)
	{
		m_Callback.onViewInterstitialsAdsResult(0);
	}

	@Override
	public void doFacebookLogin(boolean isFirstLogin)
	{
		m_Callback.onFacebookResult("", -1);
	}

	@Override
	public boolean isFacebookLogin()
	{
		return false;
	}

	@Override
	public void doInviteFriends()
	{
		m_Callback.onFacebookResult("", -1);
	}

	@Override
	public void doShareGameLink(String urlStr)
	{
		Log.i(TAG, "doShareGameLink " + urlStr);
	}

	@Override
	public void doIapComment(String sUrl)
	{
		Log.i(TAG, "doIapComment " + sUrl);
	}
}
