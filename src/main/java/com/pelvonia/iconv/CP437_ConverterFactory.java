/*
 * No-argument factory that fixes the encoding name to "cp437" for CP437 converters.
 */
package com.pelvonia.iconv;

public class CP437_ConverterFactory extends CP437ConverterFactory {
	
	/** ConverterFactory 생성자<br>
	 */
	public CP437_ConverterFactory() {
		super("cp437");
	}
}
