package com.elrorio.util.net;

public class SslConnectionProtector$OperationException extends Exception {
	public SslConnectionProtector$OperationException() {}

	public SslConnectionProtector$OperationException(String s) {
		super(s);
	}

	public SslConnectionProtector$OperationException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public SslConnectionProtector$OperationException(Throwable throwable) {
		super(throwable);
	}
}
