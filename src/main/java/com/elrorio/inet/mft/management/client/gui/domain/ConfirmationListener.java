package com.elrorio.inet.mft.management.client.gui.domain;

public interface ConfirmationListener {
	
	void onConfirmed(ConfirmationDialog2 source, String domainName);
	
	void onCancelled(ConfirmationDialog2 source);
	
}
