package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.util.net.TransportAddress;

/**
 * Interface for creating new {@link UserSession} instances for a given connection.
 *
 */
public interface SessionFactory {

    /**
     * Creates a new {@link UserSession} instance.
     *
     * @param localAddr the local host address of connection
     * @param remoteAddr the remote host address of connection
     * @param protocol the protocol of connection
     *
     * @return the newly created {@code UserSession} instance
     */
    UserSession createSession(TransportAddress localAddr, TransportAddress remoteAddr, Protocol protocol) throws Exception;
}
