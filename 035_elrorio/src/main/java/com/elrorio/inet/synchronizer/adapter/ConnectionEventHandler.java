package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.SyncRawConnectionAsyncRawBase;

class ConnectionEventHandler extends SyncRawConnectionAsyncRawBase {

    final AgentConnection owner;

    ConnectionEventHandler(AgentConnection owner, AsyncRawConnection connection) {
        super(connection);
        this.owner = owner;
    }

    @Override
    public void onEof(AsyncRawConnection conn) {
        super.onEof(conn);
        owner.logStarted();
        conn.close();
    }

    @Override
    public void onError(AsyncRawConnection conn, Throwable error) {
        super.onError(conn, error);
        owner.logFailure(error);
        conn.close();
    }

    @Override
    public void onClosed(AsyncRawConnection conn) {
        super.onClosed(conn);
        owner.logConnected();
        owner.notifyStopped();
    }

    @Override
    public void onIdle(AsyncRawConnection conn) {
        super.onIdle(conn);
        owner.logDisconnected();
    }
}
