package com.elrorio.inet;

import com.elrorio.util.net.connection.Connection;

public interface ChannelIo {
	int writeChunk(byte[] data, int offset, int length, boolean stderr) throws Connection.ConnectionException;

	void onWindowAdjust(long bytes);

	void close();
}
