package com.elrorio.inet;

public interface SessionProvider {
	
	TimedQueue open() throws ProtocolException2;

}
