/*
 * Connects a Cocos2d-x Lua game to Android services and to plug-in native SDK classes, keeping all
 * shared state in static fields. Init stores the activity and builds the callback object and
 * message handler. It then starts a brightness observer and loads a main SDK class, plus optional
 * auxiliary SDK classes, chosen by manifest meta-data. Lua calls the SDK_ methods with integer
 * function ids, which are stored in static fields while the work is forwarded to the main SDK,
 * usually on the UI thread. Results come back through the callback object or the On* methods,
 * which post a result string to the stored Lua id on the GL thread. Lifecycle calls go to the
 * auxiliary SDKs first and then to the main SDK.
 */
package com.rennonix.sdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.appsflyer.AppsFlyerLib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BroadcastReceiver so an instance can pass connectivity broadcasts into onReceive. The
 * rest of the class works through static members and static state.
 */
public class YiUSDKHelper extends BroadcastReceiver
{
	
	/**
	 * Returned by getOperatorByMnc. NONE covers an empty operator string, an unparsable one, and
	 * any code not listed in its switch.
	 */
	public enum CARRIOR_TYPE{
		NONE,
		CHINA_MOBILE,
		CHINA_UNION,
		CHINA_TELECOM;
	};
	
	private static Context m_Context = null;
	private static Activity m_Activity = null;
	/**
	 * Set to true by onSetInitOk, which Init and SDK_Init call. Nothing here sets it back to
	 * false. It gates the SDK_Set*Callback setters and onActivityResult.
	 */
	private static boolean m_bInitOk = false;
	
	/**
	 * The int fields below hold Lua function ids for the Cocos2dxLuaJavaBridge. Several event
	 * paths return without calling Lua when their id is 0.
	 */
	private static int m_initCallbackFuncId = 0;
	private static int m_payCallbackFuncId = 0;
	/**
	 * Guards m_callbackFuncId so only one init query or exit dialog can be pending at a time. Both
	 * SDK_DoInitQuery and SDK_ShowExit refuse to start while it is true.
	 */
	private static boolean m_bHasCallback = false;
	private static int m_callbackFuncId = 0;
	/**
	 * The pay code from the most recent SDK_DoPay call.
	 */
	private static String m_sBillingIndex = "";
	private static int m_payRecoveryCallbackFuncId = 0;
	private static int m_sdkInitCallbackFuncId = 0;
	private static int m_chargerStatesChangedFuncId = 0;
	private static int m_VolumeChangedCallbackFuncId = 0;
	private static int m_AudioNoiseChangedCallbackFuncId = 0;
	private static int m_BrightnessChangedCallbackFuncId = 0;
	private static int m_netStateChangedCallbackFuncId = 0;
	private static int m_facebookResultCallbackFuncId = 0;

	private static int m_showVideoCallbackFuncId = 0;
	private static int m_showInterstitialCallbackFuncId = 0;
	
	private static ContentObserver mBrightnessObserver;
	/**
	 * Starts true. onPermissionsGranted(false) sets it to false, and Init loads auxiliary SDKs
	 * only when it is false.
	 */
	private static boolean m_bGrantedCallback = true;
	
	private static int m_iGameVersion = 10000;
	private static String m_deviceId = "0000000000";
	
	/**
	 * The main SDK instance, or null when loading failed before assignment. Most forwarding
	 * methods check it for null, and the UI-thread ones also catch exceptions.
	 */
	private static YiUSDKBase m_BdSDK = null;
	private static IYiUSDKCallback m_bdSDKCallback = null;
	private static YiUSDKMsgHandler m_bdSDKMsgHandler = null; 

	private static AudioDetector m_audioDetector = null;
	private static ConnectivityManager mConnManager = null;
	
	/**
	 * Holds only the auxiliary SDKs whose defaultInit and onInit both returned normally, in the
	 * order of m_AuxSDKNames.
	 */
	private static Vector<YiUAuxSDKBase> m_AuxSdks = new Vector<YiUAuxSDKBase>();
	private static Set<String> m_PermanentItemSet = new HashSet<String> ();
	/**
	 * The order of this array sets both the load order and the order of the onPause, onResume and
	 * onDestroy calls.
	 */
	private static String[] m_AuxSDKNames = new String[]
				{
					"Umeng"
				,	"AppsFlyer"
				};
	
