/*
 * Declares the single operation a client-side key exchange offers: run it over a message channel
 * and session, verifying host keys through the supplied service.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Channel;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;

public interface ClientKeyExchange {

	KeyExchangeResult exchangeKeys(Channel<Message> reader, ClientSession clientSession,
			HostKeyVerificationService hostKeyVerificationService) throws Exception;
}
