package com.elrorio.inet.mft.subsystems.audit;

public class AuditException extends Exception {

	public static int abortFlag;
	
	public AuditException() {
	}

	public AuditException(String s) {
		super(s);
	}

	public AuditException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public AuditException(Throwable throwable) {
		super(throwable);
	}
}
