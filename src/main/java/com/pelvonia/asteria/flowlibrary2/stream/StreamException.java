/*
 * A FlowException for stream errors. Its message is looked up by numeric code in the shared
 * ExecuteInfo message table and filled with up to three arguments.
 */
package com.pelvonia.asteria.flowlibrary2.stream;

import com.pelvonia.asteria.flowengine2.resource.ExecuteInfo;
import com.pelvonia.asteria.flowengine2.resource.MessageFormat;
import com.pelvonia.asteria.flowlibrary2.FlowException;

public class StreamException extends FlowException
{
	private static final MessageFormat mf = ExecuteInfo.getInstance();

	public StreamException(int code)
	{
		super(mf.getMessage(code));
	}

	public StreamException(int code, Object o1)
	{
		super(mf.getMessage(code, o1));
	}

	public StreamException(int code, Object o1, Object o2)
	{
		super(mf.getMessage(code, o1, o2));
	}

	public StreamException(int code, Object o1, Object o2, Object o3)
	{
		super(mf.getMessage(code, o1, o2, o3));
	}

	public StreamException(int code, Exception e)
	{
		// Uses the cause's message as the argument, or its toString when the message is null, and
		// keeps the cause.
		super(mf.getMessage(code, e.getMessage() == null ? e.toString() : e.getMessage()));
		setOriginalException(e);
	}

	public StreamException(Exception e)
	{
		super(e);
	}
}
