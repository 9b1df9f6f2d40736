package com.pelvonia.asteria.flowlibrary2.stream;

import com.pelvonia.imime.Part;

/**
 * A binary stream factory for MIME streams, built from bytes or a Part with an optional MIME type,
 * with this factory's properties applied. Unlike the binary factory, create with no arguments
 * makes an empty MIME stream and ignores the factory output stream.
 */
public class StreamFactoryMIME extends StreamFactoryBinary
{
	StreamFactoryMIME()
	{
		_type = 128;
	}

	StreamFactoryMIME(StreamDataMIME stream)
	{
		_type = 128;
	}

	@Override
	public StreamDataObject create(byte[] bytes) throws StreamException
	{
		StreamDataObject ret = new StreamDataMIME(bytes);
		setProperties(ret);
		return ret;
	}

	@Override
	public StreamDataObject create() throws StreamException
	{
		StreamDataObject ret = new StreamDataMIME();
		setProperties(ret);
		return ret;
	}

	public StreamDataMIME create(byte[] bytes, StreamDataMIME.Type type) throws StreamException
	{
		StreamDataMIME ret = new StreamDataMIME(bytes, type);
		setProperties(ret);
		return ret;
	}

	public StreamDataMIME create(Part part) throws StreamException
	{
		StreamDataMIME ret = new StreamDataMIME(part);
		setProperties(ret);
		return ret;
	}

	public StreamDataMIME create(Part part, StreamDataMIME.Type type)
		throws StreamException
	{
		StreamDataMIME ret = new StreamDataMIME(part, type);
		setProperties(ret);
		return ret;
	}

	@Override
	public StreamDataObject createEmptyStream() throws StreamException
	{
		// A header block declaring zero content length, followed by the blank line that ends the
		// headers.
		return create("Content-Length: 0\r\n\r\n".getBytes());
	}
}
