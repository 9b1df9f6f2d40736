/*
 * Event carrying the task that has ended, along with the object that raised the event.
 */
package com.elrorio.inet.ssh;

import java.util.EventObject;

public class SshTaskEndEvent extends EventObject
{
	/* Task that has ended. */
	private SshTask task = null;

	public SshTaskEndEvent(Object source, SshTask task)
	{
		super(source);
		this.task = task;
	}

	public SshTask getTask()
	{
		return task;
	}
}
