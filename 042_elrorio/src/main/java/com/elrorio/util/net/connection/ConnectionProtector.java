package com.elrorio.util.net.connection;

import java.io.IOException;

public interface ConnectionProtector {

	ConnectionProtector NULL = new ConnectionProtector() {

		@Override
		public void protect(Connection connection) {
			//no-op
		}

		@Override
		public void unprotect(Connection connection) {
			//no-op
		}
	};

	void protect(Connection connection) throws OperationException;

	void unprotect(Connection connection);

	class OperationException extends IOException {

		public static OperationException wrap(Throwable e) {
			return e instanceof OperationException ? (OperationException) e : new OperationException(e);
		}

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
			super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		}
	}
}
