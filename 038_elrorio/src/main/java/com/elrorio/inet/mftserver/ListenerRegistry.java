package com.elrorio.inet.mftserver;

public interface ListenerRegistry
{
	void addListener(ServerListener listener);
	
	void removeListener(ServerListener listener);
	
	void notifyListener(ServerListener listener);
}
