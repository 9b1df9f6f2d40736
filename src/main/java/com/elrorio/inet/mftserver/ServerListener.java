package com.elrorio.inet.mftserver;

import com.elrorio.util.net.TransportAddress;

interface ServerListener
{
	void bindTo(ListenerRegistry registry);
	void start();
	void onError(Throwable target);
	void onConnect(String clientId, TransportAddress serverAddress);
	void onDisconnect(String clientId, TransportAddress serverAddress);
	String getName();
	String getDescription();
}
