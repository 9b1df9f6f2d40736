package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message$HandlerBase;
import com.elrorio.util.callback.handler.MessageHandler;

public interface SshMsgChannelWindowAdjust$Handler extends Message$HandlerBase {
   void handle(SshMsgChannelWindowAdjust message, MessageHandler<Message> messageHandler);
}
