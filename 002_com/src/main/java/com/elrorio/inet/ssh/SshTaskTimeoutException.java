/*
 * Exception for an SshTask whose end-prompt wait ran out; the message gives that task's end-prompt
 * timeout in milliseconds.
 */
package com.elrorio.inet.ssh;

public class SshTaskTimeoutException extends SshException
{
	private transient SshTask task;

	public SshTaskTimeoutException(SshTask task)
	{
		super("Exceeded task timeout of " + task.getTimeout() +
			"ms waiting for end prompt.");
		this.task = task;
	}

	public SshTask getTask()
	{
		return task;
	}

}
