package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageCodecConnection;

public interface AuthStateHandler {

    void onStart(AuthInitiator initiator, MessageCodecConnection<Message5> connection, AuthRequest firstRequest, AuthRequest secondRequest);

    void onMessage(Message5 message);

    void onComplete();
}
