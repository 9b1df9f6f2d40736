package com.pelvonia.iconv;

import java.nio.charset.Charset;

/**
 * Converter를 생성하는 Converter Factory이다.<br>
 */
public class CommonConverterFactory extends ConverterFactory
{
	/** ConverterFactory 생성자.<br>
	 * @param strEncoding Converter 인코딩
	 * @throws IllegalArgumentException
	 */
	public CommonConverterFactory(String strEncoding) throws IllegalArgumentException
	{
		super(strEncoding);
		// Called only so that an unknown or illegal name throws IllegalArgumentException here, at
		// construction, not later in createInstance.
		Charset.forName(strEncoding);
	}
	
	/** Converter 인스턴스를 생성한다.<br>
	 * @return Converter 객체 반환
	 */
	protected Converter createInstance(){
		return new CommonConverter(_strEncoding);
	}
}
