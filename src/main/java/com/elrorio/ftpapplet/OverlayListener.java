package com.elrorio.ftpapplet;

public interface OverlayListener {

	void onStateChanged(BusyOverlay source);
}
