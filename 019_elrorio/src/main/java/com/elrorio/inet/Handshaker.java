package com.elrorio.inet;

import com.elrorio.inet.codec.ExchangeRequest;
import com.elrorio.util.net.connection.SyncMessageConnection;

/**
 * Interface for handshake algorithms
 */
public interface Handshaker {
    /**
     * The handshake step of the algorithm
     *
     * @param connection the client's connection to the server
     * @param initializer the initializer received from the server
     * @param verificationService the service used to verify the host
     * @return the negotiation result
     * @throws Exception
     */

    KeyExchangeResult handshake(SyncMessageConnection<TransportMessage> connection, ExchangeRequest initializer, HostKeyVerificationService verificationService) throws Exception;
}
