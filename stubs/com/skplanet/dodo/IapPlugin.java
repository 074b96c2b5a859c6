// Stand-in for the store's billing SDK: it answers at once, unpaid unless a test sets mPaid.
package com.skplanet.dodo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IapPlugin
{
	public static boolean mPaid;

	private boolean mExited;

	public interface RequestCallback
	{
		void onResponse(IapResponse response);

		void onError(String identifier, String code, String desc);
	}

	public static IapPlugin getPlugin(Context context, String mode)
	{
		return new IapPlugin();
	}

	public Bundle sendCommandRequest(String command, RequestCallback callback)
	{
		return reply(JsonParser.parseString(command).getAsJsonObject(), "0000", null, callback);
	}

	public Bundle sendPaymentRequest(String params, RequestCallback callback)
	{
		return reply(new JsonObject(), mPaid ? "0000" : "9100", Uri.parse("?" + params).getQueryParameter("product_id"), callback);
	}

	private Bundle reply(JsonObject reply, String code, String productId, RequestCallback callback)
	{
		if(mExited)
		{
			return null;
		}
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		JsonArray products = new JsonArray();
		if(productId != null)
		{
			JsonObject product = new JsonObject();
			product.addProperty("id", productId);
			products.add(product);
		}
		result.add("product", products);
		reply.add("result", result);
		callback.onResponse(new IapResponse(reply.toString()));
		Bundle bundle = new Bundle();
		bundle.putString("req.id", "req" + reply.hashCode());
		return bundle;
	}

	public void exit()
	{
		mExited = true;
	}
}
