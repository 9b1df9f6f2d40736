package com.elrorio.inet;

import com.elrorio.util.net.connection.Connection;

public interface DataSender {

	int write(byte[] data, int offset, int length, boolean isExtendedData) throws Connection.ConnectionException;

	void adjustWindow(long additionalWindow);

	void close();
}
