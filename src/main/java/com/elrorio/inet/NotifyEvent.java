package com.elrorio.inet;

import java.util.EventObject;

/*
 *       Notification event
 */

public class NotifyEvent
	extends EventObject
{
	/*
	 *       Creates a new instance of NotifyEvent
	 */
	public NotifyEvent(Object source)
	{
		super(source);
	}
}
