package com.rennonix.sdk.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as Android does, and reads what the Lua bridge stand-in received. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppActivityTestBase
{
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void startApp()
	{
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	/** Runs what is queued on the main thread, where handlers, observers and receivers answer. */
	protected static void idleMainThread()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every value that Lua function id received, oldest first, after the main thread ran. */
	protected static List<String> lua(int id)
	{
		idleMainThread();
		List<String> values = new ArrayList<String>();
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge") )
		{
			if( item.msg.startsWith(id + ":") )
				values.add(item.msg.substring((id + ":").length()));
		}
		return values;
	}

	protected static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag) )
			messages.add(item.msg);
		return messages;
	}
}
