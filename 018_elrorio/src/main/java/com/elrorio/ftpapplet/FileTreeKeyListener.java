package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FileTreeKeyListener extends KeyAdapter {
	FileTreeKeyListener (DirectoryBrowserDialog owner) {
		super();
		this.outer = owner;
	}

	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			outer.onEvent(e);
		}
	}
	final DirectoryBrowserDialog outer;
}
