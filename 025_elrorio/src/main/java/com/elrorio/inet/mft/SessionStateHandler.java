package com.elrorio.inet.mft;

import com.elrorio.inet.Message;
import com.elrorio.inet.SessionMessage;
import com.elrorio.inet.StatusMessage;
import com.elrorio.util.net.connection.MessageConnection;

public interface SessionStateHandler {

    void onOpen(Session session, MessageConnection<Message> connection);

    void startSession(Session session, MessageConnection<Message> connection);

    void onSessionReply(Session session, MessageConnection<Message> connection, SessionMessage receivedSessionReplyMessage);

    void onEnd(Session session, MessageConnection<Message> connection);

    void onMessage(Session session, MessageConnection<Message> connection, StatusMessage message);

}
