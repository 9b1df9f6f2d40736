package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.SyncRawConnectionAsyncRawBase;

class AsyncConnectionListener extends SyncRawConnectionAsyncRawBase {

    final ConnectionHandler handler;

    AsyncConnectionListener(ConnectionHandler handler, AsyncRawConnection callHandler) {
        super(callHandler);
        this.handler = handler;
    }

    @Override
    public void onEof(AsyncRawConnection connection) {
        super.onEof(connection);
        handler.eof();
        connection.close();
    }

    @Override
    public void onError(AsyncRawConnection connection, Throwable exception) {
        super.onError(connection, exception);
        handler.handleError(exception);
        connection.close();
    }

    @Override
    public void onClosed(AsyncRawConnection connection) {
        super.onClosed(connection);
        handler.notifyClosed();
        handler.release();
    }

    @Override
    public void onIdle(AsyncRawConnection connection) {
        super.onIdle(connection);
        handler.notifyIdle();
    }
}
