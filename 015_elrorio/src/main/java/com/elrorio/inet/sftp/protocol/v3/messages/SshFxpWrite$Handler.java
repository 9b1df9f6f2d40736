package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.Message$HandlerBase;
import com.elrorio.util.message.handler.MessageHandler;

public interface SshFxpWrite$Handler extends Message$HandlerBase {

    void handle(SshFxpWrite sshFxpWrite, MessageHandler<Message> messageHandler);
}
