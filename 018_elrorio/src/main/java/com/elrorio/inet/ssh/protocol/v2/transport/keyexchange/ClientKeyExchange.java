package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.MessageChannel;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;

public interface ClientKeyExchange {

    KeyExchangeResult exchangeKeys(MessageChannel<Message> channel, ClientSession session, HostKeyVerificationService hostKeyVerificationService) throws Exception;
}
