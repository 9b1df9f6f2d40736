/*
 * Hands out a new EUC-JP converter on each request, named by the base factory's encoding.
 */
package com.pelvonia.iconv;

public class EUCJPConverterFactory extends ConverterFactory
{
	public EUCJPConverterFactory(String strEncoding)
	{
		super(strEncoding);
	}
	
	protected Converter createInstance()
	{
		return new EUCJPConverter(_strEncoding);
	}
}
