package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter {

	final ConnectionSettingsDialog dialog;

	WindowClosingAdapter(ConnectionSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent event) {
		dialog.onWindowClosing();
	}
}
