package com.elrorio.inet.mft.subsystems;

public interface SubsystemListener2 {
	/**
     * Handle a message.
     *
     * @param event   the event to handle
     * @param message what message
     */
	public void handleWithMessage(SubsystemEvent event, String message);
	
    public void handle(SubsystemEvent event);
}
