package com.pelvonia.iconv;

/**
 * Converter를 생성하는 Converter Factory이다.<br>
 */
public class CP949ConverterFactory extends ConverterFactory {
	/** ConverterFactory 생성자<br>
	 * @param strEncoding Converter 인코딩
	 */
	public CP949ConverterFactory(String strEncoding) {
		super(strEncoding);
	}
	
	/** Converter 인스턴스를 생성한다.<br>
	 * @return Converter 객체 반환
	 */
	protected Converter createInstance(){
		// Creates a new CP949Converter for the configured encoding name on each call.
		return new CP949Converter(_strEncoding);
	}
}
