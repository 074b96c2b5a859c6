/*
 * Gson target for a store reply: a result carrying a code and the products it names by id.
 */
package com.skplanet.dev.guide.pdu;

import java.util.List;

public class Response
{
	public Result result;

	public static class Result
	{
		public String code;
		public List<Product> product;
	}

	public static class Product
	{
		public String id;
	}
}
