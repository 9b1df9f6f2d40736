package com.elrorio.inet;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface MessageChannel {

	InetSocketAddress getAddress();

	void write(AddressedMessage message) throws IOException;

	AddressedMessage read() throws IOException;

	void close();
}
