package com.elrorio.util.net;

public interface AsyncRawConnection extends Connection {
	void start(Listener listener) throws ConnectionException;

	void stop();

	void write(byte[] b, int off, int len) throws ConnectionException;

	void write(byte b) throws ConnectionException;

	void flush() throws ConnectionException;

	class NullListener implements Listener {

		public void onData(AsyncRawConnection connection, byte[] buffer, int start, int length) {
		}

		public void onError(AsyncRawConnection connection, Throwable e) {
		}

		public void onConnectionClosed(AsyncRawConnection connection) {
		}

		public void onIdle(AsyncRawConnection connection) {
		}
	}

	interface Listener {

		void onData(AsyncRawConnection connection, byte[] buffer, int start, int length);

		void onError(AsyncRawConnection connection, Throwable e);

		void onConnectionClosed(AsyncRawConnection connection);

		void onIdle(AsyncRawConnection connection);
	}
}
