package com.rennonix.sdk.base;

/**
 * Results that the main SDK reports back to YiUSDKHelper, which forwards them to Lua.
 */
public interface IYiUSDKCallback
{
	void onInitResult(int result);

	void onPayResult(int nResult, String statusResultId);

	void onPayFailed();

	void onGetPermanentItemResult(String receiptData);

	void onPayRecoveryResult(int nResult, String statusResultId);

	void onExitGameResult(int nResult);

	void onViewVideoResult(int result);

	void onViewInterstitialsAdsResult(int result);

	void onFacebookResult(String data, int errorCode);

	void onNetStateChanged(boolean isConnected);
}
