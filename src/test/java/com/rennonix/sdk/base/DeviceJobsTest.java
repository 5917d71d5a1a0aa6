/*
 * Checks the device calls that the helper exposes to Lua: toast, microphone noise level, screen
 * brightness, volume, charger, network, operator code, permission request, vibration and small
 * parsing helpers. Values sent to Lua are read through lua(id), which first runs the main thread's
 * queue, because handlers, observers and receivers answer there.
 */
package com.rennonix.sdk.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

public class DeviceJobsTest extends AppActivityTestBase
{
	@Test
	public void toastShowsTheText()
	{
		YiUSDKHelper.SDK_ShowToastText("hello");
		// The toast goes out as handler message 0, so the queue must run before it can be read.
		idleMainThread();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noiseLevelOfTheMicReachesLua() throws InterruptedException
	{
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking)
			{
				// Every sample is 1000, so the expected level is 10·log10(1000²) = 60.0.
				Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short)1000);
				return sizeInShorts;
			}
		});
		assertTrue(YiUSDKHelper.SDK_SetAudioNoiseDPChangedCallback(70));
		YiUSDKHelper.SDK_SetOpenAudioDetector(true);
		// The detector reports from its own thread, so this polls for up to 250 × 20 ms = 5 s
		// until a value reaches callback 70.
		for( int i = 0 ; i < 250 && lua(70).isEmpty() ; ++i )
			Thread.sleep(20);
		// Stopping before the assert joins the reading thread, so nothing is left running into
		// later tests.
		YiUSDKHelper.SDK_SetOpenAudioDetector(false);

		assertEquals("60.0", lua(70).get(0));
	}

	@Test
	public void brightnessIsAPercentageAndFollowsTheSetting()
	{
		// 128 out of 255 is expected to come back as 50 percent, and 255 as 100.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
		// Runs the main-thread queue before the callback is registered, so the only values checked
		// are the ones reported after registration.
		idleMainThread();
		assertTrue(YiUSDKHelper.SDK_SetBrightnessChangedCallback(80));
		assertEquals(50, YiUSDKHelper.SDK_GetBrightness());
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		// 50.0 is the value at registration, and 100.0 follows the second setting change.
		assertEquals(asList("50.0", "100.0"), lua(80));
	}

	@Test
	public void volumeStateAfterAVolumeKey()
	{
		AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Flag 0 sets the volume without showing any volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		assertEquals("3," + max, YiUSDKHelper.SDK_GetVolumeState());

		assertTrue(YiUSDKHelper.SDK_SetVolumeChangedCallback(90));
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		// The key-up goes through AppActivity.onKeyUp, which reads the volume after it was set to
		// 4.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(asList("4," + max), lua(90));
	}

	@Test
	public void chargerStateAndPlugChanges()
	{
		// CHARGING and FULL are expected to count as charging, and DISCHARGING as not.
		int[] states = { BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_STATUS_DISCHARGING };
		boolean[] charging = { true, true, false };
		for( int i = 0 ; i < states.length ; ++i )
		{
			// Sent sticky, so a later query for ACTION_BATTERY_CHANGED returns the status just
			// sent.
			activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, states[i]));
			assertEquals(charging[i], YiUSDKHelper.SDK_GetPowerChargerState());
		}

		assertTrue(YiUSDKHelper.SDK_SetChargerStatesChangedCallback(100));
		activity.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		// AppActivity's power receiver maps connected to true and disconnected to false.
		assertEquals(asList("true", "false"), lua(100));
	}

	private void setNetwork(NetworkInfo wifi, NetworkInfo active)
	{
		ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(active);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	@Test
	public void networkStatusAndBroadcastReachLua()
	{
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo noWifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		assertTrue(YiUSDKHelper.SDK_SetNetStateChangedCallback(110));

		setNetwork(wifi, wifi);
		// Expected codes: 1 when the active network is Wi-Fi, 2 when only mobile is active, and 0
		// with no active network.
		assertEquals(1, YiUSDKHelper.SDK_GetInternetConnectionStatus());
		assertTrue(YiUSDKHelper.isNetworkConnected());
		setNetwork(noWifi, mobile);
		assertEquals(2, YiUSDKHelper.SDK_GetInternetConnectionStatus());
		assertFalse(YiUSDKHelper.SDK_IsLocalWiFiAvailable());
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Running the queue here delivers the first broadcast while mobile is still active, so it
		// reports true before the network is cleared for the second, which reports false.
		idleMainThread();
		setNetwork(noWifi, null);
		assertEquals(0, YiUSDKHelper.SDK_GetInternetConnectionStatus());
		assertFalse(YiUSDKHelper.isNetworkConnected());
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertEquals(asList("true", "false"), lua(110));
	}

	@Test
	public void operatorCodeFromMccMnc()
	{
		TelephonyManager telephony = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		// Each operator string is paired by index with the carrier type the test expects.
		String[] operators = { "46000", "46001", "46003", "31026" };
		YiUSDKHelper.CARRIOR_TYPE[] types = { YiUSDKHelper.CARRIOR_TYPE.CHINA_MOBILE, YiUSDKHelper.CARRIOR_TYPE.CHINA_UNION, YiUSDKHelper.CARRIOR_TYPE.CHINA_TELECOM, YiUSDKHelper.CARRIOR_TYPE.NONE };
		for( int i = 0 ; i < operators.length ; ++i )
		{
			shadowOf(telephony).setSimOperator(operators[i]);
			assertEquals(types[i], YiUSDKHelper.getOperatorCode());
		}
	}

	@Test
	public void micPermissionIsRequestedWithCode123()
	{
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		// With RECORD_AUDIO denied and the argument true, the helper is expected to return false
		// and request the permission with code 123.
		assertFalse(YiUSDKHelper.SDK_CheckPermissionGranted(true));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(123, request.requestCode);
		assertEquals(asList(Manifest.permission.RECORD_AUDIO), asList(request.requestedPermissions));

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		assertTrue(YiUSDKHelper.SDK_CheckPermissionGranted(true));
	}

	@Test
	public void vibrateAndJsonAsWritten() throws Exception
	{
		// SDK_DoVibrate is called on a new instance, and the vibrator is expected to record 250
		// ms.
		new YiUSDKHelper().SDK_DoVibrate(250);
		assertEquals(250, ((ShadowVibrator)shadowOf((android.os.Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE))).getMilliseconds());

		assertEquals(3, YiUSDKHelper.getJSON("{\"level\":3}").getInt("level"));
		Bundle bundle = new Bundle();
		// The stored value has quotes around it, which getAndroidValueString is expected to drop;
		// a missing key gives "".
		bundle.putString("APP_ID", "\"12345\"");
		assertEquals("12345", YiUSDKHelper.getAndroidValueString(bundle, "APP_ID"));
		assertEquals("", YiUSDKHelper.getAndroidValueString(bundle, "NONE"));
	}
}
