package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyManagerListener {

	void onConfirm(KeyManagerDialog dialog);

	void onCancel(KeyManagerDialog dialog);

}
