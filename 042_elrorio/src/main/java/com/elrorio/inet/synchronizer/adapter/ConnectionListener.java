package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.SyncRawConnectionAsyncRawBase;

class ConnectionListener extends SyncRawConnectionAsyncRawBase {

    final ExecutorSession session;

    ConnectionListener(ExecutorSession session, AsyncRawConnection connection) {
        super(connection);

        this.session = session;
    }

    @Override
    public void onEof(AsyncRawConnection c) {
        super.onEof(c);
        session.handleEof();
        c.close();
    }

    @Override
    public void onError(AsyncRawConnection c, Throwable t) {
        super.onError(c, t);
        session.handleError(t);
        c.close();
    }

    @Override
    public void onClosed(AsyncRawConnection c) {
        super.onClosed(c);
        session.handleClosed();
        session.notifyClosed();
    }

    @Override
    public void onIdle(AsyncRawConnection connection) {
        super.onIdle(connection);
        session.handleIdle();
    }

}
