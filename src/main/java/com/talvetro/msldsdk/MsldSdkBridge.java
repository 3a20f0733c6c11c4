/*
 * Bridges native code to MSLDSDK: static Java entry points forward requests to the SDK, and
 * results come back through the static native methods. Initialize must run first, because every
 * call uses the Activity held in G_Activity. Calls that start SDK flows are posted to the UI
 * thread and copy the caller's Hashtable into a String-keyed map. Their completion is delivered
 * through native callbacks that echo the caller's context string, so native code can match replies
 * to requests. SyncAction instead runs on the calling thread and returns the SDK's result
 * directly.
 */
package com.talvetro.msldsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.core.callback.MSLDNotifyListener;
import com.ms.sdk.core.callback.MSLDPayCallback;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsldSdkBridge {
    private static final String LogTag = "UE_MsldSdk";

    /**
     * Set only by Initialize and read by every other entry point.
     */
    static Activity G_Activity;

    public static void Initialize(Activity InActivity){
    	RegisterNotify();
        G_Activity = InActivity;
    }

	static void RegisterNotify(){
		MSLDSDK.registerNotifyListener(new MSLDNotifyListener() {			
			@Override
			public void notify(final int InCode, final String InMsg, final Object InObject) {
				// Each SDK notification is logged and forwarded unchanged to native code on the
				// thread the SDK calls from; no thread switch happens here.
				Log.w(LogTag, String.format("Notify Code:%d, Message:%s",InCode,InMsg));
				MsldSdkNotify(InCode,InMsg,InObject);
			}
		});
	}
	
	public static native void MsldSdkNotify(final int InCode, final String InMsg, final Object InObject);
	
	////////////
	/// Handle Intent
	//////////////
	
	public static void HandleIntent(Intent InIntent){
		Log.w(LogTag, "HandleIntent");
		// Only ACTION_VIEW intents that carry data are inspected; the roomid query parameter is
		// extracted and logged, and nothing is passed to native code here.
		String action = InIntent.getAction();

		if( Intent.ACTION_VIEW.equals(action) ) {
			Uri uri = InIntent.getData();
			if( uri != null ) {
				Log.w(LogTag, String.format("HandleIntent uri = %s",uri.toString()));
				// Example: a data URI ending in ?roomid=42 yields "42"; a missing parameter gives
				// null, which TextUtils.isEmpty treats as empty.
				final String RoomId = uri.getQueryParameter("roomid");
				if(!TextUtils.isEmpty(RoomId))
					Log.w(LogTag, String.format("HandleIntent roomId = %s",RoomId));
			}
		}
	}
	
	public static native void HandleIntentCallback(final String InUrl);
	
	////////////
	/// Init
	////////////
	
	public static void InitSdk(){
		Log.w(LogTag, "InitSdk");
		// Initialization is posted to the UI thread, so InitSdk returns at once and the outcome
		// arrives only through InitFinished.
		G_Activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				MSLDSDK.initSDK(G_Activity, new MSLDCallback() {
					@Override
					public void onSuccess(String msg, Object data) {
						Log.w(LogTag, String.format("InitSdk onSuccess Message:%s",msg));
						// Success is reported as code 0, so native code receives both outcomes
						// through the one InitFinished callback.
						InitFinished(0,msg,data);
					}

					@Override
					public void onFail(int code, String msg, Object data) {
						Log.w(LogTag, String.format("InitSdk onFail Code:%d,Message:%s",code,msg));
						InitFinished(code,msg,data);
					}
				});
			}});
	}
	public static void SetDebugEnable(boolean bDebug)
	{
		MSLDSDK.setDebugEnable(bDebug);
		Log.w(LogTag, String.format("SetDebugEnable(%b)",bDebug));
	}

	public static native void InitFinished(final int InCode, final String InMsg, final Object InObject);
	
	////////////////////
	/// ReadCustomConfig
	////////////////////
	public static String ReadCustomConfig(){
		// Reads the asset msld/config/customConfig.json as UTF-8 text; on an IO error it logs and
		// returns the empty string.
		Context context = G_Activity.getApplicationContext();
		String loadString = "msld/config/customConfig.json";
		String resultConfig = "";
		try {
			AssetManager assetManager = context.getAssets();
			InputStream is = assetManager.open(loadString);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			resultConfig = new String(buffer, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e(LogTag, String.format("ReadCustomConfig:%s Error:%s",loadString,e.getMessage()));
			return resultConfig;
		}

		return resultConfig;
	}
	
	////////////////////
	/// SyncAction
	//////////////////////
	@SuppressWarnings("unchecked")
	public static Object SyncAction(final String InUrl,Hashtable<Object, Object> htData){
		// Hashtable forbids null keys and values, so the toString calls here cannot meet null.
		// Keys are converted with toString, so two key objects with equal strings overwrite each
		// other. The SDK result is returned as is.
		Map<String,Object> mData = new HashMap<String,Object>();
		if(htData != null)
		{
			for(Entry<Object,Object> tData : htData.entrySet())
			{
				mData.put(tData.getKey().toString(), tData.getValue());
				Log.w(LogTag, String.format("SyncAction Key:%s Val:%s",tData.getKey().toString(), tData.getValue().toString()));
			}
		}
		Log.w(LogTag, String.format("SyncAction Url:%s",InUrl));
		return MSLDSDK.syncAction(G_Activity, InUrl, mData);
	}
	
	/////////////////////
	/// Normal Action
	////////////////////
	@SuppressWarnings("unchecked")
	public static void AsyncAction(final String InCtx,final String InUrl,Hashtable<Object, Object> htData){
		// InCtx is never sent to the SDK; it is only echoed back in both callbacks so the native
		// side can tell which request finished.
		G_Activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Map<String,Object> mData = new HashMap<String,Object>();
				if(htData != null)
				{
					for(Entry<Object,Object> tData : htData.entrySet())
					{
						mData.put(tData.getKey().toString(), tData.getValue());
						Log.w(LogTag, String.format("AsyncAction Key:%s Val:%s",tData.getKey().toString(), tData.getValue().toString()));
					}
				}
				Log.w(LogTag, String.format("AsyncAction Ctx:%s Url:%s", InCtx,InUrl));
				MSLDSDK.action(G_Activity, InUrl, mData, new MSLDCallback(){

					@Override
					public void onSuccess(String Message, Object InObject) {
						// Null data is logged as an empty string, but native code receives the
						// original object, which may be null.
						String strData = InObject == null ? "" : InObject.toString();
						Log.w(LogTag, String.format("AsyncAction Success Ctx:%s Url:%s Message:%s StrData:%s",InCtx,InUrl,Message,strData));
						AsyncActionSuccFinished(InCtx,InUrl,Message,InObject);
					}

					@Override
					public void onFail(int InErrorCode, String InErrorReason,Object InObject) {
						String strData = InObject == null ? "" : InObject.toString();
						Log.w(LogTag, String.format("AsyncAction onFail Ctx:%s Url:%s Code:%d Message:%s StrErrorData:%s",InCtx,InUrl,InErrorCode,InErrorReason,strData));
						AsyncActionFailFinished(InCtx, InUrl, InErrorCode,InErrorReason,InObject);
					}						
				});
			}});
	}
	
	// AsyncAction Callback
	public static native void AsyncActionSuccFinished(final String InCtx,final String InUrl,final String Msg,final Object InObject);
	public static native void AsyncActionFailFinished(final String InCtx,final String InUrl,final int InCode,final String Msg,final Object InObject);

	
	///////////////////
	// Pay
	/////////////////
	public static void PayAction(final String InRoute, Hashtable<Object, Object> htData){
		// Pay outcomes collapse to a status string and a code: Complete gives 1, Cancel gives 0,
		// and Fail passes the SDK's error code and description.
		G_Activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Map<String,Object> mData = new HashMap<String,Object>();
				if(htData != null)
				{
					for(Entry<Object,Object> tData : htData.entrySet())
					{
						mData.put(tData.getKey().toString(), tData.getValue());
						Log.w(LogTag, String.format("PayAction Key:%s Val:%s",tData.getKey().toString(), tData.getValue().toString()));
					}
				}
				Log.w(LogTag, "Start PayAction");
				MSLDSDK.action(G_Activity, InRoute, mData, new MSLDPayCallback(){
					@Override
					public void onComplete() {
						Log.w(LogTag, "PayAction Complete");
						PayCallback("Complete",1,"");
					}

					@Override
					public void onCancel() {
						Log.w(LogTag, "PayAction Cancel");
						PayCallback("Cancel",0,"");
					}

					@Override
					public void onFail(int errorCode, String description) {
						Log.w(LogTag, String.format("PayAction onFail Code:%d Message:%s",errorCode,description));
						PayCallback("Fail",errorCode,description);
					}
				});
			}});
	}
	
	public static native void PayCallback(final String Status,final int InCode,final String Msg);
	
	/////////////////
	// Taldarix
	/////////////////
	@SuppressWarnings("unchecked")
	public static void BindTaldarix(final String InCtx,final String InUrl,Hashtable<Object, Object> htData){
		// Same flow as AsyncAction, except that two keys carry JSON array text that must reach the
		// SDK as parsed arrays.
		G_Activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Map<String,Object> mData = new HashMap<String,Object>();
				if(htData != null)
				{
					for(Entry<Object,Object> tData : htData.entrySet())
					{
						String key = tData.getKey().toString();
						String val = tData.getValue().toString();
						Log.w(LogTag, String.format("AsyncAction Key:%s Val:%s",key,val));
						// array-valued parameters are passed on as JSONArray
						switch (key) {
							// Example: apiUrls given as the text ["a","b"] becomes a two-element
							// JSONArray. Text that is not a JSON array is replaced by an empty
							// array and logged, so the request is still sent.
							case "apiUrls":
							case "platformClubList":
								try {
									mData.put(key, new JSONArray(val));
								} catch (JSONException e) {
									try {
										// Parsing "[]" succeeds, so the empty catch only satisfies
										// the checked exception.
										mData.put(key, new JSONArray("[]"));
									} catch (JSONException ignored) {
									}
									Log.e(LogTag, String.format("AsyncAction Key:%s Val:%s Json Error:%s", key, val, e.toString()));
								}
								break;
							default:
								// Other keys keep their original value object, not the string made
								// for logging.
								mData.put(key, tData.getValue());
								break;
						}
					}
				}
				Log.w(LogTag, String.format("AsyncAction Ctx:%s Url:%s", InCtx,InUrl));
				MSLDSDK.action(G_Activity, InUrl, mData, new MSLDCallback(){

					@Override
					public void onSuccess(String Message, Object InObject) {
						String strData = InObject == null ? "" : InObject.toString();
						Log.w(LogTag, String.format("AsyncAction Success Ctx:%s Url:%s Message:%s StrData:%s",InCtx,InUrl,Message,strData));
						AsyncActionSuccFinished(InCtx,InUrl,Message,InObject);
					}

					@Override
					public void onFail(int InErrorCode, String InErrorReason,Object InObject) {
						String strData = InObject == null ? "" : InObject.toString();
						Log.w(LogTag, String.format("AsyncAction onFail Ctx:%s Url:%s Code:%d Message:%s StrErrorData:%s",InCtx,InUrl,InErrorCode,InErrorReason,strData));
						AsyncActionFailFinished(InCtx, InUrl, InErrorCode,InErrorReason,InObject);
					}						
				});
			}});
	}
	
	@SuppressWarnings("unchecked")
	public static void QueryBindTaldarix(final String InCtx,final String InUrl,Hashtable<Object, Object> htData){
		G_Activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Map<String,Object> mData = new HashMap<String,Object>();
				if(htData != null)
				{
					for(Entry<Object,Object> tData : htData.entrySet())
					{
						mData.put(tData.getKey().toString(), tData.getValue());
						Log.w(LogTag, String.format("AsyncAction Key:%s Val:%s",tData.getKey().toString(), tData.getValue().toString()));
					}
				}
				Log.w(LogTag, String.format("AsyncAction Ctx:%s Url:%s", InCtx,InUrl));
				// Unlike the other actions, the success result is typed as JSONObject and handed
				// to native code as its JSON string, or as an empty string when it is null.
				MSLDSDK.action(G_Activity, InUrl, mData, new MSLDCallback<JSONObject>(){

					@Override
					public void onSuccess(String Message, JSONObject jsonObj) {
						String jsonStr = jsonObj == null ? "" : jsonObj.toString();
						Log.w(LogTag, String.format("AsyncAction Success Ctx:%s Url:%s Message:%s JsonStr:%s",InCtx,InUrl,Message,jsonStr));
						AsyncActionSuccFinished(InCtx,InUrl,Message,jsonStr);
					}

					@Override
					public void onFail(int InErrorCode, String InErrorReason,Object InObject) {
						String strData = InObject == null ? "" : InObject.toString();
						Log.w(LogTag, String.format("AsyncAction onFail Ctx:%s Url:%s Code:%d Message:%s StrErrorData:%s",InCtx,InUrl,InErrorCode,InErrorReason,strData));
						AsyncActionFailFinished(InCtx, InUrl, InErrorCode,InErrorReason,InObject);
					}						
				});
			}});
	}
	

}
