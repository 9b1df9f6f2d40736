package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class RightClickListener extends MouseAdapter {

	final LogPanel logPanel;

	RightClickListener(LogPanel s) {
		logPanel = s;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			logPanel.transferQueue.showPopupMenu(e);
		}
	}
}
