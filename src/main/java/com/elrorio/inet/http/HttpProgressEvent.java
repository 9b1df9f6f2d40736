package com.elrorio.inet.http;

import java.util.EventObject;

public class HttpProgressEvent extends EventObject
{
	public static final int MODE_DOWNLOAD = 0;
	public static final int MODE_UPLOAD = 1;

	private String url;
	private long bytes;
	private int mode = MODE_DOWNLOAD;

	/**
	Constructs a new EventObject from the given Object.

	@param source Source object of this event
	*/
	public HttpProgressEvent(Object source, String url, long bytes, int mode)
	{
		super(source);
		this.url = url;
		this.bytes = bytes;
		this.mode = mode;
	}

	public String getURL()
	{
		return url;
	}

	public long getBytes()
	{
		return bytes;
	}

	public int getMode()
	{
		return mode;
	}
}
