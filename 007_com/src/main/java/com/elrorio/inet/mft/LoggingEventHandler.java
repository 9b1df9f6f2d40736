package com.elrorio.inet.mft;

import com.elrorio.inet.DataExchangeEnd;
import com.elrorio.inet.EventMessage;
import com.elrorio.inet.EventReportListener;
import com.elrorio.inet.EventReported;
import com.elrorio.inet.Message2;
import com.elrorio.inet.NotificationMessage;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.util.net.connection.MessageConnection;

class LoggingEventHandler extends SessionEventListener implements EventReportListener {

    private final String sessionName;
    private final Message2 message;

    LoggingEventHandler(MftSession session, String sessionName, Message2 message) {
        super(session);
        this.sessionName = sessionName;
        this.message = message;
    }

    @Override
    public void onSessionEnd(DataExchangeEnd dataExchangeEnd, MessageConnection<Message2> connection) {
        session.folder.store(sessionName, message);
        session.close(connection);
    }

    @Override
    public void reportEvent(EventReported eventHasBeenReported, MessageConnection<Message2> connection) {
        int[] flags = MessageFolder.getXorKey();
        TransferSession mftSession = session.getSession(connection);

        if (message instanceof EventMessage) {
            EventMessage msg = (EventMessage) message;
            if (session.hostName.equals(msg.hostName)) {
                session.activityLog.logLocalEvent(session.toLoggerEvent(msg), connection.localAddress(), connection.remoteAddress(), mftSession.account.getLogin(), mftSession.clientVersion);
                if (flags == null) {
                    session.activityLog.logEvent(session.toLoggerEvent(msg), connection.localAddress(), connection.remoteAddress(), mftSession.account.getLogin(), mftSession.clientVersion);
                }
            } else {
                session.activityLog.logEvent(session.toLoggerEvent(msg), connection.localAddress(), connection.remoteAddress(), mftSession.account.getLogin(), mftSession.clientVersion);
            }
            if (flags != null) {
                session.successfullyEnd(connection);
                return;
            }
        }
        if (message instanceof NotificationMessage) {
            NotificationMessage msg = (NotificationMessage) message;
            if (session.hostName.equals(msg.hostName)) {
                session.activityLog.logLocalEvent(session.toLoggerEvent(msg), connection.localAddress(), connection.remoteAddress(), mftSession.account.getLogin(), mftSession.clientVersion);
                if (flags == null) {
                    session.activityLog.logEvent(session.toLoggerEvent(msg), connection.localAddress(), connection.remoteAddress(), mftSession.account.getLogin(), mftSession.clientVersion);
                }
            } else {
                session.activityLog.logEvent(session.toLoggerEvent(msg), connection.localAddress(), connection.remoteAddress(), mftSession.account.getLogin(), mftSession.clientVersion);
            }
        }
        session.successfullyEnd(connection);
    }
}
