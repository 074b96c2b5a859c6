/*
 * Robolectric tests that drive TStoreIAP against the stubbed billing plugin and check the messages
 * it sends to Unity, read back from the log under the tag "Unity". setUp resets the shared static
 * state, which is the instance, its activity and the plugin's paid flag, then calls Init, so each
 * test starts from the same freshly initialised object.
 */
package com.skplanet.dev.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.skplanet.dodo.IapPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TStoreIAPTest
{
	private TStoreIAP mIap;

	@Before
	public void setUp()
	{
		// Clearing these statics keeps one test's instance and activity from carrying over into
		// the next.
		TStoreIAP.m_Instance = null;
		TStoreIAP.m_CurrentActivity = null;
		IapPlugin.mPaid = false;
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mIap = TStoreIAP.instance();
		mIap.Init("OA00000001", true);
		// Drops log lines written during setup, so messages() sees only the test's own calls.
		ShadowLog.clear();
	}

	private String messages()
	{
		String messages = "";
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			messages += item.msg + "\n";
		}
		return messages;
	}

	@Test
	public void purchaseFailsUnpaidAndSucceedsPaid()
	{
		mIap.PurchaseProduct("0910000001");
		IapPlugin.mPaid = true;
		// The padded id shows up trimmed in the expected success message.
		mIap.PurchaseProduct(" 0910000002 ");
		assertEquals("IAPTStoreManager.purchaseProductFailure: Failed to purchase a item.\n"
				+ "IAPTStoreManager.purchaseProductSuccess: 0910000002\n", messages());
	}

	@Test
	public void requestsFailAfterExit()
	{
		// After Exit both requests are expected to report failure, each with its own message.
		mIap.Exit();
		mIap.RequestProductList();
		mIap.PurchaseProduct("0910000001");
		assertEquals("IAPTStoreManager.retrieveProductListFailure: Fetch product list failed.\n"
				+ "IAPTStoreManager.purchaseProductFailure: purchase failed\n", messages());
	}

	@Test
	public void requestProductListRightAfterInitAnswersWithTheAppsProducts() throws InterruptedException
	{
		final TStoreIAP iap = new TStoreIAP();
		// Init and RequestProductList run on another thread while this one keeps idling the main
		// looper, so any work posted to the main thread can run before the game thread finishes.
		Thread game = new Thread(new Runnable() {
			@Override
			public void run() {
				iap.Init("OA00000001", true);
				iap.RequestProductList();
			}
		});
		game.start();
		while(game.isAlive())
		{
			game.join(1000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The stub's reply echoes the command it was sent, so the app id given to Init appears in
		// the success message.
		assertTrue(messages().matches("IAPTStoreManager.retrieveProductListSuccess: .*\"appid\":\"OA00000001\".*\n"));
	}
}
