/*
 * Runs TStoreIAP the way a Unity host would. The app id and the comma-separated product ids come
 * from the system properties appid and products, and the Unity messages go to standard output
 * instead of being asserted.
 */
package com.skplanet.dev.guide;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run()
	{
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		TStoreIAP iap = TStoreIAP.instance();
		iap.Init(System.getProperty("appid"), true);
		iap.RequestProductList();
		for(String productId : System.getProperty("products").split(","))
		{
			iap.PurchaseProduct(productId);
		}
		// Exit comes last because, as TStoreIAPTest shows, requests made after it fail.
		iap.Exit();
	}
}
