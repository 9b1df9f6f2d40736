/*
 * Event carrying the task that has started running, along with the object that raised it.
 */
package com.elrorio.inet.ssh;

import java.util.EventObject;

public class SshTaskStartEvent extends EventObject
{
	/* Task that started. */
	private SshTask task = null;

	public SshTaskStartEvent(Object source, SshTask task)
	{
		super(source);
		this.task = task;
	}

	public SshTask getTask()
	{
		return task;
	}
}
