/*
 * Drives the main SDK through the helper's Lua-facing calls, backed by YiUSDKStub, and reads what
 * each Lua callback id receives. Covered here are pay and recovery of permanent items, the exit
 * screen with and without an SDK, video and interstitial results, banner visibility, Facebook,
 * share and store links, and device info. Calls that must wait for their UI-thread part run on a
 * separate thread and are joined.
 */
package com.rennonix.sdk.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class MainSdkTest extends AppActivityTestBase
{
	/** Runs a Lua call on another thread, as the GL thread does, so its UI-thread part waits. */
	private static void fromGLThread(Runnable call) throws InterruptedException
	{
		// Joining blocks the test until the call, including any part it waits on from the main
		// thread, has finished.
		Thread thread = new Thread(call);
		thread.start();
		thread.join();
	}

	@Test
	public void payIsUnpaidUnlessSetPaid()
	{
		// Unpaid gives -1, and paid gives 1 with the order id "gold-1", made from the pay code and
		// the stub's order counter.
		YiUSDKStub.setPaid(false);
		YiUSDKHelper.SDK_DoPay("gold", 10);
		YiUSDKStub.setPaid(true);
		YiUSDKHelper.SDK_DoPay("gold", 11);
		YiUSDKStub.setPaid(false);

		assertEquals(asList("-1"), lua(10));
		assertEquals(asList("1,gold-1"), lua(11));
	}

	@Test
	public void initQueryRecoversPermanentItemsUntilCleared() throws InterruptedException
	{
		// Gold is not a permanent item and is not kept, so only noads is recovered; the expected
		// values are empty, then noads, then empty again after the clear.
		assertTrue(YiUSDKHelper.SDK_SetPayRecoveryCallback(20));
		YiUSDKHelper.SDK_DoInitQuery(21);
		YiUSDKHelper.SDK_AddPermanentItemId("noads");
		assertTrue(YiUSDKHelper.isPermanentItem("noads"));
		assertFalse(YiUSDKHelper.isPermanentItem("gold"));
		YiUSDKStub.setPaid(true);
		YiUSDKHelper.SDK_DoPay("gold", 22);
		YiUSDKHelper.SDK_DoPay("noads", 22);
		YiUSDKStub.setPaid(false);
		YiUSDKHelper.SDK_DoInitQuery(21);
		YiUSDKHelper.SDK_DoDebugClearAllItems();
		fromGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				YiUSDKHelper.SDK_DoInitQuery(21);
				YiUSDKHelper.SDK_DoInitQuery(21);
			}
		});

		assertEquals(asList("0,", "1,noads", "0,"), lua(20));
	}

	@Test
	public void exitScreenAnswersLua() throws Exception
	{
		// With m_BdSDK cleared, SDK_ShowExit is expected to return false, and the SDK is restored
		// before the real call.
		Field field = YiUSDKHelper.class.getDeclaredField("m_BdSDK");
		field.setAccessible(true);
		Object sdk = field.get(null);
		field.set(null, null);
		assertFalse(YiUSDKHelper.SDK_ShowExit(31));
		field.set(null, sdk);

		assertTrue(YiUSDKHelper.SDK_ShowExit(30));
		assertEquals(asList("1"), lua(30));
	}

	@Test
	public void videoResultTwoKeepsTheCallback() throws Exception
	{
		// Takes the helper's callback so that video results can be fed in directly.
		Field field = YiUSDKHelper.class.getDeclaredField("m_bdSDKCallback");
		field.setAccessible(true);
		IYiUSDKCallback callback = (IYiUSDKCallback)field.get(null);

		fromGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				YiUSDKHelper.SDK_ShowVideo(40);
			}
		});
		callback.onViewVideoResult(2);
		// After result 2, callback 40 is expected to hold 2 and the stub's 0, and a following
		// result 1 adds nothing.
		assertEquals(asList("2", "0"), lua(40));
		callback.onViewVideoResult(1);
		assertEquals(asList("2", "0"), lua(40));
	}

	@Test
	public void bannerIsShownAndHidden()
	{
		// The first child of the content frame is taken as the banner view.
		View banner = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		YiUSDKHelper.SDK_ShowBanner(false);
		assertEquals(View.GONE, banner.getVisibility());
		YiUSDKHelper.SDK_ShowBanner(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void interstitialAnswersLua()
	{
		YiUSDKHelper.SDK_ShowInterstitialAd(50);
		assertEquals(asList("0"), lua(50));
	}

	@Test
	public void facebookAnswersLuaNotSignedIn()
	{
		assertTrue(YiUSDKHelper.SDK_SetFacebookResultCallback(60));
		YiUSDKHelper.SDK_DoFacebookLogin(true);
		YiUSDKHelper.SDK_DoFacebookInviteFriends();
		assertFalse(YiUSDKHelper.SDK_IsFacebookLogin());
		// The stub answers ("", -1) for both login and invite, which reach Lua as ",-1" twice.
		assertEquals(asList(",-1", ",-1"), lua(60));
	}

	@Test
	public void shareAndStoreCommentReachTheSdk()
	{
		YiUSDKHelper.SDK_DoShareGameLink("https://example.com/game");
		YiUSDKHelper.SDK_DoIapComment("market://details?id=org.cocos2dx.lua");
		assertTrue(logs("YiUSDKStub").containsAll(asList("doShareGameLink https://example.com/game", "doIapComment market://details?id=org.cocos2dx.lua")));
	}

	@Test
	public void deviceInfoComesFromTheInstalledApp()
	{
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// A new activity is set up after the id is written, so this setup reads it; 10203 is the
		// version the test build's app is expected to report.
		Robolectric.buildActivity(AppActivity.class).setup();

		assertEquals(10203, YiUSDKHelper.SDK_GetGameVersion());
		assertEquals("a1b2c3", YiUSDKHelper.SDK_GetDeviceId());
		assertTrue(YiUSDKHelper.SDK_IsApkExists("org.cocos2dx.lua"));
		assertFalse(YiUSDKHelper.SDK_IsApkExists("org.example.missing"));
	}
}
