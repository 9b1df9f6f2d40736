package com.elrorio.inet.mftserver;

public interface ManagementListener {
	void handleStarted(ManagementEvent event);

	void handleStopped(ManagementEvent event);

	void handleFailed(ManagementEvent event);
}
