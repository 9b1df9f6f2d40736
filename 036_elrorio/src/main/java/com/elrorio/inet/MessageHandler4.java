package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler4 extends Handler2 {

    void handle(StatusMessage statusMessage, MessageConnection<Message3> connection);
}
