/*
 * Builds the JSON command text that asks the store for an app's product info: a method name plus a
 * param object holding the app id.
 */
package com.skplanet.dev.guide.helper;

import com.google.gson.JsonObject;

public class CommandBuilder
{
	public String requestProductInfo(String appId)
	{
		JsonObject param = new JsonObject();
		param.addProperty("appid", appId);
		JsonObject command = new JsonObject();
		command.addProperty("method", "request_product_info");
		command.add("param", param);
		return command.toString();
	}
}
