package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message$HandlerBase;
import com.elrorio.util.flow.output.Sink;

public interface SshMsgNewKeys$Handler extends Message$HandlerBase {
    void handle(SshMsgNewKeys msg, Sink<Message> sink);
}
