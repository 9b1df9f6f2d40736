/*
 * Creates an AgentFileService for each accepted Connection; creation may throw.
 */
package com.elrorio.inet.synchronizer.operation;

import com.elrorio.util.net.connection.Connection;

public interface SessionFactory {
    AgentFileService createSession(Connection connection) throws Exception;
}
