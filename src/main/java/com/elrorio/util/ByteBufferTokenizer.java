/*
 * Splits the bytes of a ByteBuffer into tokens, each returned as a new ByteBuffer, while pos moves
 * forward over a copy taken at construction. Without matchAll, any single byte from delimiter ends
 * a token. With matchAll, only the whole delimiter sequence does, found through
 * ByteBuffer.indexOf. When skip is set, empty tokens are dropped by calling again.
 */
package com.elrorio.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * 字节缓冲符号类
 *
 */
public class ByteBufferTokenizer implements Enumeration
{
	//
	// Members
	//
	/**
	 * 字节缓冲
	 */
	private ByteBuffer buffer = null;
	/**
	 * 字节数组
	 */
	private byte[] data = null;
	private static final byte SPACE = 0x20;
	private static final byte TAB = (byte)0x09; //9
	private static final byte LF = (byte)0x0A;  //10
	private static final byte CR = (byte)0x0D; //13
	private static final byte FF = (byte)0x0C; //12

	private int pos = 0;

	/**
	 * 分隔符列表
	 */
	private byte[] delimiter = { SPACE, TAB, LF, CR, FF };

	/**
	 * 是否匹配所有
	 */
	private boolean matchAll = false;
	/**
	 * 跳过为空的项
	 */
	private boolean skip = true;


	//
	// Ctor
	//

	public ByteBufferTokenizer(ByteBuffer buffer)
	{
		this.buffer = buffer;
		data = buffer.toByteArray();
	}

	public ByteBufferTokenizer(ByteBuffer buffer, byte[] delimiter)
	{
		this(buffer);
		this.delimiter = delimiter;
	}

	public ByteBufferTokenizer(ByteBuffer buffer, byte[] delimiter, boolean matchAll)
	{
		this(buffer, delimiter);
		this.matchAll = matchAll;
	}

	public ByteBufferTokenizer(ByteBuffer buffer, byte[] delimiter, boolean matchAll, boolean skip)
	{
		this(buffer, delimiter, matchAll);
		this.skip = skip;
	}


	//
	// Public
	//
	/**
	 * 取得位置
	 * @return
	 */
	public int getPosition()
	{
		return pos;
	}

	public int getLength()
	{
		return data.length;
	}


	//
	// Overridden
	//

	/**
	 * 是否还有元素
	 */
	public boolean hasMoreElements()
	{
		// With skip set, a true result can still be followed by an empty token when only
		// delimiters remain.
		if (pos < data.length)
			return true;

		return false;
	}

	/**
	 * 返回下一个元素
	 */
	public Object nextElement()
	{
		return nextElement(true);
	}


	//Private
	/**
	 * 返回下一个元素
	 * @param increment
	 * @return
	 */
	private ByteBuffer nextElement(boolean increment)
	{
		ByteBuffer next = new ByteBuffer();

		int index = -1;
		if (matchAll == false)
		{
			//match any

			for(int i = pos; i < data.length; i++)
			{
				byte b = data[i];

				// pos moves past each byte read, including the delimiter that ends the loop, so
				// the delimiter is consumed. Example: "ab cd" read from 0 yields "ab" and leaves
				// pos at 3.
				if (increment == true)
					pos++;

				if (isDelimiter(b))
					break;

				next.append(b);
			}
		}
		else
		{
			//match all
			index = buffer.indexOf(delimiter, pos);

			if (index != -1)
			{
				next = buffer.getBuffer(pos, index);
				// Example with delimiter CR LF and data "a" CR LF "b": index 1 gives the token "a"
				// and sets pos to 3. The next call finds no delimiter and takes "b".
				if (increment == true)
					pos = index + delimiter.length;
			}
			else
			{
				next = buffer.getBuffer(pos);
				// When no delimiter is left, the rest is the last token, and pos jumps to the end
				// even if increment is false.
				pos = data.length;
			}
		}

		if (next.length() == 0)
		{
			if (skip == true)
			{
				// At the end, the empty token is returned instead of recursing, which stops the
				// recursion.
				if (pos >= data.length) return next;
				return nextElement(increment);
			}
			else
			{
				return next;
			}
		}

		return next;
	}

	/**
	 * 是否分隔符
	 * @param data
	 * @return
	 */
	private boolean isDelimiter(byte data)
	{
		boolean isDelimiter = false;

		for(int i = 0; i < delimiter.length; i++)
		{
			byte b = delimiter[i];

			if (b == data)
			{
				isDelimiter = true;
				break;
			}
		}

		return isDelimiter;
	}


	/**
	 * 下一个符号
	 * @throws NoSuchElementException
	 */
	public ByteBuffer nextToken() throws NoSuchElementException
	{
		ByteBuffer next = nextElement(true);
		return next;
	}

	/**
	 * 单词个数
	 * @return
	 */
	public int countTokens()
	{
		int count = 0;

		ByteBuffer next = null;

		//store pos
		int currentPosition = pos;

		while (true)
		{
			// Tokenizes forward for real and counts until an empty token at the end, then restores
			// pos so that counting consumes nothing.
			next = nextElement(true);

			byte[] data = next.toByteArray();

			// Counting stops at an empty token at the end: with skip false and delimiter ',', "a,,b"
			// counts 3.
			if (data.length == 0 && pos >= getLength())
			{
				pos = currentPosition;
				return count;
			}
			else
				count++;
		}
	}
}
