package com.pelvonia.asteria.flowlibrary2.stream;

import com.pelvonia.asteria.flowengine2.compile.CompileException;
import com.pelvonia.asteria.util.xml.DOMUtil;
import com.pelvonia.asteria.util.xml.ProcessorException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Makes parameter-list streams bound to this factory's field definition. It also holds an output
 * format, set by the OutputFormat property or copied from a stream. doSetProperties passes that
 * format to every stream setProperties handles, and it counts in factory equality.
 */
public class StreamFactoryParameterList extends StreamFactory
{
	// 1 = XML, 2 = JSON
	private int _format = 1;

	StreamFactoryParameterList()
	{
		_type = 8;
	}

	StreamFactoryParameterList(StreamDataParameterList stream)
	{
		_type = 8;
		_format = stream.getOutputFormat();
		setFieldDefinition(stream.getFieldDefinition());
	}

	public StreamDataObject create(byte[] bytes) throws StreamException
	{
		// Input is always parsed as XML, whatever the output format. An I/O failure and a parse
		// failure both become the same StreamException code.
		DOMUtil dom = DOMUtil.newInstance();
		try {
			Document doc = dom.parse(new ByteArrayInputStream(bytes));
			StreamDataParameterList ret =
				new StreamDataParameterList(getFieldDefinition(), doc);
			setProperties(ret);
			return ret;
		} catch (IOException e) {
			throw new StreamException(2078);
		} catch (ProcessorException e) {
			throw new StreamException(2078);
		}
	}

	public StreamDataParameterList create() throws StreamException
	{
		StreamDataParameterList ret =
			new StreamDataParameterList(getFieldDefinition());
		setProperties(ret);
		return ret;
	}

	@Override
	public StreamDataObject createEmptyStream() throws StreamException
	{
		// Uses a new flat field definition and skips setProperties, so this factory's field
		// definition and format are not applied.
		return new StreamDataParameterList(new FlatFieldDefinition());
	}

	protected void doSetProperties(StreamDataObject stream, boolean isSetFieldDef)
		throws StreamException
	{
		super.doSetProperties(stream, isSetFieldDef);

		StreamDataParameterList pl = (StreamDataParameterList)stream;
		pl.setOutputFormat(_format);
	}

	public void addProperty(String name, String value) throws CompileException
	{
		if (name.equals("OutputFormat")) {
			// Matching is exact, so "json" is rejected with the property name and the value.
			if ("JSON".equals(value)) {
				_format = 2;
			} else if ("XML".equals(value)) {
				_format = 1;
			} else {
				throw new CompileException(
					1006,
					name,
					value);
			}
		} else {
			super.addProperty(name, value);
		}
	}

	@Override
	protected boolean doEquals(StreamFactory sf)
	{
		// The cast expects sf to be a parameter-list factory.
		StreamFactoryParameterList sf2 = (StreamFactoryParameterList)sf;
		return super.doEquals(sf) && _format == sf2._format;
	}
}
