package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class IconToggleListener implements ActionListener {
	int clickCount = 0;

	TriangleIcon onIcon = new TriangleIcon(0);

	TriangleIcon offIcon = new TriangleIcon(1);

	public void actionPerformed(ActionEvent evt) {
		JButton imageButton = (JButton) evt.getSource();
		clickCount++;
		if ((clickCount % 2) == 0) {
			imageButton.setIcon(onIcon);
			if (!FtpBrowser.debugMode)
				return;
		}
		imageButton.setIcon(offIcon);
	}
}
