package com.elrorio.util.net;

public interface ConnectionProtector {

	<C> C protect(Connection connection) throws OperationException;

	<C> C unprotect(Connection connection) throws OperationException;

	class NullProtector implements ConnectionProtector {

		public <C> C protect(Connection connection) throws OperationException {
			return (C) connection;
		}

		public <C> C unprotect(Connection connection) throws OperationException {
			return (C) connection;
		}
	}

	class OperationException extends Exception {

		public static OperationException operationException(Throwable e) {
			return e instanceof OperationException ? (OperationException) e : new OperationException(e);
		}

		public OperationException() {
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
