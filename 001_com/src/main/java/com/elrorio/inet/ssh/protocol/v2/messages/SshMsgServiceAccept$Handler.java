package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message$HandlerBase;
import com.elrorio.util.flow.output.Sink;

public interface SshMsgServiceAccept$Handler extends Message$HandlerBase {
    void handle(SshMsgServiceAccept msg, Sink sink);
}
