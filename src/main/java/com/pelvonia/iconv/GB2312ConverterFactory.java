/*
 * Hands out a new GB2312 converter on each request, named by the base factory's encoding.
 */
package com.pelvonia.iconv;

public class GB2312ConverterFactory extends ConverterFactory
{
	public GB2312ConverterFactory(String strEncoding)
	{
		super(strEncoding);
	}
	
	protected Converter createInstance()
	{
		return new GB2312Converter(_strEncoding);
	}
}
