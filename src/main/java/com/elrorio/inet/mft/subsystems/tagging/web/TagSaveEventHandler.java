package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.event.EventHandler;

public interface TagSaveEventHandler extends EventHandler {

	public void handleSave(TagSaveMsg request);
}
