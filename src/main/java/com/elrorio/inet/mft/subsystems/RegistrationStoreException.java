package com.elrorio.inet.mft.subsystems;

public class RegistrationStoreException extends Exception {

	public RegistrationStoreException() {
		super();
	}

	public RegistrationStoreException(String string) {
		super(string);
	}

	public RegistrationStoreException(String string, Throwable cause){
		super(string, cause);
	}

	public RegistrationStoreException(Throwable cause) {
		super(cause);
	}
	public static int instanceCount = 0;
}
