package com.elrorio.inet.mftserver.operation.authentication;

public class DetailedOperationException extends AuthenticationService.OperationException {

	public final String message;

	public DetailedOperationException(String message) {
		this.message = message;
	}

}
