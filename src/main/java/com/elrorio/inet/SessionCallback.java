package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageCodecConnection;

/**
 * Callback for session acceptors.
 */
public interface SessionCallback {

    /**
     * Called with the acceptor, its connection and the local and remote authentication messages.
     */
    void onHandshake(SessionAcceptor master, MessageCodecConnection<Message4> connection, AuthMessage localMessage,
            AuthMessage remoteMessage);

    void onMessage(Message4 message);

    void onReset();

}
