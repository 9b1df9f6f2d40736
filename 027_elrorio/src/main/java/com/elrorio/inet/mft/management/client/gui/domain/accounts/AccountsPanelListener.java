package com.elrorio.inet.mft.management.client.gui.domain.accounts;

public 
interface AccountsPanelListener {
	void onAccept(AccountDetailsDialog panel);
	void onCancel(AccountDetailsDialog panel);
}
