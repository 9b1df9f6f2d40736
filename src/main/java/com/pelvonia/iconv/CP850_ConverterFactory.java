/*
 * No-argument factory that fixes the encoding name to "cp850" for CP850 converters.
 */
package com.pelvonia.iconv;

public class CP850_ConverterFactory extends CP850ConverterFactory {
	/** ConverterFactory 생성자<br>
	 */
	public CP850_ConverterFactory() {
		super("cp850");
	}
}
