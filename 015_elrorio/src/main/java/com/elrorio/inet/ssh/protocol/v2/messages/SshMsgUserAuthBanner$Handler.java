package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message$HandlerBase;
import com.elrorio.util.io.messaging.MessageHandler;

public interface SshMsgUserAuthBanner$Handler
        extends Message$HandlerBase {

    void handle(SshMsgUserAuthBanner req, MessageHandler<Message> mh);
}
