package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyManagerException6 extends Exception {
	
	private KeyManagerException6() {
	}
	
	KeyManagerException6(KeyManagerStub stub) {
        this();
	}
	
}
