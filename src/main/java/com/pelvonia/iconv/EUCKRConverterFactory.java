/*
 * Hands out a new EUC-KR converter on each request, named by the base factory's encoding.
 */
package com.pelvonia.iconv;

public class EUCKRConverterFactory extends ConverterFactory
{
	public EUCKRConverterFactory(String strEncoding)
	{
		super(strEncoding);
	}
	
	protected Converter createInstance()
	{
		return new EUCKRConverter(_strEncoding);
	}
}
