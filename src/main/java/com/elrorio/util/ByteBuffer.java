package com.elrorio.util;

import java.io.UnsupportedEncodingException;

/**
 * 字节缓冲类
 *
 */
public class ByteBuffer
{
	//
	// Members
	//
	/**
	 * 字节数组
	 */
	private byte[] buffer;
	/**
	 * 字节数
	 */
	private int bytes = 0;

	/**
	 * 默认大小
	 */
	private static int alloc = 8096;


	//
	// Ctor
	//

	public ByteBuffer()
	{
		this(alloc);
	}

	public ByteBuffer(int alloc)
	{
		// This also changes the shared default, so later no-argument instances start at this size.
		ByteBuffer.alloc = alloc;
		buffer = new byte[alloc];
	}

	public ByteBuffer(byte[] buffer)
	{
		// The given array becomes the storage without a copy; changes to it show here until a grow
		// replaces it.
		this.buffer = buffer;
		bytes += buffer.length;
	}


	//
	// Public
	//
	/**
	 * 追加另一个缓冲
	 * @param buf
	 */
	public void append(ByteBuffer buf)
	{
		byte[] data = buf.toByteArray();
		append(data);
	}

	/**
	 * 追加数据
	 * @param buf
	 * @param offset
	 * @param len
	 */
	public void append(byte[] buf, int offset, int len)
	{
		// A null array is ignored; offset and len are not checked before the copy.
		if (buf != null)
		{
			expand(bytes + len);
			for(int i = 0; i < len; i++)
			{
				buffer[bytes++] = buf[offset + i];
			}
		}
	}

	/**
	 * 追加数据
	 * @param buf
	 */
	public void append(byte[] buf)
	{
		if (buf != null)
			append(buf, 0, buf.length);
	}

	/**
	 * 追加1个字节
	 * @param b
	 */
	public void append(byte b)
	{
		byte[] buf = new byte[1];
		buf[0] = b;
		append(buf, 0, buf.length);
	}

	/**
	 * 追加串
	 * @param data
	 * @param encoding
	 * @throws UnsupportedEncodingException
	 */
	public void append(String data, String encoding) throws UnsupportedEncodingException
	{
		byte[] d = null;
		if (data != null)
		{
			if (encoding != null)
			{
				d = data.getBytes(encoding);
			}
			else
			{
				d = data.getBytes();
			}

			append(d);
		}
	}

	/**
	 * 追加数据
	 * @param data
	 */
	public void append(char[] data)
	{
		for(int i = 0; i < data.length; i++)
		{
			append(data[i]);
		}
	}

	/**
	 * 追加1个字节
	 * @param c
	 */
	public void append(char c)
	{
		// Only the low 8 bits of the char are kept, so chars above 0xFF lose their high byte.
		byte b = (byte)c;
		append(b);
	}

	/**
	 * 扩展缓冲区
	 * @param size
	 */
	private void expand(int size)
	{
		if (size > buffer.length)
		{
			// Needing 9000 bytes grows the array to 9900, leaving 10% slack.
			byte[] tmp = new byte[(int)(size * 1.1)];
			System.arraycopy(buffer, 0, tmp, 0, bytes);
			buffer = tmp;
		}
	}

	/**
	 * 返回字节数组
	 * @return
	 */
	public byte[] toByteArray()
	{
		byte[] data = new byte[bytes];
		System.arraycopy(buffer, 0, data, 0, bytes);
		return data;
	}

	/**
	 * 返回字符串
	 */
	public String toString()
	{
		// Decodes with the platform default charset.
		return new String(buffer, 0, bytes);
	}

	/**
	 * 指定编码返回字符串
	 * @param encoding
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String toString(String encoding) throws UnsupportedEncodingException
	{
		return new String(buffer, 0, bytes, encoding);
	}

	/**
	 * 字节数
	 * @return
	 */
	public int length()
	{
		return bytes;
	}

	/**
	 * 返回指定范围的缓冲数据
	 * @param start 起始索引
	 * @param end 结束索引
	 * @return
	 */
	public ByteBuffer getBuffer(int start, int end)
	{
		// end is exclusive.
		int len = end - start;

		try
		{
			byte[] data = new byte[len];
			System.arraycopy(buffer, start, data, 0, len);
			return new ByteBuffer(data);
		}
		catch (Exception e)
		{
			// Any failure, such as a bad range, gives an empty buffer of the default size instead
			// of an error.
			return new ByteBuffer();
		}
	}

