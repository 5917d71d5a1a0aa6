package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's Lua bridge, which is not rebuilt here: instead of calling the
 * Lua function, it logs "<id>:<value>" under the tag "Cocos2dxLuaJavaBridge", so that a run or a
 * test reads what Lua received.
 */
public class Cocos2dxLuaJavaBridge
{
	public static void callLuaFunctionWithString(int luaFunctionId, String value)
	{
		Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + ":" + value);
	}
}
