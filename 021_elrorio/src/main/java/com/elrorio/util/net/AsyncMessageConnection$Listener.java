/*
 * Callbacks through which an AsyncMessageConnection delivers message objects, errors and its close
 * event.
 */
package com.elrorio.util.net;

public interface AsyncMessageConnection$Listener {

	void onMessage(AsyncMessageConnection connection, Object message);

	void onError(AsyncMessageConnection connection, ConnectionException error);

	void onConnectionClosed(AsyncMessageConnection connection);

}
