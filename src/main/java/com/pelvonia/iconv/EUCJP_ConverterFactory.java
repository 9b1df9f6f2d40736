/*
 * Fixes the encoding name of the EUC-JP factory to "euc-jp".
 */
package com.pelvonia.iconv;

public class EUCJP_ConverterFactory extends EUCJPConverterFactory
{
	public EUCJP_ConverterFactory()
	{
		super("euc-jp");
	}
}
