package com.elrorio.inet.nntp;

import com.elrorio.util.ExceptionWrapper;

/**
 * The NntpException class represents an exception in the NNTP package.
 */
public class NntpException extends Exception implements ExceptionWrapper
{
	private Exception exception;

	/**
	 * Creates a new NntpException.
	 * @param message The NntpException message.
	 */
	public NntpException(String message)
	{
		super(message);
	}

	/**
	 * Creates a new NntpException.
	 * @param message The NntpException message.
	 * @param exception the underlying Exception.
	 */
	public NntpException(String message, Exception exception)
	{
		// The underlying exception is kept only in this field for getException; it is not passed
		// to the superclass as a cause.
		this(message);
		this.exception = exception;
	}

	/**
	 * Returns the underlying Exception, if any.
	 * @return the underlying Exception, if any.
	 */
	public Exception getException()
	{
		return exception;
	}
}
