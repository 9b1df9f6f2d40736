package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message$HandlerBase;
import com.elrorio.util.flow.output.Sink;

public interface SshMsgUnimplemented$Handler extends Message$HandlerBase {
    void handle(SshMsgUnimplemented msg, Sink<Message> sink);
}
