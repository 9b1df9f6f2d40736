package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface TaskEventHandler extends EventHandler {

	public void onTaskEvent(DomainLimitQuery evt);
}
