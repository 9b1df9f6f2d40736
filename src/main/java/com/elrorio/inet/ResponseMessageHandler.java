package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResponseMessageHandler extends Extension{

    void handle(ResponseMessage message, MessageConnection<MessageHandler3> connection);
}
