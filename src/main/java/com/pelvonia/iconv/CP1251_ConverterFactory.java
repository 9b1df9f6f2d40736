/*
 * No-argument factory that fixes the encoding name to "cp1251" for CP1251 converters.
 */
package com.pelvonia.iconv;

public class CP1251_ConverterFactory extends CP1251ConverterFactory {

	public CP1251_ConverterFactory() {
		super("cp1251");
	}

}
