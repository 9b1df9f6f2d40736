/*
 * Keeps a growable byte array whose first index bytes are the content, so index is both the length
 * and the next write position. Each method that adds bytes calls allocate first, which may swap in
 * a larger array, so an array taken from getBuffer can go stale after a write.
 */
package com.elrorio.util;

/**
 * 缓冲区操作类
 */
public final class Buffer
{
	//
	// Members
	//

	/**
	 * 缓冲
	 */
	private byte[] buffer;
	/**
	 * 索引
	 */
	private int    index;


	//
	// Ctor
	//

	public Buffer(int capacity)
	{
		buffer = new byte[capacity];
		index = 0;
	}


	//
	// Public
	//

	public int getCapacity()
	{
		return buffer.length;
	}

	public int getLength()
	{
		return index;
	}

	public void setLength(int value)
	{
		Assert.greaterOrEqual(value, 0L, "bad value");
		// Room is reserved before growing. Bytes between the old and new length keep whatever the
		// array held there, which is zero only in freshly allocated space.
		if (index < value) allocate(value - index);
		index = value;
	}

	public byte[] getBuffer()
	{
		return buffer;
	}

	//追加

	public Buffer append(byte data)
	{
		allocate(1);
		buffer[index] = data;
		index++;
		return this;
	}

	public Buffer append(byte[] data)
	{
		return append(data, 0, data.length);
	}

	public Buffer append(byte[] data, int off, int len)
	{
		Assert.validArray(data, off, len);
		allocate(len);
		System.arraycopy(data, off, buffer, index, len);
		index += len;
		return this;
	}

	//插入

	public Buffer insert(int index, byte[] data, int off, int len)
	{
		Assert.inRangeInclusive(index, 0L, this.index, "bad index");
		Assert.validArray(data, off, len);

		int dataEndIndex = index + len;
		int movedDataLength = this.index - index;
		int totalDataLength =  len + movedDataLength;
		// This expression reduces to len, so there is room before the tail moves. Example: length
		// 5, inserting 3 bytes at 2 moves bytes 2..4 to 5..7, fills 2..4 with the data and makes
		// the length 8.
		allocate((index + totalDataLength) - this.index);

		System.arraycopy(buffer, index, buffer, dataEndIndex, movedDataLength); //move old data out
		System.arraycopy(data, off, buffer, index, len);
		this.index += len;

		return this;
	}

	public byte get(int index)
	{
		Assert.inRangeInclusive(index, 0L, this.index - 1, "bad index");
		return buffer[index];
	}

	public void set(byte data, int index)
	{
		// An index equal to the length is allowed and appends.
		Assert.inRangeInclusive(index, 0L, this.index, "bad index");
		if (index < this.index) buffer[index] = data;
		else append(data);
	}

	public boolean startsWith(byte[] data)
	{
		if (getLength() < data.length) return false;
		for (int i = 0; i < data.length; i++)
		{
			if (data[i] != get(i)) return false;
		}
		return true;
	}

	public boolean endsWith(byte[] data)
	{
		if (getLength() < data.length) return false;
		for (int i = 0, j = getLength() - data.length; i < data.length; i++, j++)
		{
			if (data[i] != get(j)) return false;
		}
		return true;
	}

	//删除

	public Buffer delete(int startIndex)
	{
		// Truncates to startIndex, which must be below the length, so an empty buffer is refused.
		Assert.inRangeInclusive(startIndex, 0L, index - 1, "bad index");
		index = startIndex;
		return this;
	}

	public Buffer delete(int startIndex, int endIndex)
	{
		Assert.inRangeInclusive(startIndex, 0L, endIndex, "bad index");
		Assert.inRangeInclusive(endIndex, 0L, index, "bad index");
		// Removes start inclusive to end exclusive. Example: with length 6, delete(1, 3) shifts
		// bytes 3..5 down to 1..3 and leaves length 4.
		System.arraycopy(buffer, endIndex, buffer, startIndex, index - endIndex);
		index -= endIndex - startIndex;
		return this;
	}

	/**
	 * 逆转
	 * @return
	 */
	public Buffer reverse()
	{
		for (int i = 0, j = index - 1; i < j; i++, j--)
		{
			byte tmp = buffer[i];
			buffer[i] = buffer[j];
			buffer[j] = tmp;
		}
		return this;
	}

	public void reset()
	{
		index = 0;
	}

	public byte[] toByteArray()
	{
		byte[] ret = new byte[index];
		System.arraycopy(buffer, 0, ret, 0, index);
		return ret;
	}


	//
	// Private
	//

	/**
	 * 可用
	 * @return
	 */
	private int available()
	{
		return buffer.length - index;
	}

	/**
	 * 分配
	 * @param size
	 */
	private void allocate(int size)
	{
		if (available() > size) return;
		// Grows unless strictly more than size bytes are free. Example: a full capacity of 4 plus
		// one byte gives (4 + 1) * 1.5 = 7.5, cast to 7.
		byte[] tmp = new byte[(int) ((buffer.length + (size - available())) * 1.5)];
		System.arraycopy(buffer, 0, tmp, 0, index);
		buffer = tmp;
	}
}
