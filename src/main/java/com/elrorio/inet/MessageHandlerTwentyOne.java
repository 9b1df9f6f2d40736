package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerTwentyOne extends MessageHandler2 {

    public void handle(NoticeMessage message, MessageConnection<Message2> connection);
}
