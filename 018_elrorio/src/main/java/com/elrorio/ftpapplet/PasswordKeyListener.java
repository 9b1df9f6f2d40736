package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordKeyListener extends KeyAdapter {

	private PasswordKeyListener(PasswordDialog owner) {

		this.outer = owner;
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			outer.cancelled = true;
			outer.username = new String(outer.passwordField.getPassword());
			outer.dispose();
		}
	}

	final PasswordDialog outer;

}
