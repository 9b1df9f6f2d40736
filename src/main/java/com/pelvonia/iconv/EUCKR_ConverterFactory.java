/*
 * Builds on the CP949 factory and fixes its encoding name to "euc-kr".
 */
package com.pelvonia.iconv;

public class EUCKR_ConverterFactory extends CP949ConverterFactory
{
	public EUCKR_ConverterFactory()
	{
		super("euc-kr");
	}
}
