package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageCodecConnection;

public interface AuthInitiator {

    void begin(AuthStateHandler handler, MessageCodecConnection<Message5> connection);
}
