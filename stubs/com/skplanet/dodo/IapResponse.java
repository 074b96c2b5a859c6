// Stand-in for the store's billing SDK: a reply's content.
package com.skplanet.dodo;

public class IapResponse
{
	private String mContent;

	IapResponse(String content)
	{
		mContent = content;
	}

	public int getContentLength()
	{
		return mContent.length();
	}

	public String getContentToString()
	{
		return mContent;
	}
}
