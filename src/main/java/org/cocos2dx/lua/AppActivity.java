/*
 * Builds the banner view, hands it with the activity to YiUSDKHelper.Init, and then forwards each
 * life-cycle call, back press, activity result and permission answer to the helper's static
 * methods. Two receivers registered in onCreate report connectivity changes and power plug
 * changes, and onDestroy unregisters both before the helper's onDestroy runs. After each volume
 * key release, the music stream's current and maximum volume are passed on.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rennonix.sdk.base.YiUSDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands itself and the banner view to YiUSDKHelper, forwards its life cycle
 * and the permission answer, and reports connectivity, power plug and volume key changes.
 */
public class AppActivity extends Cocos2dxActivity
{
	/**
	 * A YiUSDKHelper instance serves as the receiver for connectivity broadcasts, and the same
	 * object is unregistered in onDestroy.
	 */
	private YiUSDKHelper m_NetStateReceiver = new YiUSDKHelper();

	private BroadcastReceiver m_PowerReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The filter admits only the connected and disconnected actions, so this is true on
			// plug-in and false on unplug.
			YiUSDKHelper.OnPowerChargerStatesChanged(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		View bannerView = new View(this);
		// A full-width strip 150 px high at the bottom, added before Init so the SDK gets a view
		// that is already attached as its banner view.
		addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150, Gravity.BOTTOM));
		YiUSDKHelper.Init(this, this, bannerView);

		registerReceiver(m_NetStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		IntentFilter powerFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
		powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		registerReceiver(m_PowerReceiver, powerFilter);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		YiUSDKHelper.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		YiUSDKHelper.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		YiUSDKHelper.onStop();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		YiUSDKHelper.onRestart();
	}

	@Override
	protected void onDestroy()
	{
		// Unregister before super.onDestroy, mirroring the registrations in onCreate, so no
		// broadcast reaches a destroyed activity.
		unregisterReceiver(m_NetStateReceiver);
		unregisterReceiver(m_PowerReceiver);
		YiUSDKHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// The SDK gets the first chance, and the default back handling runs only when it returns
		// false.
		if( !YiUSDKHelper.onBackPressed() )
			super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		YiUSDKHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The request code is not checked, and an empty result array, as from a cancelled request,
		// counts as denied.
		YiUSDKHelper.onPermissionsGranted(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN )
		{
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Read on key up, so the reported volume already includes this key's change.
			YiUSDKHelper.OnVolumeStateChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		}
		return super.onKeyUp(keyCode, event);
	}
}
