package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyDialogCallback {
	void onAccept(KeyEntry entry);
	void onCancel(KeyEntry entry);
}
