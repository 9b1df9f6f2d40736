package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface AbortHandler extends Handler2 {
    void handle(CloseRequest message, MessageConnection<Message3> connection);
}
