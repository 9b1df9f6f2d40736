package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.event.EventHandler;

public interface TagDeleteEventHandler extends EventHandler {

	public void handleDelete(TagDeleteMsg request);
}
