package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageListener extends Handler2 {
    void handleMessage(GetFileInfoRequest message, MessageConnection<Message3> connection);
}
