package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FileTreeClickListener extends MouseAdapter {

	FileTreeClickListener(DirectoryBrowserDialog owner) {

		this.outer = owner;
	}

	public void mouseClicked(MouseEvent e) {

		if (e.getClickCount() == 2) {
			outer.onEvent(e);
		}
	}

	final DirectoryBrowserDialog outer;

}
