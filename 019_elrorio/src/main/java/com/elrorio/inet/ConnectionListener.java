package com.elrorio.inet;

public interface ConnectionListener {

	void onData(BufferedMessageConnection connection, byte[] data);

	void onEof(BufferedMessageConnection connection);

	void onClosed(BufferedMessageConnection connection);
}
