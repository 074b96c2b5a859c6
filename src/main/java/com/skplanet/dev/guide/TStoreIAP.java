/*
 * Connects a Unity game to the T store in-app purchase plugin and reports every outcome back to
 * the Unity object "IAPTStoreManager" through UnitySendMessage. A lazily created singleton finds
 * Unity's current activity by reflection, and Init creates the plugin on that activity's UI
 * thread. RequestProductList and PurchaseProduct then send requests with the app id that Init
 * stored. Each request can report failure twice: at once, when the returned Bundle lacks a request
 * id, and later through its callback's onResponse or onError.
 */
package com.skplanet.dev.guide;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.skplanet.dev.guide.helper.CommandBuilder;
import com.skplanet.dev.guide.helper.ConverterFactory;
import com.skplanet.dev.guide.helper.ParamsBuilder;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

public class TStoreIAP
{
	public static TStoreIAP m_Instance = null;
	public static Activity m_CurrentActivity;
	
	private static Class<?> m_ClassUnityPlayer;
	private static Field m_CurrentActivityFieldUnityPlayer;
	private boolean bVerbose = true;
	
	private String mAppID;
	private boolean mIsDebug;
	
	private IapPlugin mPlugin;
	private CommandBuilder mBuilder;
	
	public TStoreIAP()
	{
		mBuilder = new CommandBuilder();
	}
	
	/**
	 * Reflection failures are only logged and the instance is still built. That leaves the field
	 * null, so getCurrentActivity returns whatever m_CurrentActivity already holds, possibly null.
	 */
	public static TStoreIAP instance()
	{
		if(m_Instance == null)
		{
			try
			{
				m_ClassUnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
				m_CurrentActivityFieldUnityPlayer = m_ClassUnityPlayer.getField("currentActivity");
			}
			catch (NoSuchFieldException e)
			{
				Log.d("TStoreIAP", "No field found for unity player!");
			}
			catch (ClassNotFoundException e)
			{
				Log.d("TStoreIAP", "Unity player class not found!");
			}
			catch(Exception e)
			{
				Log.d("TStoreIAP", "Generic exception on instance setup!");
			}
			
			m_Instance = new TStoreIAP();
		}

		return m_Instance;
	}

	/**
	 * Reads the static UnityPlayer.currentActivity field, where the argument to get is ignored,
	 * and caches the first activity found. Later activity changes are not seen once the cache is
	 * filled.
	 */
	private Activity getCurrentActivity()
	{
		if(m_CurrentActivity == null && m_CurrentActivityFieldUnityPlayer != null)
		{
			try
			{
				m_CurrentActivity = (Activity) m_CurrentActivityFieldUnityPlayer.get(m_ClassUnityPlayer);
			}
			catch(Exception e)
			{
				if(bVerbose)
				{
					Log.d("TStoreIAP", "TStoreIAP no activity!");
				}
			}
		}
		return m_CurrentActivity;
	}

	public void Init(String applicationID, boolean isDebug)
	{
		mAppID = applicationID;
		mIsDebug = isDebug;
		
		// create the plugin on the UI thread of the current activity
		final CountDownLatch created = new CountDownLatch(1);
		getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Picks the plugin mode from the debug flag: "development" when true, "release"
				// otherwise.
				TStoreIAP.this.mPlugin = IapPlugin.getPlugin(getCurrentActivity(), mIsDebug ? "development" : "release");
				created.countDown();
			}
		});
		// An interrupt is swallowed, so Init can return before mPlugin is assigned.
		try
		{
			created.await();
		}
		catch(InterruptedException e)
		{
		}
	}

	public void Exit()
	{
		mPlugin.exit();
	}

	public void RequestProductList()
	{
		String transactionCommand = mBuilder.requestProductInfo(mAppID);
		Bundle res = mPlugin.sendCommandRequest(transactionCommand, new IapPlugin.RequestCallback() {

			@Override
			public void onResponse(IapResponse response) {
				// A response with zero content length is treated the same as no response.
				if (response == null || response.getContentLength() == 0) {
					UnityPlayer.UnitySendMessage("IAPTStoreManager", "retrieveProductListFailure", "Fetch product list failed, no data!");
				} 
				else 
				{			
					UnityPlayer.UnitySendMessage("IAPTStoreManager", "retrieveProductListSuccess", response.getContentToString());
				}
			}

			@Override
			public void onError(String identifier, String code, String desc) 
			{
				UnityPlayer.UnitySendMessage("IAPTStoreManager", "retrieveProductListFailure", "onError() identifier:" + identifier + " code:" + code + " msg:" + desc);
			}
			
		});
		
		// An empty reason means the request was accepted, which is when the returned Bundle
		// carries a non-empty "req.id".
		String strReason = "";
		if(res == null)
		{
			strReason = "Fetch product list failed.";
		}
		else
		{
			String identifier = res.getString("req.id");
			if(identifier == null || identifier.length() == 0)
			{
				strReason = "Fetch product list failed.";
			}
		}
		
		if(strReason.length() != 0)
		{
			UnityPlayer.UnitySendMessage("IAPTStoreManager", "retrieveProductListFailure", strReason);
		}
	}

	public void PurchaseProduct(String productId)
	{
		ParamsBuilder pb = new ParamsBuilder();
		// The app id is trimmed and upper-cased, so " ab12 " becomes "AB12". The product id is
		// only trimmed.
		pb.put("appid", mAppID.trim().toUpperCase()).put("product_id", productId.trim());
		String parameters = pb.build();
		Bundle response = mPlugin.sendPaymentRequest(parameters, new IapPlugin.RequestCallback() {

			@Override
			public void onResponse(IapResponse response) {
				if (response == null || response.getContentLength() <= 0) {
					UnityPlayer.UnitySendMessage("IAPTStoreManager", "purchaseProductFailure", "Purchase failed, no data!");
				} 
				else 
				{
					Response res = ConverterFactory.getConverter().fromJson(response.getContentToString());
					if (res == null) {
						UnityPlayer.UnitySendMessage("IAPTStoreManager", "purchaseProductFailure", "Purchase failed, invalid data!");
					} else if (res.result.code.equals("0000")) {
						for (Response.Product product : res.result.product) {
							UnityPlayer.UnitySendMessage("IAPTStoreManager", "purchaseProductSuccess", product.id);
						}
					} 
					else
					{
						UnityPlayer.UnitySendMessage("IAPTStoreManager", "purchaseProductFailure", "Failed to purchase a item.");
					}
				}
			}

			@Override
			public void onError(String identifier, String code, String desc) {
				UnityPlayer.UnitySendMessage("IAPTStoreManager", "purchaseProductFailure", "purchase error id:" + identifier + " code:" + code + " msg:" + desc);
			}
			
		});
		// This uses the same accepted-request check as RequestProductList. Here a missing Bundle
		// and a missing request id both send "purchase failed".
		if (response == null) {
			UnityPlayer.UnitySendMessage("IAPTStoreManager", "purchaseProductFailure", "purchase failed");
		} else {
			String identifier = response
					.getString("req.id");
			if (identifier == null || identifier.length() == 0) {
				UnityPlayer.UnitySendMessage("IAPTStoreManager", "purchaseProductFailure", "purchase failed");
			}
		}
	}
}
