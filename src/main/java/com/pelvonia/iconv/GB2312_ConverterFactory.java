/*
 * Builds on the CP936 factory and fixes its encoding name to "gb2312".
 */
package com.pelvonia.iconv;

public class GB2312_ConverterFactory extends CP936ConverterFactory
{
	public GB2312_ConverterFactory()
	{
		super("gb2312");
	}
}
