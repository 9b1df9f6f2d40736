package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser extends WindowAdapter
{
	final FileTreeDialog owner;

	WindowCloser(final FileTreeDialog owner) {
		this.owner = owner;
	}

	public void windowClosing(final WindowEvent windowEvent) {
		this.owner.dispose();
	}
}
