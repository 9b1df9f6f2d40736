/*
 * Callbacks that receive byte ranges, errors and the close event from an AsyncRawConnection.
 */
package com.elrorio.util.net;

public interface AsyncRawConnection$Listener {

	void onData(AsyncRawConnection connection, byte[] data, int offset, int length);

	void onError(AsyncRawConnection connection, ConnectionException error);

	void onConnectionClosed(AsyncRawConnection connection);

}
