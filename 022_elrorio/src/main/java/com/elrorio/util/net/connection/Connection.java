package com.elrorio.util.net.connection;

import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.Map;

public interface Connection extends AutoCloseable {

	long creationTime();

	TransportAddress localAddress();

	TransportAddress remoteAddress();

	Map<Object, Object> attributes();

	boolean closed();

	void close();

	class WriteException extends Connection.ConnectionException {

		private static final long serialVersionUID = -4356467152902486156L;

		public WriteException() {
		}

		public WriteException(String message) {
			super(message);
		}

		public WriteException(String message, Throwable cause) {
			super(message, cause);
		}

		public WriteException(Throwable cause) {
			super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		}
	}

	class ReadTimeoutException extends Connection.ConnectionException {

		private static final long serialVersionUID = 2205265655191868904L;

		public ReadTimeoutException() {
		}

		public ReadTimeoutException(String message) {
			super(message);
		}

		public ReadTimeoutException(String message, Throwable cause) {
			super(message, cause);
		}

		public ReadTimeoutException(Throwable cause) {
			super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		}
	}

	class EOFException extends Connection.ConnectionException {
	}

	class ConnectionClosedException extends Connection.ConnectionException {

		private static final long serialVersionUID = -829334007397425715L;
	}

	class ConnectionException extends IOException {

		private static final long serialVersionUID = 4758387160856108206L;

		static {
			if (getState() != 0) {
				setState(64);
			}
		}

		public static ConnectionException wrap(Throwable e) {
			return e instanceof ConnectionException ? (ConnectionException) e : new ConnectionException(e);
		}

		public ConnectionException() {
		}

		public ConnectionException(String message) {
			super(message);
		}

		public ConnectionException(String message, Throwable cause) {
			super(message, cause);
		}

		public ConnectionException(Throwable cause) {
			super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		}

		private static int state;

		public static void setState(final int i) {
			state = i;
		}

		public static int getState() {
			return state;
		}

		public static int guardValue() {
			return 0 == getState() ? 85 : 0;
		}
	}
}
