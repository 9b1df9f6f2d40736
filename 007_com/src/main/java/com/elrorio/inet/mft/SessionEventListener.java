package com.elrorio.inet.mft;

import com.elrorio.inet.DataExchangeEnd;
import com.elrorio.inet.DataExchangeListener;
import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.Message2;
import com.elrorio.util.net.connection.MessageConnection;

class SessionEventListener implements DataExchangeListener {

    final MftSession session;

    SessionEventListener(MftSession session) {
        this.session = session;
    }

    public void onOpen(MessageConnection<Message2> connection) {
        // do nothing
    }

    @Override
    public void onSessionEnd(DataExchangeEnd dataExchangeEnd, MessageConnection<Message2> connection) {
        session.close(connection);
        if (!ErrorCode2.normalSessionTermination(dataExchangeEnd.code)) {
            session.listener.onData(session, connection, dataExchangeEnd);
        }
    }
}
