package com.elrorio.inet.udp;

import com.elrorio.inet.transfer.Session;
import com.elrorio.util.RemoteEndpoint;

public interface SessionFactory {

	Session createSession(RemoteEndpoint endpoint);

	Session createTimedSession(RemoteEndpoint endpoint);
}
