package com.rennonix.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Runs on the activity's main thread. Message 0 shows msg.obj as a toast; MSG_AUDIO_NOISE_DB
 * hands the level that AudioDetector measured (a Double, in dB) to Lua.
 */
public class YiUSDKMsgHandler extends Handler
{
	public static final int MSG_AUDIO_NOISE_DB = 1;

	private Activity m_Activity;

	public YiUSDKMsgHandler(Activity activity)
	{
		super(activity.getMainLooper());
		m_Activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch( msg.what )
		{
			case 0:
				Toast.makeText(m_Activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUDIO_NOISE_DB:
				YiUSDKHelper.OnAudioNoiseDPChanged((Double)msg.obj);
				break;
		}
	}
}
