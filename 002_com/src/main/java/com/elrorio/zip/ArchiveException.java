package com.elrorio.zip;

import com.elrorio.util.ExceptionWrapper;

/**
 * The class <code>ArchiveException</code> wraps an exception thrown during 
 * compression and decompression operations performed by <code>Archive</code>.
 * Archive exception may contain other exception.
 * 
 */
public class ArchiveException extends Exception implements ExceptionWrapper {
	
	/**
	 * Held in its own field rather than passed to the superclass as the cause, so getException()
	 * returns it. It stays null for the message-only constructor.
	 */
	protected Exception exception;

	/**
	 * Creates instance of ArchiveException.  
	 * @param message The detail message string of the ArchiveException.
	 */
	public ArchiveException(String message)
	{
		super(message);
	}
	/**
	 * Creates instance of ArchiveException.
	 * @param message The detail message string of the ArchiveException.
	 * @param exception The exception wrapped by the ArchiveException. 
	 */
	public ArchiveException(String message, Exception exception)
	{
		this(message);
		this.exception = exception;
	}
	public Exception getException()
	{
		return exception;
	}
}
