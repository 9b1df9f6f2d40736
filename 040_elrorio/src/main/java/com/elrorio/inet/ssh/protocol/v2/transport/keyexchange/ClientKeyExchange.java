/*
 * Contract for the client side of an SSH key exchange: one call runs the whole exchange over a
 * message connection and returns its result.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.util.net.connection.Connection2;

public interface ClientKeyExchange {

    KeyExchangeResult exchangeKeys(Connection2<Message> connection, ClientSession clientSession, HostKeyVerificationService keyVerificationService) throws Exception;

}