	public static void Init(Activity activity, Context context, View bdAdview)
	{
		// Must be set before InitCallback, which casts m_Context to Activity. Every callback also
		// casts it to Cocos2dxActivity, so the context passed in must be that type.
		m_Context = context;
		m_Activity = activity;
		
		//游戏初始化		
		
		InitCallback();
		// The observer's Handler binds to the Looper of the thread running Init, so Init must run
		// on a thread that has one.
		InitBrightnessObserver();

		// The init flag is set before any SDK loading, so the callback setters accept ids even if
		// loading later fails.
		onSetInitOk();
		// loadSDKCfg returns false only when the package lookup fails. Init then stops here
		// without creating the audio detector or connectivity manager. After that,
		// SDK_SetOpenAudioDetector does nothing and both Wi-Fi and internet checks return false.
		if( !loadSDKCfg(activity, context, bdAdview) )
		{
			return;
		}
		// Auxiliary SDKs are loaded here only if onPermissionsGranted(false) already ran. A true
		// grant loads them directly from onPermissionsGranted.
		if( !m_bGrantedCallback )
		{
			loadAuxSDK(m_Activity, m_Context);
		}
		
		// The detector receives the message handler that InitCallback created, so InitCallback
		// must run first.
		m_audioDetector = new AudioDetector(m_bdSDKMsgHandler);
		mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * Builds the callback handed to the main SDK. Each method formats a result string and posts it
	 * through runOnGLThread, so the Lua bridge call runs on the Cocos2d-x GL thread instead of the
	 * SDK's thread. InitCallback must run after m_Context is set and before loadSDKCfg.
	 */
	public static void InitCallback() 
	{
		IYiUSDKCallback bdSDKCallback = new IYiUSDKCallback()
		{
			
			@Override
			public void onInitResult(int result) 
			{
				// Lua receives the result as text, for example 1 becomes "1". The id is copied
				// into a local before posting.
				final String sResult = "" + result;
				if( m_sdkInitCallbackFuncId == 0 )
					return;
				
				final int iCallbackID = m_sdkInitCallbackFuncId;
				
				((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable() 
				{
					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
					}
				});   
			}
			
			@Override
			public void onPayResult(int nResult, String statusResultId) 
			{
				// Lua receives "result,statusResultId", for example 0 and "A1" give "0,A1". The id
				// is captured before the fields are cleared, so the posted call still reaches the
				// right function.
				final String sResult = nResult + "," + statusResultId;
				
				final int iCallbackID = m_payCallbackFuncId;
				
				((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable() 
				{
					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
					}
				});   
				
				m_payCallbackFuncId = 0;
				m_callbackFuncId = 0;		
			}

			@Override
			public void onPayFailed() 
			{

				((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable() {
					// The id is read when the Runnable is built, and Lua receives "-1". Unlike
					// onPayResult, this path leaves m_payCallbackFuncId set.
					final int iCallbackID = m_payCallbackFuncId;
					
					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, "-1");
					}
				});
			}

			@Override
			public void onGetPermanentItemResult(String receiptData) 
			{
				// The receipt is prefixed with "1," and sent to the pay-recovery id, not the pay
				// id. This also ends any pending init query or exit dialog.
				final String sResult = "1," + receiptData;
				
				final int iCallbackID = m_payRecoveryCallbackFuncId;
				
				((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable() 
				{
					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
					}
				});
				
				m_bHasCallback = false;
				m_callbackFuncId = 0;
			}

			@Override
			public void onPayRecoveryResult(int nResult, String statusResultId) 
			{
				// Sent to the pay-recovery id as "result,statusResultId". This clears the shared
				// pending flag just as onGetPermanentItemResult does.
				final String sResult = nResult + "," + statusResultId;
				
				final int iCallbackID = m_payRecoveryCallbackFuncId;
				
				((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable() 
				{
					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
					}
				});
				
				m_bHasCallback = false;
				m_callbackFuncId = 0;
			}
			
			@Override
			public void onExitGameResult(int nResult) 
			{
				((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable() 
				{
					// Captures the id shared with SDK_DoInitQuery and SDK_ShowExit before that id
					// is cleared below.
					final int iCallbackID = m_callbackFuncId;
					
					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, "" + nResult);
					}
				});
				
				m_bHasCallback = false;
				m_callbackFuncId = 0;
			}

			@Override
			public void onViewVideoResult(int result)
			{
				// Skipped when no video callback is registered.
				if( m_showVideoCallbackFuncId == 0 )
					return;

				final String sResult = "" + result;

				((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable()
				{
					final int iCallbackID = m_showVideoCallbackFuncId;

					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
					}
				});
				// A result of 2 keeps the id registered, so later results for the same video still
				// reach Lua. Any other result ends the registration.
				if(result!=2)
					m_showVideoCallbackFuncId = 0;
			}

			@Override
			public void onViewInterstitialsAdsResult(int result)
			{
				if( m_showInterstitialCallbackFuncId == 0 )
					return;

				final String sResult = "" + result;

				((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable()
				{
					final int iCallbackID = m_showInterstitialCallbackFuncId;

					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
					}
				});

				// Cleared after any result, so each SDK_ShowInterstitialAd call registers for one
				// answer.
				m_showInterstitialCallbackFuncId = 0;
			}

			@Override
			public void onFacebookResult(final String data, final int errorCode) {
				if( m_facebookResultCallbackFuncId == 0 )
					return;

				// Lua receives "data,errorCode", for example "tok" and 0 give "tok,0". The id is
				// never cleared here, so it stays registered for later results.
				final String sResult = data + "," + errorCode;

				((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable()
				{
					final int iCallbackID = m_facebookResultCallbackFuncId;

					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
					}
				});
			}

			@Override
			public void onNetStateChanged(final boolean isConnected)
			{
				if( m_netStateChangedCallbackFuncId == 0 )
					return;

				final String sResult = "" + isConnected;

				((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable()
				{
					@Override
					public void run()
					{
						// Unlike the other callbacks, this reads the field when the Runnable runs
						// on the GL thread, not when the event arrives.
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_netStateChangedCallbackFuncId, sResult);
					}
				});
			}

		};

