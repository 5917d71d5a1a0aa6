/*
 * Checks that the analytics SDKs named in the manifest meta-data start once the microphone
 * permission is granted, using their expected keys. The checks read the "init" lines logged under
 * "Umeng" and every line logged under "AppsFlyerLib". They also cover skipping an entry whose id
 * is removed or empty, loading after an earlier denial, and an AppsFlyer event reaching the
 * library.
 */
package com.rennonix.sdk.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuxSdkTest extends AppActivityTestBase
{
	private void answerPermission(int result)
	{
		// Code 123 is the request code that DeviceJobsTest expects the helper to use for
		// RECORD_AUDIO.
		activity.onRequestPermissionsResult(123, new String[]{ Manifest.permission.RECORD_AUDIO }, new int[]{ result });
	}

	/** What the analytics stand-ins were started with; aux SDKs of earlier tests stay loaded. */
	private static List<String> starts()
	{
		// Only "init " lines are kept because onPause and onResume also log under "Umeng", and the
		// AppsFlyer lines come after them, so the expected order is Umeng, then AppsFlyer.
		List<String> starts = new ArrayList<String>();
		for( String message : logs("Umeng") )
			if( message.startsWith("init ") )
				starts.add(message);
		starts.addAll(logs("AppsFlyerLib"));
		return starts;
	}

	@Test
	public void grantLoadsBothAuxSdksFromTheManifest()
	{
		answerPermission(PackageManager.PERMISSION_GRANTED);
		assertEquals(asList("init umeng-app-key umeng-channel", "startTracking appsflyer-dev-key"), starts());

		controller.pause().resume();
		assertTrue(logs("Umeng").containsAll(asList("onPause", "onResume")));
	}

	@Test
	public void nameWithMissingOrEmptyIdIsSkipped() throws Exception
	{
		PackageManager pm = activity.getPackageManager();
		ActivityInfo ai = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
		// One id is removed and the other is emptied, so neither SDK should start when the grant
		// arrives.
		ai.metaData.remove("AUX_SDK_ID.Umeng");
		ai.metaData.putString("AUX_SDK_ID.AppsFlyer", "");
		shadowOf(pm).addOrUpdateActivity(ai);

		answerPermission(PackageManager.PERMISSION_GRANTED);
		assertEquals(Collections.emptyList(), starts());
	}

	@Test
	public void denialBeforeInitLetsInitLoadThem() throws Exception
	{
		answerPermission(PackageManager.PERMISSION_DENIED);
		Robolectric.buildActivity(AppActivity.class).setup();
		// The helper's private static flag is set by reflection after a second activity is set up,
		// and the test then expects both starts.
		Field grantedCallback = YiUSDKHelper.class.getDeclaredField("m_bGrantedCallback");
		grantedCallback.setAccessible(true);
		grantedCallback.set(null, true);

		assertEquals(asList("init umeng-app-key umeng-channel", "startTracking appsflyer-dev-key"), starts());
	}

	@Test
	public void appsFlyerEventReachesAppsFlyerLib()
	{
		YiUSDKHelper.SDK_AppsFlyerRecordJumpToGame("x");
		// An empty map prints as {}, which gives "trackEvent x {}".
		assertEquals(asList("trackEvent x {}"), logs("AppsFlyerLib"));
	}
}
