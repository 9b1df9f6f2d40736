/*
 * No-argument factory fixing the encoding name "big5" while creating CP950 converters through its
 * parent.
 */
package com.pelvonia.iconv;

public class BIG5_ConverterFactory extends CP950ConverterFactory {

	public BIG5_ConverterFactory() {
		super("big5");
	}

}
