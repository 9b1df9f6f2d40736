package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.Lifecycle;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;

public interface ProxyOutbound extends Lifecycle<ProxyOutboundListener> {

	TransportAddress getLocalAddress();

	TransportAddress getRemoteAddress();

	void write(byte[] data, int start, int length) throws IOException;
}
