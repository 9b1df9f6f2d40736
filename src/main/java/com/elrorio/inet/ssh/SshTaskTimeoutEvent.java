/*
 * Event carrying the task whose timeout ran out, along with the object that raised the event.
 */
package com.elrorio.inet.ssh;

import java.util.EventObject;

public class SshTaskTimeoutEvent extends EventObject
{
	/* Task that has timed out. */
	private SshTask task = null;

	public SshTaskTimeoutEvent(Object source, SshTask task)
	{
		super(source);
		this.task = task;
	}

	public SshTask getTask()
	{
		return task;
	}
}
