package com.elrorio.inet.mft.subsystems.audit;

public class AuditFailureException extends Exception {
	public AuditFailureException() {
	}

	public AuditFailureException(String s) {
		super(s);
	}

	public AuditFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	public AuditFailureException(Throwable cause) {
		super(cause);
	}
}
