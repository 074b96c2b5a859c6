/*
 * Parses a store reply's JSON into a Response with Gson; text that Gson cannot parse yields null
 * instead of an exception, so callers must check for null.
 */
package com.skplanet.dev.guide.helper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.skplanet.dev.guide.pdu.Response;

public class ConverterFactory
{
	public static Converter getConverter()
	{
		return new Converter();
	}

	public static class Converter
	{
		public Response fromJson(String json)
		{
			try
			{
				return new Gson().fromJson(json, Response.class);
			}
			catch(JsonParseException e)
			{
				return null;
			}
		}
	}
}
