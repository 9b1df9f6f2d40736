package com.elrorio.inet.mft.subsystems.gui;

public interface ServiceUpdateListener {

	void completed(ServiceUpdateTask task);

	void cancelled(ServiceUpdateTask task);

}
