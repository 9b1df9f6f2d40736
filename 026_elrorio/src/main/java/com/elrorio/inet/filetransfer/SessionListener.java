package com.elrorio.inet.filetransfer;

import com.elrorio.inet.Message;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionHandshake;
import com.elrorio.util.net.connection.MessageConnection;

public interface SessionListener {

    void onConnected(ProtocolSession session, MessageConnection<Message> connection);

    void onOpen(ProtocolSession session, MessageConnection<Message> connection);

    void onResponse(ProtocolSession session, MessageConnection<Message> connection, SessionHandshake message);

    void onClose(ProtocolSession session, MessageConnection<Message> connection);

    void onEvent(ProtocolSession session, MessageConnection<Message> connection, SessionEvent message);
}