	/**
	 * 返回指定起始索引的缓冲数据
	 * @param start
	 * @return
	 */
	public ByteBuffer getBuffer(int start)
	{
		return getBuffer(start, bytes);
	}

	/**
	 * 返回字节所在索引
	 * @param data
	 * @param begin
	 * @return
	 */
	public int indexOf(byte data, int begin)
	{
		byte[] b = new byte[1];
		b[0] = data;
		return indexOf(b, begin);
	}

	/**
	 * 返回字节所在索引
	 * @param data
	 * @return
	 */
	public int indexOf(byte data)
	{
		return indexOf(data, 0);
	}

	/**
	 * 数组所在索引
	 * @param data
	 * @param begin
	 * @return
	 */
	public synchronized int indexOf(byte[] data, int begin)
	{
		// Returns -1 when not found; data must be non-empty, since data[0] is read on the first
		// pass.
		int index = -1;

		int matches = 0;

		for(int i = begin; i < bytes; i++)
		{
			byte b = buffer[i];

			if (data[matches] == b)
			{
				matches++;
			}
			else
			{
				if (matches != 0)
				{
					// restart one byte after the start of the partial match
					i -= matches;
					matches = 0;  //reset
					continue;
				}

				if (data[matches] == b)
				{
					matches++;
				}
			}

			if (matches == data.length)
			{
				// Converts the index of the last matched byte into the start of the match.
				index = i - data.length + 1;
				break;
			}
		}

		return index;
	}

	/**
	 * 数组所在索引
	 * @param data
	 * @return
	 */
	public int indexOf(byte[] data)
	{
		return indexOf(data, 0);
	}

	/**
	 * 字符串所在索引
	 * @return
	 * @param str 字符串
	 * @param encoding 字符编码
	 * @throws UnsupportedEncodingException
	 */
	public int indexOf(String str, String encoding, int begin) throws UnsupportedEncodingException
	{
		byte[] data = str.getBytes(encoding);
		return indexOf(data, begin);
	}

	/**
	 * 分隔符是否包含在其中
	 * @param data
	 * @param matchAll
	 * @return
	 */
	public boolean contains(byte[] data, boolean matchAll)
	{
		boolean contains = false;

		// Any single byte of data found anywhere counts as a match.
		if (matchAll == false)
		{
			//match any
			for(int i = 0; i < data.length; i++)
			{
				if (indexOf(data[i]) != -1)
				{
					contains = true;
					break;
				}
			}
		}
		else
		{
			//match all
			contains = (indexOf(data) != -1);
		}

		return contains;
	}

	/**
	 * 包含
	 * @param data
	 * @return
	 */
	public boolean contains(byte[] data)
	{
		return contains(data, false);
	}

	/**
	 * 字符串在缓冲中所在索引
	 * @param str
	 * @param encoding
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public int indexOf(String str, String encoding) throws UnsupportedEncodingException
	{
		return indexOf(str, encoding, 0);
	}

	/**
	 * 是否以指定字串开始
	 * @param str
	 * @param encoding
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public boolean startsWith(String str, String encoding) throws UnsupportedEncodingException
	{
		// Decodes the entire buffer on every call.
		String s = toString(encoding);
		return s.startsWith(str);
	}

	/**
	 * 是否以指定字串结束
	 * @param str
	 * @param encoding
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public boolean endsWith(String str, String encoding) throws UnsupportedEncodingException
	{
		String s = toString(encoding);
		return s.endsWith(str);
	}

	/**
	 * 是否相同
	 * @param str
	 * @param encoding
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public boolean equals(String str, String encoding) throws UnsupportedEncodingException
	{
		String s = toString(encoding);
		return s.equals(str);
	}

	/**
	 * 是否相同
	 */
	public boolean equals(Object obj)
	{
		// Compares content only, up to length(); spare capacity is ignored.
		if (obj instanceof ByteBuffer)
		{
			byte[] data1 = ((ByteBuffer)obj).toByteArray();
			byte[] data2 = toByteArray();

			if (data1.length != data2.length)
			{
				return false;
			}

			boolean equal = true;
			for(int i = 0; i < data1.length; i++)
			{
				byte b1 = data1[i];
				byte b2 = data2[i];

				if (b1 != b2)
				{
					equal = false;
					break;
				}
			}
			return equal;
		}
		else
		{
			return false;
		}
	}
}
