package com.elrorio.inet.mft.subsystems.gui;

public interface DeleteMonitorCallback {
	public abstract void onCompleted(DeleteMonitorTask task);

	public abstract void onCancelled(DeleteMonitorTask task);
}
