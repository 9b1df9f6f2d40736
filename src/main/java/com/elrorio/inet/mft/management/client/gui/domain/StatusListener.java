package com.elrorio.inet.mft.management.client.gui.domain;

public interface StatusListener {
	
	void onStarted(DeleteDomainTask task);
	
	void onStopped(DeleteDomainTask task);
	
}
