package com.pelvonia.iconv;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;
import java.util.Arrays;

/**
 * Converter 구현체이다.<br>
 */
public class CommonConverter implements Converter
{
	private String _name;

	private CharBuffer _buf;
	private CharsetEncoder _encoder;

	/** CommonConverter 생성자 <br>
	 *@param name 인코딩명
	 * @throws IllegalArgumentException
	 */
	public CommonConverter(String name) throws IllegalArgumentException
	{
		Charset cs = Charset.forName(name);
		_name = cs.name();
		_encoder = cs.newEncoder()
			.onMalformedInput(CodingErrorAction.REPORT)
			.onUnmappableCharacter(CodingErrorAction.REPORT);
		// A capacity of 2 holds one char, or a surrogate pair carried over between calls.
		_buf = CharBuffer.allocate(2);
	}

	/** 멀티바이트 변환<br>
	 * @param c 문자
	 * @param dst 저장배열
	 */
	public short toMultiByte(char c, byte[] dst)
	{
		_buf.append(c);

		// A high surrogate stays buffered and C_GOAHEAD is returned. The pair is encoded on the
		// next call.
		if (Character.isHighSurrogate(c)) {
			return C_GOAHEAD;
		}

		// Zero-filling lets callers find the end of the output at the first zero byte.
		Arrays.fill(dst, (byte)0x00);
		_buf.flip();
		try {
			ByteBuffer buf = _encoder.encode(_buf);
			buf.get(dst, 0, buf.remaining());
			_buf.clear();
			return C_CHAR;
		}
		catch (MalformedInputException e) {
			return C_ERR;
		}
		catch (UnmappableCharacterException e) {
			return C_NOCHAR;
		}
		catch (CharacterCodingException e) {
			return C_ERR;
		}
		finally {
			_buf.clear();
		}
	}

	/** 와이드문자 변환<br>
	 * @param c 문자
	 * @param dst 저장배열
	 */
	public short toWideChar(int c, char[] dst)
	{
		// Only encoding is supported; decoding through this converter always throws.
		throw new UnsupportedOperationException();
	}

	/** 고유 정보 초기화 <br>
	 */
	public void reset()
	{
		_buf.clear();
	}

	/** 인코딩명 반환<br>
	 * @return 인코딩명
	 */
	public String getName()
	{
		return _name;
	}

}
