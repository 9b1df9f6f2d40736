package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

public class KeystoreRequestException extends RuntimeException {

	final ViewHelper viewHelper;

	public KeystoreRequestException(ViewHelper viewHelper, Throwable cause) {
		super(cause);
		this.viewHelper = viewHelper;
	}

}
