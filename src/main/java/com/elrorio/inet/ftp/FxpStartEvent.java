/*
 * Event object that holds a source, a destination and a file name, fixed at construction and
 * exposed only through read-only getters.
 */
package com.elrorio.inet.ftp;

import java.util.EventObject;

public class FxpStartEvent extends EventObject{

	private Object src;
	private Object destination;
	private String filename;

	public FxpStartEvent(Object src, Object destination, String filename)
	{
		super(src);
		this.src = src;
		this.destination = destination;
		this.filename = filename;
	}

	/**
	 * Overrides the inherited getter but returns the same object the constructor passed to the
	 * superclass.
	 */
	public Object getSource()
	{
		return src;
	}

	public Object getDestination()
	{
		return destination;
	}

	public String getFilename()
	{
		return filename;
	}
}
