package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message$HandlerBase;
import com.elrorio.util.io.messaging.MessageHandler;

public interface SshMsgServiceRequest$Handler
        extends Message$HandlerBase {

    void handle(SshMsgServiceRequest req, MessageHandler<Message> mh);
}
