package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface NotificationEventHandler extends EventHandler {
	public void handleNotification(StringArgumentEvent event);
}
