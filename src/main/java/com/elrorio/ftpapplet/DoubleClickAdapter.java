package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter {
	final FileTreeDialog dialog;
	DoubleClickAdapter(FileTreeDialog filetreedialog) {
		this.dialog = filetreedialog;
	}
	public void mouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2)
			dialog.handleEvent(evt);
	}
}
