package com.elrorio.inet.ssh;

import java.util.EventObject;

/**
 * Event class for when tasks fail during execution.
 *
 */
public class SshTaskFailedEvent extends EventObject
{
	/* Task that has failed. */
	private SshTask   task      = null;
	/* Task failure exception. */
	private Exception exception = null;

	/**
	 * Carries the failed task and the exception that caused the failure, such as an error while
	 * writing its command.
	 */
	public SshTaskFailedEvent(Object source, SshTask task, Exception exception)
	{
		super(source);
		this.task = task;
		this.exception = exception;
	}

	public SshTask getTask()
	{
		return task;
	}

	/**
	 * Retreives exception thrown when task failed.
	 */
	public Exception getException()
	{
		return exception;
	}
}
