/*
 * Base for builders that own one element and pass nested elements to sub-builders picked by a
 * BuilderFinder. Until started, only a start event matching this builder's name, ignoring case, is
 * taken. After that, each nested start goes to a sub-builder found on demand, and text and end
 * events follow it until it reports completion; its result then goes to processSubBuilderResult
 * and it is dropped. An end event with no active sub-builder ends this builder.
 */
package com.elrorio.util.serialization.xml.sax;

import com.elrorio.util.Assert;

import java.util.Map;

public abstract class CompoundBuilder implements Builder
{

	protected final String name;
	protected final BuilderFinder finder;
	/**
	 * Set by this builder's own start event and cleared by an end event with no sub-builder; text
	 * and end events are ignored while false.
	 */
	protected boolean started;
	protected Builder subBuilder;

	protected CompoundBuilder(String name, BuilderFinder finder) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(finder);
		this.finder = finder;
	}

	public String getName() {
		return name;
	}

	public void dataStart(String element, Map attributes)
		throws InvalidDataException
	{
		if(!started && isHighLevelEvent(element, attributes))
		{
			processDataStart(attributes);
			started = true;
		} else
		if(started)
		{
			setupSubBuilder(element, attributes);
			// The start event that created the sub-builder is forwarded to it too, so it sees its
			// own opening element.
			subBuilder.dataStart(element, attributes);
		}
	}

	public void data(String data)
		throws InvalidDataException
	{
		if(!started)
			return;
		if(subBuilder == null)
			processData(data);
		else
		subBuilder.data(data);
	}

	public void dataEnd(String element)
		throws InvalidDataException
	{
		if(!started)
			return;
		if(subBuilder != null)
		{
			subBuilder.dataEnd(element);
			if(subBuilder.isCompleted())
			{
				processSubBuilderResult(subBuilder.getResult());
				subBuilder = null;
			}
		} else
		{
			processDataEnd();
			started = false;
		}
	}

	protected boolean isHighLevelEvent(String element, Map map)
	{
		return element.equalsIgnoreCase(name) && subBuilder == null;
	}

	protected abstract void processDataStart(Map map)
		throws InvalidDataException;

	protected abstract void processData(String s)
		throws InvalidDataException;

	protected abstract void processDataEnd()
		throws InvalidDataException;

	protected abstract void processSubBuilderResult(Object obj);

	protected void setupSubBuilder(String element, Map map)
		throws InvalidDataException
	{
		if(subBuilder != null)
			return;
		try
		{
			subBuilder = finder.find(element, map);
		}
		catch(BuilderFinder.FindException e)
		{
			throw new InvalidDataException((new StringBuffer()).append("Unsupported sax name: ").append(element).toString(), e);
		}
	}
}
