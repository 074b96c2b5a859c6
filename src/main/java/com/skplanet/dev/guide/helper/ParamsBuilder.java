/*
 * Joins key=value pairs with '&' in call order into a query string without URL-encoding them, so
 * put("a","1").put("b","2") builds a=1&b=2.
 */
package com.skplanet.dev.guide.helper;

public class ParamsBuilder
{
	private StringBuilder mParams = new StringBuilder();

	public ParamsBuilder put(String key, String value)
	{
		if(mParams.length() != 0)
		{
			mParams.append('&');
		}
		mParams.append(key).append('=').append(value);
		return this;
	}

	public String build()
	{
		return mParams.toString();
	}
}
