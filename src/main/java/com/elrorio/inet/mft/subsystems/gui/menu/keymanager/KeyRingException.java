package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyRingException extends Exception {

	private KeyRingException() {	
	}
	
	KeyRingException(KeyManagerStub stub) {
        this();
	}
	
}
