package com.pelvonia.iconv;

/**
 * Converter를 정의한 인터페이스이다.<br>
 */
public interface Converter
{
	/**
	 * C_GOAHEAD means input was buffered and nothing was written. C_CHAR means output was written,
	 * ended by a zero. C_NOCHAR and C_ERR report failure.
	 */
	public static final short C_GOAHEAD = 0x0001;
	public static final short C_CHAR = 0x0002;
	public static final short C_NOCHAR = 0x0003;
	public static final short C_ERR = 0x0004;

	/** 멀티바이트 문자열로 변화 <br>
	 * @param c 와이드 문자
	 * @param dst 변환된 문자 저장할 배열
	 * @return C_GOAHEAD, C_CHAR, C_NOCHAR, C_ERR
	 */
	public short toMultiByte(char c, byte[] dst);
	
	/** 와이드 문자열(UNICODE)로 변화 <br>
	 * @param c 멀티바이트 문자
	 * @param dst 변환된 문자 저장할 배열
	 * @return C_GOAHEAD, C_CHAR, C_NOCHAR, C_ERR
	 */
	public short toWideChar(int c, char[] dst);
	
	/** 고유 정보 초기화 <br>
	 */
	public void reset();
	
	/** 인코딩명 반환 <br>
	 * @return 인코딩명
	 */
	public String getName();
}
