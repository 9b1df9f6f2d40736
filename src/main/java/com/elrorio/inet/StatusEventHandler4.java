package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Classes that implement this interface 
 * can be registered as event handlers for StatusEvent
 * notifications.
 */
public interface StatusEventHandler4 extends EventHandler
{
	void handleEvent(StatusEvent event);
}
