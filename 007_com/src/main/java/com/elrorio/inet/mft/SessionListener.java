package com.elrorio.inet.mft;

import com.elrorio.inet.ClientRequest;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.Message2;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * Creates and handles parts of MFT connection lifecycle and intermediate
 * messages.
 *
 * <p>
 * In particular, it should handle connection and login parts.
 * </p>
 */
@SuppressWarnings({"JavaDoc"})
public interface SessionListener {

    void onOpen(MftSession session, MessageConnection<Message2> connection);

    void sendLogin(MftSession session, MessageConnection<Message2> connection);

    void onLogin(MftSession session, MessageConnection<Message2> connection, ClientRequest request);

    void onIdle(MftSession session, MessageConnection<Message2> connection);

    void onData(MftSession session, MessageConnection<Message2> connection, DataMessage data);

}
