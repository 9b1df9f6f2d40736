package com.elrorio.inet.gateway.operation;

import com.elrorio.util.net.connection.Connection;

public interface SessionFactory {

    AgentSession createSession(Connection transport) throws Exception;
}
