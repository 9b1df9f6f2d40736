package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.util.messaging.transport.MessageTransport;

public interface ClientKeyExchange {

    KeyExchangeResult exchangeKeys(MessageTransport<Message> transport, ClientSession cs, HostKeyVerificationService hkvs) throws Exception;

}
