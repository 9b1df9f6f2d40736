package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyNameException extends Exception {
	private KeyNameException() { }
}
