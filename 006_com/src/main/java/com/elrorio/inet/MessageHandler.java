package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler extends ConnectionListener {
    void onMessage(RequestRecord request, MessageConnection<Message4> connection);
}
