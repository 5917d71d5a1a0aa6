/*
 * Checks that SDK_Init answers Lua with 1, and that each life-cycle step of the activity, from
 * pause through destroy, plus an activity result and a back press, reaches the main SDK. Umeng
 * must also receive pause and resume once the permission is granted.
 */
package com.rennonix.sdk.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;

public class StartTest extends AppActivityTestBase
{
	@Test
	public void initAnswersLuaAndLifeCycleReachesEverySdk()
	{
		assertTrue(YiUSDKHelper.SDK_Init(7));
		assertEquals(asList("1"), lua(7));
		assertTrue(YiUSDKHelper.isInitOk());

		// The grant loads the aux SDKs, so the pause and resume that follow also reach Umeng.
		activity.onRequestPermissionsResult(123, new String[]{ Manifest.permission.RECORD_AUDIO }, new int[]{ PackageManager.PERMISSION_GRANTED });
		controller.pause().stop().restart().resume();
		Intent pick = new Intent("org.cocos2dx.lua.PICK");
		activity.startActivityForResult(pick, 5);
		// RESULT_OK is -1, so the log reads "onActivityResult 5 -1".
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
		activity.onBackPressed();
		controller.pause().stop().destroy();

		assertTrue(logs("YiUSDKStub").containsAll(asList("onPause", "onStop", "onRestart", "onResume", "onActivityResult 5 -1", "onBackPressed", "onDestroy")));
		assertTrue(logs("Umeng").containsAll(asList("onPause", "onResume")));
	}
}
