package com.elrorio.inet.mft;

class ServiceException extends Exception {

	private ServiceException() {
		super();
	}
}
