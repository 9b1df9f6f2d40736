package com.elrorio.util.net;

import javax.net.ssl.SSLContext;

public interface SslConnectionProtector<C extends Connection> {
	
	C protect(C base, SSLContext ctx, String[] protocols, String[] cipherSuites, boolean clientAuthRequired, boolean clientAuthNeeded) throws OperationException;
	C unprotect(C c) throws OperationException;
	
	public class OperationException extends Exception {

		public OperationException() {
			super();
		}

		public OperationException(String message) {
			super(message);
		}

		public OperationException(String message, Throwable cause) {
			super(message, cause);
		}

		public OperationException(Throwable cause) {
			super(cause);
		}
		

	}

}
