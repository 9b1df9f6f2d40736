/*
 * A text stream factory for HTML streams. Each create builds a StreamDataHTML from nothing, from
 * bytes, from text or from bytes in a given encoding, then applies this factory's properties to
 * it.
 */
package com.pelvonia.asteria.flowlibrary2.stream;

public class StreamFactoryHTML extends StreamFactoryText
{
	StreamFactoryHTML()
	{
		super();
		// Set after super(), so this type is the one the factory keeps.
		_type = 4;
	}

	StreamFactoryHTML(StreamDataHTML stream)
	{
		super(stream);
		_type = 4;
	}

	public StreamDataObject create(byte[] bytes) throws StreamException
	{
		StreamDataHTML ret = new StreamDataHTML(bytes);
		super.setProperties(ret);
		return ret;
	}

	public StreamDataObject create() throws StreamException
	{
		StreamDataHTML ret = new StreamDataHTML();
		super.setProperties(ret);
		return ret;
	}

	public StreamDataObject create(String text) throws StreamException
	{
		StreamDataHTML ret = new StreamDataHTML(text);
		super.setProperties(ret);
		return ret;
	}

	public StreamDataObject create(byte[] bytes, String encoding)
		throws StreamException
	{
		StreamDataHTML ret = new StreamDataHTML(bytes, encoding);
		super.setProperties(ret);
		return ret;
	}
}
