package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler2 extends Handler2 {

    void handle(FileRequest message, MessageConnection<Message3> connection);
}
