/*
 * Factory that makes CP932ConverterEx instances for whatever encoding name it is given.
 */
package com.pelvonia.iconv;

public class CP932ConverterFactoryEx extends ConverterFactory {

	public CP932ConverterFactoryEx(String strEncoding) {
		super(strEncoding);
	}

	protected Converter createInstance(){
		return new CP932ConverterEx(_strEncoding);
	}

}
