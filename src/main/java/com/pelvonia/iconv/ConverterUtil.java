package com.pelvonia.iconv;

import java.io.ByteArrayOutputStream;

/**
 * Converter 관련 유틸리티이다.<br>
 */
public class ConverterUtil {
	/**
	 * 멀티바이트 문자열을 와이드 문자열(UNICODE)로 변환한다.<br>
	 * @param strSrc 소스 문자열(멀티바이트)
	 * @return 변환된 문자열(UNICODE) 반환
	 */
	public static String mbs2ucs(byte[] strSrc) {
		return mbs2ucs(strSrc, 0, strSrc.length, null);
	}

	/** 멀티바이트 문자열을 와이드 문자열(UNICODE)로 변환한다.<br>
	 * @param strSrc 소스 문자열(멀티바이트)
	 * @param strEncoding 인코딩
	 * @return 변환된 문자열(UNICODE) 반환
	 */
	public static String mbs2ucs(byte[] strSrc, String strEncoding)
	{
		return mbs2ucs(strSrc, 0, strSrc.length, strEncoding);
	}
	
	/** 멀티바이트 문자열을 와이드 문자열(UNICODE)로 변환한다.<br>
	 * @param strSrc 소스 문자열(멀티바이트)
	 * @param off 변환 시작 위치
	 * @param len 소스 문자열 길이
	 * @return 변환된 문자열(UNICODE) 반환
	 */
	public static String mbs2ucs(byte[] strSrc, int off, int len)
	{
		return mbs2ucs(strSrc, off, len, null);
	}
	
	/** 멀티바이트문자열을 와이드 문자열(UNICODE)로 변환한다.<br>
	 * @param strSrc 소스 문자열(멀티바이트)
	 * @param off 변환 시작 위치
	 * @param len 소스 문자열 길이
	 * @param strEncoding 인코딩
	 * @return 변환된 문자열(UNICODE) 반환
	 */
	public static String mbs2ucs(byte[] strSrc, int off, int len, String strEncoding)
	{
		int i;
		short c;

		// A len of -1 means convert from off to the end of the array.
		if (len == -1) {
			len = strSrc.length - off;
		}

		// A null or empty encoding falls back to the platform default charset.
		if(strEncoding == null || strEncoding.length() == 0) return new String(strSrc, off, len);
		
		Converter converter = ConverterFactory.getInstance(strEncoding);
		// An unknown encoding gives an empty string.
		if(converter == null) return "";
		
		int n, p = 0;
		char sz[] = new char[128];
		StringBuilder dst = new StringBuilder(strSrc.length);
		for (i = off ; i < off + len ; i++) {
			// Masking with 0xff passes each byte as 0–255 instead of a negative value.
			c = converter.toWideChar(strSrc[i]&0xff, sz);
			switch (c) {
				case Converter.C_GOAHEAD : 
					break;
				case  Converter.C_CHAR : 
					// Output is zero-terminated; its length is the count of chars before the first
					// zero.
					for (n = 0; sz[n] != 0; n++)
						;
					if (n != 0) {
						dst.append(sz, 0, n);
						p += n;
					}
					break;
				// Any unmappable or malformed byte aborts the whole conversion with an empty
				// string.
				case Converter.C_NOCHAR :
					return "";
				case Converter.C_ERR:
					return "";
			}
		}
		// A trailing zero input lets the converter emit anything still buffered from earlier
		// bytes.
		c = converter.toWideChar(0, sz);
		switch (c) {
			case Converter.C_GOAHEAD : 
				break;
			case  Converter.C_CHAR : 
				for (n = 0; sz[n] != 0; n++)
					;
				if (n != 0) {
					dst.append(sz, 0, n);
					p += n;
				}
				break;
			case Converter.C_NOCHAR :
				return "";
			case Converter.C_ERR:
				return "";
		}
		
		return dst.substring(0);
	}

	/** 와이드문자열(UNICODE)에서 멀티바이트 문자열로 변환한다.<br>
	 * @param strSrc 소스 문자열(UNICODE)
	 * @return 변환된 문자열(MBS) 반환
	*/
	public static byte[] ucs2mbs(String strSrc) {
		return ucs2mbs(strSrc, null);
	}

	/** 와이드문자열(UNICODE)에서 멀티바이트 문자열로 변환한다.<br>
	 * @param strSrc 소스 문자열(UNICODE)
	 * @param strEncoding 인코딩
	 * @return 변환된 문자열(MBS) 반환
	*/
	public static byte[] ucs2mbs(String strSrc, String strEncoding) {
		// A null or empty encoding uses the platform default charset.
		if(strEncoding == null || strEncoding.length() == 0) return strSrc.getBytes();	
		
		Converter converter = ConverterFactory.getInstance(strEncoding);
		// An unknown encoding returns null, not an empty array.
		if (converter == null) return null;
		
		int i;
		short c;
		int n;
		ByteArrayOutputStream strDst = new ByteArrayOutputStream();
		byte sz[] = new byte[128];
		for (i=0 ; i < strSrc.length() ; i++) {
			c = converter.toMultiByte(strSrc.charAt(i), sz);
			switch (c) {
				case Converter.C_GOAHEAD:
					break;
				case Converter.C_CHAR:
					for (n = 0; sz[n] != 0; n++)
						;
					if (n != 0)
						strDst.write(sz, 0, n);
					break;
				// One unmappable or failing char makes the whole result null.
				case Converter.C_NOCHAR:
					return null;
				case Converter.C_ERR:
					return null;
			}
		}
		// A trailing '\0' lets the converter emit anything still buffered, such as a pending
		// surrogate.
		c = converter.toMultiByte('\0', sz);
		switch (c) {
			case Converter.C_GOAHEAD:
				break;
			case Converter.C_CHAR:
				for (n = 0; sz[n] != 0; n++)
					;
				if (n != 0)
					strDst.write(sz, 0, n);
				break;
			case Converter.C_NOCHAR:
				return null;
			case Converter.C_ERR:
				return null;
		}
		
		return strDst.toByteArray();
	}
}