		// Created here because the callback and AudioDetector both depend on this handler.
		m_bdSDKMsgHandler = new YiUSDKMsgHandler((Activity)m_Context);
		m_bdSDKCallback = bdSDKCallback;

	} 


    /**
     * 初始化亮度监听器
     */
    public static void InitBrightnessObserver()
    {
        // The observer's onChange runs on this Handler's thread.
        final Handler handler = new Handler();

        mBrightnessObserver = new ContentObserver(handler)
        {
            @Override
            public void onChange(boolean selfChange)
            {
                // Example: a raw setting of 128 gives 128 / 255.0 * 100.0 = 50.19, truncated to
                // 50. The int widens to OnBrightnessChanged's double parameter, so Lua receives
                // "50.0".
                ContentResolver resolver = m_Activity.getContentResolver();
                try
                {
                    // brightness 0..255 reported as a percentage
                    OnBrightnessChanged((int) (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS) / 255.0 * 100.0));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        // notifyForDescendants is true. onDestroy unregisters the observer through the same
        // m_Context.
        m_Context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, mBrightnessObserver);
    }
	
	public static boolean loadSDKCfg(Activity activity, Context context, View bdAdview)
	{
		// The main SDK is named by meta-data "SDK_NAME" on this activity: "N" loads class
		// "com.rennonix.sdk.base.YiUSDKN". Without it the helper runs with no main SDK.
		try
		{
			// Any failure is caught and printed, such as absent meta-data, a missing class, a
			// failed cast or onInit throwing. If onInit throws, m_BdSDK stays assigned to the
			// instance that failed.
			ActivityInfo ai = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
			Class<?> cls = Class.forName("com.rennonix.sdk.base.YiUSDK" + ai.metaData.getString("SDK_NAME"));
			
			m_BdSDK = (YiUSDKBase)cls.newInstance();
			m_BdSDK.onInit(activity, context, bdAdview, m_bdSDKCallback);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The result depends only on loadGameInfo, not on whether the main SDK loaded.
		return loadGameInfo(context);
	}
	
    public static boolean loadGameInfo(Context context)
    {
		try
		{
			// If the package lookup fails, neither field changes, so the defaults 10000 and
			// "0000000000" remain.
			m_iGameVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			m_deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
    }
	
	public static void onSetInitOk()
	{
		m_bInitOk = true;
	}
	
	public static boolean isInitOk()
	{
		return m_bInitOk;
	}
	
	/**
	 * Reports 1 or 0 through the callback and returns the flag. m_bdSDKCallback is used without a
	 * null check, so InitCallback must have run.
	 */
	public static boolean onInitSDK()
	{
		if( m_bInitOk )
		{
			m_bdSDKCallback.onInitResult(1);
		}else
		{
			m_bdSDKCallback.onInitResult(0);
		}

		return m_bInitOk;
	}
	
	public static void OnNetStateChanged(boolean connected)
	{
		if( m_bdSDKCallback != null )
			m_bdSDKCallback.onNetStateChanged(connected);
	}
	
	/**
	 * Returns false when not initialized or when no main SDK exists. Otherwise it returns whatever
	 * the main SDK decides.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if( m_bInitOk && m_BdSDK != null )
			return m_BdSDK.onActivityResult(requestCode, resultCode, data);

		return false;
	}
	
	/**
	 * Auxiliary SDKs are paused first, in load order, then the main SDK.
	 */
	public static void onPause()
	{
		if( m_AuxSdks != null )
		{
			for( int i = 0 ; i < m_AuxSdks.size() ; ++i )
			{
				YiUAuxSDKBase sdk = m_AuxSdks.elementAt(i);
				
				if( sdk != null )
				{
					sdk.onPause(m_Activity);
				}
			}
		}

		if( m_BdSDK != null )
		{
			m_BdSDK.onPause();
		}
	}

	/**
	 * true loads auxiliary SDKs immediately. false only records the denial, so a later Init loads
	 * them instead.
	 */
	public static void onPermissionsGranted(boolean isGranted) {
		if(isGranted){
            loadAuxSDK(m_Activity, m_Context);
		}else {
			m_bGrantedCallback = false;
		}
	}
	
	public static void onResume()
	{
		if( m_AuxSdks != null )
		{
			for( int i = 0 ; i < m_AuxSdks.size() ; ++i )
			{
				YiUAuxSDKBase sdk = m_AuxSdks.elementAt(i);
				
				if( sdk != null )
				{
					sdk.onResume(m_Activity);
				}
			}
		}

		if( m_BdSDK != null )
		{
			m_BdSDK.onResume();
		}
	}
	
	/**
	 * Only the main SDK receives onStop and onRestart. Auxiliary SDKs get pause, resume and
	 * destroy only.
	 */
	public static void onStop()
	{
		if( m_BdSDK != null )
		{
			m_BdSDK.onStop();
		}
	}

	public static boolean onBackPressed()
	{
		if( m_BdSDK != null )
			return m_BdSDK.onBackPressed();
		return false;

	}
	
	/**
	 * Also unregisters the brightness observer that Init registered.
	 */
	public static void onDestroy()
	{
		if( m_AuxSdks != null )
		{
			for( int i = 0 ; i < m_AuxSdks.size() ; ++i )
			{
				YiUAuxSDKBase sdk = m_AuxSdks.elementAt(i);
				
				if( sdk != null )
				{
					sdk.onDestroy();
				}
			}
		}

		if( m_BdSDK != null )
		{
			m_BdSDK.onDestroy();
		}

		if( mBrightnessObserver != null )
		{
			m_Context.getContentResolver().unregisterContentObserver(mBrightnessObserver);
		}
	}
	
	public static void onRestart()
	{
		if( m_BdSDK != null )
		{
			m_BdSDK.onRestart();
		}
	}
	
	public static void loadAuxSDK(Activity activity, Context context)
	{
		// Each name N is enabled by manifest meta-data "AUX_SDK_ID.N" on this activity and loads
		// class "com.rennonix.sdk.base.YiUAuxSDKN". For example, "Umeng" loads YiUAuxSDKUmeng. Names
		// with a missing or empty id are skipped.
		for( int i = 0 ; i < m_AuxSDKNames.length ; ++i )
		{
			try
			{
				String sdkName = m_AuxSDKNames[i];
				
				if( sdkName == null )
				{
					continue;
				}
				
				// Meta-data is read again for each name. A missing bundle throws here, is caught
				// below and skips that name.
				ActivityInfo ai = m_Activity.getPackageManager().getActivityInfo(m_Activity.getComponentName(), PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				
				if( !bundle.containsKey("AUX_SDK_ID."+sdkName) )
				{
					continue;
				}
				
				String appId = bundle.getString("AUX_SDK_ID."+sdkName);

				if( appId == null || appId.equals("") )
				{
					continue;
				}
				
				// Key and channel may be null; they are passed through unchanged.
				String appKey = bundle.getString("AUX_SDK_KEY."+sdkName);
				String channelId = bundle.getString("AUX_SDK_CHANNEL."+sdkName);
				
				// Class.forName throws ClassNotFoundException for a missing class. The catch below
				// handles it and moves on to the next name.
				Class<?> cls = Class.forName("com.rennonix.sdk.base.YiUAuxSDK" + sdkName);
				
				if( cls == null )
				{
					continue;
				}

				YiUAuxSDKBase sdk = (YiUAuxSDKBase)cls.newInstance();

				if( sdk == null )
				{
					continue;
				}

				// defaultInit runs before onInit for every SDK. An exception skips only that SDK,
				// and the loop continues with the next name.
				sdk.defaultInit(activity, context, appId, appKey, channelId);
				sdk.onInit(activity, context, appId, appKey, channelId);
				
				// Reached only after both init calls return, so a failed SDK is never added.
				m_AuxSdks.add(sdk);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	public static void SDK_Run()
	{

	}

	public static int getGameVersion()
	{
		return m_iGameVersion;
	}
	
	public static String getDeviceId()
	{
		return m_deviceId;
	}
	
	/**
	 * Drops the first and last character of the value, for example "'abc'" becomes "abc". A
	 * missing key gives "".
	 */
	public static String getAndroidValueString(Bundle bundle, String name)
	{
		String sValue = bundle.getString(name);
		
		return (sValue!=null)?sValue.substring(1,sValue.length()-1):"";
	}
	
	public static Context getContext()
	{
		return m_Context;
	}
	
	/**
	 * True only when the SIM reports SIM_STATE_READY.
	 */
	private static boolean getSimState(Context context)
	{
		TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		return telMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
	
	/**
	 * Returns "" when the SIM is not ready or no operator string is available.
	 */
	public static String getOperator(Context context)
	{
		if(getSimState(context))
		{
			String sOperatorId;
			TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

			sOperatorId = telMgr.getSimOperator(); // MCC + MNC, e.g. 46000

			if (sOperatorId != null)
			{
				return sOperatorId;
			}
		}
		return "";
	}
	
	public static CARRIOR_TYPE getOperatorCode()
	{
		return getOperatorByMnc(getOperator(getContext()));
	}
	
	/**
	 * Example: "46001" parses to 46001 and maps to CHINA_UNION. "abc" fails to parse, leaves nMnc
	 * at 0 and gives NONE.
	 */
	public static CARRIOR_TYPE getOperatorByMnc(String mnc)
	{				
		if(TextUtils.isEmpty(mnc))
		{
			return CARRIOR_TYPE.NONE;
		}
		int nMnc = 0;
		try
		{
			nMnc = Integer.parseInt(mnc);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
				
		CARRIOR_TYPE operator = CARRIOR_TYPE.NONE;
		switch(nMnc)
		{
			// 移动
			case 46000:
			case 46002:
			case 46007:
			case 46020:
				operator = CARRIOR_TYPE.CHINA_MOBILE;
				break;
						
			// 联通
			case 46001:
			case 46006:
				operator = CARRIOR_TYPE.CHINA_UNION;
				break;
								
			// 电信
			case 46003:
			case 46005:
			case 46011:
				operator = CARRIOR_TYPE.CHINA_TELECOM;
				break;
		}
		
		return operator;
			
	}
	
	public static boolean SDK_CanShowExit()
	{
		// False when no main SDK is loaded.
		return m_BdSDK != null ? m_BdSDK.canShowExit() : false;
	}
	
	/**
	 * The On* methods return early when there is no context or no registered id. They do not clear
	 * their ids, so each change reaches the same Lua function. Here Lua receives "true" or
	 * "false".
	 */
	public static void OnPowerChargerStatesChanged(boolean connected)
	{
		if( m_Context == null )
			return;
		if( m_chargerStatesChangedFuncId == 0 )
			return;

		final String sResult = "" + connected;
		final int iCallbackID = m_chargerStatesChangedFuncId;
		
		((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable() 
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
			}
		});  
	}
	
	public static void OnVolumeStateChanged(int current, int max)
	{
		if( m_Context == null )
			return;
		if( m_VolumeChangedCallbackFuncId == 0 )
			return;

		// For example, current 7 and max 15 give "7,15".
		final String sResult = "" + current + "," + max;

		final int iCallbackID = m_VolumeChangedCallbackFuncId;

		((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable() 
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
			}
		});
	}
	
	public static void OnAudioNoiseDPChanged(double dp)
	{

		if( m_Context == null )
			return;
		if( m_AudioNoiseChangedCallbackFuncId == 0 )
			return;
		
		// Lua receives the double's default text form, for example 42.5 becomes "42.5".
		final String sResult = "" + dp;
		final int iCallbackID = m_AudioNoiseChangedCallbackFuncId;
		
		((Cocos2dxActivity)m_Context).runOnGLThread( new Runnable() 
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
			}
		});
	}

	public static void OnBrightnessChanged(double brightness)
	{
		if (m_Context == null)
			return;
		if (m_BrightnessChangedCallbackFuncId == 0)
			return;

		final String sResult = "" + brightness;

		final int iCallbackID = m_BrightnessChangedCallbackFuncId;

		((Cocos2dxActivity) m_Context).runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
			}
		});
	}
	
	/**
	 * onSetInitOk runs first, so onInitSDK always reports 1 and the registered Lua id receives
	 * "1".
	 */
	public static boolean SDK_Init(int sdkInitCallbackFuncId)
	{
		m_sdkInitCallbackFuncId = sdkInitCallbackFuncId;
		onSetInitOk();
		onInitSDK();
		return true;
	}



	public static boolean SDK_IsApkExists(String sPkgName)
	{
		// Any package found by getPackageInfo counts. Only NameNotFoundException produces false.
		boolean bIsExists = true;

		PackageManager packageManager = m_Activity.getPackageManager();
		try {
			packageManager.getPackageInfo(sPkgName, PackageManager.GET_ACTIVITIES);
			
		} catch (final PackageManager.NameNotFoundException e)
		{
			bIsExists = false;
		}

		return bIsExists;
	}

	/**
	 * Returns silently while an init query or exit dialog is pending. The flag stays set until
	 * onGetPermanentItemResult, onPayRecoveryResult or onExitGameResult runs, or until
	 * onDoInitQuery throws.
	 */
	public static void SDK_DoInitQuery(int nCallbackFuncID)
	{
		final Activity mainActivity = (AppActivity)Cocos2dxActivity.getContext();
		
		if(mainActivity == null)
		{
			return;
		}
		
		if( m_bHasCallback )
		{
			return;
		}

		if( m_Activity == null )
		{
			return;
		}
		
		m_callbackFuncId = nCallbackFuncID;
		m_bHasCallback = true;			
		
		m_Activity.runOnUiThread(new Runnable()
		{
            @Override
            public void run()
            {
        		// A null main SDK throws here, and the catch releases the pending flag so a later
        		// query can start.
        		try
        		{
        			m_BdSDK.onDoInitQuery();
        		} catch( Exception e )
        		{
        			m_bHasCallback = false;
        			m_callbackFuncId = 0;
        			
    				e.printStackTrace();
        		}
            }
		});
	}

	/**
	 * Duration in milliseconds passed straight to Vibrator.vibrate.
	 */
	public final void SDK_DoVibrate(int ms )
	{
		// Get instance of Vibrator from current Context 
		Vibrator v = (Vibrator) m_Activity.getSystemService(Context.VIBRATOR_SERVICE); 

		// 震动，ms 为震动时长，单位毫秒 
		v.vibrate( ms ); 
	}
	
	/**
	 * Skipped without an activity or main SDK. Exceptions from the SDK are printed and not
	 * reported to Lua.
	 */
	public final static void SDK_DoIapComment(final String sUrl)
	{
		if(m_Activity==null || m_BdSDK==null)
		{
			return;
		}
		
		m_Activity.runOnUiThread(new Runnable()
		{
            @Override
            public void run()
            {
            	try
            	{
            		m_BdSDK.doIapComment(sUrl);
            	}
            	catch(Exception e)
            	{
            		e.printStackTrace();
            	}
            	
            }
		});
	}

	/**
	 * Same pattern as SDK_DoIapComment, forwarding the link to the main SDK on the UI thread.
	 */
	public final static void SDK_DoShareGameLink(final String urlStr)
	{
		if(m_Activity==null || m_BdSDK==null)
		{
			return;
		}

		m_Activity.runOnUiThread(new Runnable()
		{
            @Override
            public void run()
            {
            	try
            	{
            		m_BdSDK.doShareGameLink(urlStr);
            	}
            	catch(Exception e)
            	{
            		e.printStackTrace();
            	}
            	
            }
		});
	}

	/**
	 * There is no pending-call guard, so a second call replaces the stored pay id and code before
	 * the first result arrives.
	 */
	public static void SDK_DoPay(final String payCode, final int nCallbackFuncID)
	{
		final Activity mainActivity = (AppActivity)Cocos2dxActivity.getContext();
		
		if(mainActivity == null)
		{
			return;
		}
		
		if(m_Context == null)
		{
			return;
		}

		
		m_payCallbackFuncId = nCallbackFuncID;
		m_sBillingIndex = payCode;
		
		m_Activity.runOnUiThread(new Runnable()
		{
            @Override
            public void run() 
            {
        		try
        		{
                	// The callback id is passed to the SDK as well. Results still go through
                	// onPayResult, which uses the stored m_payCallbackFuncId.
                	m_BdSDK.doPay(payCode, nCallbackFuncID);
        		}
        		catch( Exception e)
        		{
        			e.printStackTrace();
        		}
            }
		});
  	
	}

	/**
	 * The id is stored before posting, so a result that arrives quickly still finds it. A null
	 * main SDK throws inside the Runnable and is only printed.
	 */
	public static void SDK_ShowVideo(final int nCallbackFuncID) {

		if(m_Activity==null)
			return;

		m_showVideoCallbackFuncId = nCallbackFuncID;

		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					m_BdSDK.doShowVideo(nCallbackFuncID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * No callback; the banner is shown or hidden on the UI thread.
	 */
	public static void SDK_ShowBanner(final boolean isShow) {
		if(m_Activity==null)
			return;

		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					m_BdSDK.doShowBanner(isShow);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Registers for one result, since onViewInterstitialsAdsResult clears the id.
	 */
	public static void SDK_ShowInterstitialAd(final int nCallbackFuncID) {

		if(m_Activity==null)
			return;

		m_showInterstitialCallbackFuncId = nCallbackFuncID;

		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					m_BdSDK.doShowInterstitialAd(nCallbackFuncID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Returns true only when the main SDK can show an exit dialog and it was posted. Otherwise the
	 * pending flag and id are released and false is returned.
	 */
	public static boolean SDK_ShowExit(int nCallbackFuncID)
	{
		if( m_Context == null )
			return false;
		
		final Activity mainActivity = (AppActivity)Cocos2dxActivity.getContext();
		
		if(mainActivity == null)
		{
			return false;
		}
		
		if( m_bHasCallback )
		{
			return false;
		}

		
		m_callbackFuncId = nCallbackFuncID;
		m_bHasCallback = true;
		
		boolean bHasExit = false;
		if( SDK_CanShowExit() )
		{
			bHasExit = true;

			
			m_Activity.runOnUiThread(new Runnable()
			{
	            @Override
	            public void run() {
	        		try
	        		{
	        			// If this throws, the pending state is released here, because no
	        			// onExitGameResult will follow.
	        			m_BdSDK.onShowExit();
	        		}catch( Exception e )
	        		{
	        			m_bHasCallback = false;
	        			m_callbackFuncId = 0;
	        			
	    				e.printStackTrace();	        			
	        		}
	            }
			});
  		}
		else
		{
			m_bHasCallback = false;
			m_callbackFuncId = 0;
		}
		
		return bHasExit;
	}
	
	/**
	 * Shows nothing itself: it sends message 0 with the text to the SDK message handler.
	 */
	public static void SDK_ShowToastText(final String text)
	{
		if( m_Context == null )
			return;
	
		m_Activity.runOnUiThread(new Runnable()
		{
            @Override
            public void run()
            {
        		try
        		{
        			Message msg = m_bdSDKMsgHandler.obtainMessage(0);
        			msg.obj = text;
        			msg.sendToTarget();
        		} catch( Exception e )
        		{
        			m_bHasCallback = false;
        			
    				e.printStackTrace();	        			
        		}
            }
		});
	}
	
	/**
	 * Returns false whenever RECORD_AUDIO is not granted, even when a request is posted. The
	 * request runs later on the UI thread, so its outcome is not reflected in this result.
	 */
	public static final boolean SDK_CheckPermissionGranted(boolean bRequestIfDenied)
	{
		boolean isGranted = true;
		if(!selfPermissionGranted(Manifest.permission.RECORD_AUDIO)) 
		{
			if(bRequestIfDenied)
			{
				m_Activity.runOnUiThread(new Runnable()
				{
		            @Override
		            public void run() 
		            {
		        		try
		        		{
		        			m_Activity.requestPermissions(new String[]{ Manifest.permission.RECORD_AUDIO }, 123);
		        		} catch (Exception e) 
		        		{
		        			e.printStackTrace();
		        		}
		            }
				});
			}
			isGranted = false;
		}
		
		return isGranted;
	}
	
	public static final int SDK_GetGameVersion()
	{
		return getGameVersion();
	}
	
	public static final String SDK_GetDeviceId()
	{
		return getDeviceId();
	}

	public static final boolean SDK_GetPowerChargerState()
	{
		if( m_Context == null )
			return false;
		
		boolean bIsCharging = false;
		
		final IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Passing a null receiver returns the current sticky battery intent without registering
		// anything.
		Intent batteryStatusIntent = YiUSDKHelper.m_Context.registerReceiver(null, iFilter);
		
		int ichargePlug = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// Both CHARGING and FULL count as charging. Any other status, or a missing extra (-1),
		// gives false.
		if( ichargePlug == BatteryManager.BATTERY_STATUS_CHARGING )
		{
			bIsCharging = true;
		}else if( ichargePlug == BatteryManager.BATTERY_STATUS_FULL )
		{
			bIsCharging = true;
		}
		
		return bIsCharging;
	}

	public static final String SDK_GetVolumeState()
	{
		String sResult = "";
		
		AudioManager audioManager = null;
		
		audioManager = (AudioManager) m_Context.getSystemService(Context.AUDIO_SERVICE);
		
		if( audioManager != null )
		{
			// The music stream as "current,max", for example "7,15". The result is "" when no
			// AudioManager is available.
			sResult = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + "," + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		
		return sResult;
	}
	
	/**
	 * Also pushes the value to the brightness callback. Returns 0 if the setting cannot be read.
	 */
	public static final int SDK_GetBrightness()
	{
		int brightNess = 0;
		ContentResolver cResolver = m_Activity.getContentResolver();
		try
		{
			// brightness 0..255 reported as a percentage
			brightNess = (int) (Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS) / 255.0 * 100.0);

			OnBrightnessChanged( brightNess );
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return brightNess;
	}
	
	/**
	 * Does nothing when Init stopped before creating the detector.
	 */
	public static final void SDK_SetOpenAudioDetector(boolean bOpen)
	{
		if( m_audioDetector == null )
			return;
		
		if( bOpen )
		{
			m_audioDetector.Start();
		}else
		{
			m_audioDetector.Stop();
		}
	}
		
	public static boolean selfPermissionGranted(String permission){
		// For Android < Android M, self permissions are always granted.
		boolean result = true;
	
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			 if (m_Activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
	                // targetSdkVersion >= Android M, we can
	                // use Context#checkSelfPermission
	                result = m_Activity.getApplicationContext().checkSelfPermission(permission)
	                        == PackageManager.PERMISSION_GRANTED;
	            } else {
	                // targetSdkVersion < Android M, we have to use PermissionChecker
	                result = PermissionChecker.checkSelfPermission(m_Activity.getApplicationContext(), permission)
	                        == PackageManager.PERMISSION_GRANTED;
	            }
		}
			
		return result;
	}
	
	/**
	 * The default locale's language code, for example "en".
	 */
	public static final String SDK_GetLanguage(){
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}
	
	/**
	 * The default locale's country code, for example "US".
	 */
	public static final String SDK_GetCountry()
	{
		Locale locale = Locale.getDefault();
		return locale.getCountry();
	}

	/**
	 * The setters below reject ids until the init flag is set, and each returns whether the id was
	 * stored.
	 */
	public static boolean SDK_SetPayRecoveryCallback(int payRecoveryCallbackFuncId)
	{
		if( !isInitOk() )
		{
			return false;
		}else
		{
			m_payRecoveryCallbackFuncId = payRecoveryCallbackFuncId;
		}
		
		return true;
	}
	
	public static boolean SDK_SetChargerStatesChangedCallback(int chargerStatesChangedFuncId)
	{
		if( !isInitOk() )
		{
			return false;
		}else
		{
			m_chargerStatesChangedFuncId = chargerStatesChangedFuncId;
		}
		
		return true;
	}


	public static boolean SDK_SetVolumeChangedCallback(int VolumeChangedCallbackFuncId)
	{
		if( !isInitOk() )
		{
			return false;
		}else
		{
			m_VolumeChangedCallbackFuncId = VolumeChangedCallbackFuncId;
		}
		
		return true;
	}
	
	public static boolean SDK_SetAudioNoiseDPChangedCallback(int AudioNoiseChangedCallbackFuncId)
	{
		if( !isInitOk() )
		{
			return false;
		}else
		{
			m_AudioNoiseChangedCallbackFuncId = AudioNoiseChangedCallbackFuncId;
		}
		
		return true;
	}

	public static boolean SDK_SetBrightnessChangedCallback(int BrightnessChangedCallbackFuncId)
	{
		if (!isInitOk())
		{
			return false;
		} else
		{
			m_BrightnessChangedCallbackFuncId = BrightnessChangedCallbackFuncId;
		}

		return true;
	}
	
	public static void SDK_AddPermanentItemId(String sItemId)
	{
		// The set already ignores duplicates, so adding the same id twice keeps one entry.
		if(!m_PermanentItemSet.contains(sItemId))
		{
			m_PermanentItemSet.add(sItemId);
		}
	}

	/**
	 * Forwards to the main SDK on the UI thread; failures are only printed.
	 */
	public static void SDK_DoDebugClearAllItems()
	{
		if( m_Activity == null )
		{
			return;
		}

		m_Activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					m_BdSDK.DoDebugClearAllItems();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		});
		
	}
	
	public static boolean isPermanentItem(String sItemId)
	{
		if(m_PermanentItemSet.contains(sItemId))
		{
			return true;
		}
		
		return false;
	}

	public static boolean isNetworkConnected()
	{
		boolean bConnected = false;

		if( m_Context == null )
			return false;

		// The context is checked, but the service comes from m_Activity.
		ConnectivityManager connectivityManager = (ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null)
		{
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

			// Only the type of the active network is compared against this list of accepted types.
			List<Integer> networkTypes = new ArrayList<Integer>();
			networkTypes.add(ConnectivityManager.TYPE_WIFI);
			networkTypes.add(ConnectivityManager.TYPE_MOBILE);
			try
			{
				Class<?> cmClass = ConnectivityManager.class;
				// TYPE_ETHERNET is looked up by reflection. If the field does not exist, only
				// Wi-Fi and mobile count.
				Field ethernet = cmClass.getDeclaredField("TYPE_ETHERNET");
				int num = ethernet.getInt(null);
				networkTypes.add(num);
			}
			catch (NoSuchFieldException nsfe)
			{
			}
			catch (IllegalAccessException iae)
			{
				throw new RuntimeException(iae);
			}

			if (activeNetInfo != null && networkTypes.contains(activeNetInfo.getType()))
			{
				bConnected = true;
			}
		}

		return bConnected;
	}

	/**
	 * Also requires an activity, unlike the setters above.
	 */
	public static boolean SDK_SetNetStateChangedCallback(int netStateChangedCallbackFuncId)
	{
		if( m_Activity == null )
			return false;
		
		if( !isInitOk() )
		{
			return false;
		}else
		{
			m_netStateChangedCallbackFuncId = netStateChangedCallbackFuncId;
		}
		
		return true;	
	}

	// Facebook 登入
	public static void SDK_DoFacebookLogin(boolean isFirstLogin) {
		if( m_BdSDK == null )
			return;

		m_BdSDK.doFacebookLogin(isFirstLogin);
	}

	public static boolean SDK_IsFacebookLogin() {
		if( m_BdSDK == null )
			return false;

		return m_BdSDK.isFacebookLogin();
	}

	// Facebook 邀请好友
	public static void SDK_DoFacebookInviteFriends(){
		if(m_Activity==null || m_BdSDK==null)
		{
			return;
		}

		m_Activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					m_BdSDK.doInviteFriends();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		});
	}

	//互动事件记录
	public static void SDK_AppsFlyerRecordJumpToGame(String eventName) {
		// Records the named event with an empty value map.
		Map<String, Object> eventValue = new HashMap<String, Object>();
		AppsFlyerLib.getInstance().trackEvent(m_Activity.getApplicationContext(), eventName, eventValue);
	}

	public static boolean SDK_SetFacebookResultCallback(int nCallbackFuncID){
		if( m_Activity == null )
			return false;

		if( !isInitOk() )
		{
			return false;
		}else
		{
			m_facebookResultCallbackFuncId = nCallbackFuncID;
		}

		return true;
	}

    /**
     * Uses the manager that Init stored, and returns false if Init stopped before creating it.
     */
    public static boolean SDK_IsLocalWiFiAvailable() {
		if(mConnManager == null)
			return false;

        NetworkInfo mWifi = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = mWifi.getState();
        
        return NetworkInfo.State.CONNECTED == wifiState;
    }
    
    /**
     * True when there is an active network that reports itself available.
     */
    public static boolean SDK_IsInternetConnectionAvailable() 
    {
    	if(mConnManager == null)
    		return false;

    	NetworkInfo info = mConnManager.getActiveNetworkInfo();
        
        return info != null && info.isAvailable();
    }
    
    /**
     * Parses the argument as JSON text. The JSONObject constructor does not fetch anything.
     */
    public static JSONObject getJSON(String url) throws JSONException 
    {
        return new JSONObject(url);
    }
    
    /**
     * Returns 1 when Wi-Fi is connected, 2 when another active network is available, and 0
     * otherwise. Wi-Fi is checked first, so a connected Wi-Fi always gives 1.
     */
    public static int SDK_GetInternetConnectionStatus()
    {
    	if (SDK_IsLocalWiFiAvailable()) 
    	{
    		return 1;
    	} else if (SDK_IsInternetConnectionAvailable()) 
    	{
    		return 2;
    	}
    	
    	return 0;
    }
    
	public static void SDK_JumpToSelectWifi() 
	{
		// Opens the system Wi-Fi picker through the PICK_WIFI_NETWORK action.
		Intent intent = new Intent();
		intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
		m_Activity.startActivity(intent);
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each broadcast is turned into a true or false state, which OnNetStateChanged forwards to
		// the Lua net-state callback.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if((info != null && info.isAvailable())){
			//网络连接
            OnNetStateChanged(true);
		}else{
			//网络断开
            OnNetStateChanged(false);
		}
	}
}
