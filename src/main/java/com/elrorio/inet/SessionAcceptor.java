package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageCodecConnection;

/**
 * Session acceptor accepts a session on a connection, reporting to the provided callback.
 */
public interface SessionAcceptor {

    void accept(SessionCallback callback, MessageCodecConnection<Message4> connection);

}
