package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface PgpKeyCallback {
	void onNameAccepted(String name);
	void onNameRejected(String name);
	void onCancelled();
}
