/*
 * Adapts SAX callbacks to a single Builder: element starts, text and ends are forwarded, and any
 * exception from the builder is wrapped in SAXException, which ends the parse. Attribute names are
 * upper-cased into a plain map, which is what AttributeFinder's upper-cased lookups expect.
 */
package com.elrorio.util.serialization.xml.sax;

import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXBuilder extends DefaultHandler
{

	private final Builder builder;

	public SAXBuilder(Builder builder) {
		Assert.notNull(builder);
		this.builder = builder;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		try
		{
			builder.dataStart(localName, convertAttributes(attributes));
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

	public void characters(char buf[], int from, int to)
		throws SAXException
	{
		try
		{
			// The third argument is a character count both in SAX and in this String constructor,
			// so the slice matches what the parser reported.
			builder.data(new String(buf, from, to));
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

	public void endElement(String uri, String localName, String qName)
		throws SAXException
	{
		try
		{
			builder.dataEnd(localName);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

	public boolean isCompleted()
	{
		return builder.isCompleted();
	}

	public Object getResult()
	{
		return builder.getResult();
	}

	private Map convertAttributes(Attributes attributes)
	{
		Map map = new HashMap();
		int delta = attributes.getLength();
		for(int i = 0; i < delta; i++)
			map.put(attributes.getQName(i).toUpperCase(), attributes.getValue(i));

		return map;
	}
}
