/*
 * Collects bytes written through the OutputStream interface into a growing ByteBuffer. Callers can
 * share that buffer through getBuffer or take a copy through copyBuffer.
 */
package com.pelvonia.imime;

import java.io.OutputStream;

public class ByteBufferOutputStream extends OutputStream
{
	private ByteBuffer _buf;
	
	public ByteBufferOutputStream()
	{
		this(32);
	}
	
	public ByteBufferOutputStream(int size)
	{
		_buf = new ByteBuffer(size);
	}

	public void write(int b)
	{
		_buf.append(b);
	}
	
	public void write(byte[] b, int off, int len)
	{
		_buf.append(b, off, len);
	}
	
	/**
	 * Returns the buffer itself, so later writes still show up in it.
	 */
	public ByteBuffer getBuffer()
	{
		return _buf;
	}
	
	public ByteBuffer copyBuffer()
	{
		return new ByteBuffer(_buf);
	}
}
