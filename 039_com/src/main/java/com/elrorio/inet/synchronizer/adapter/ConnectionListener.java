package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.SyncRawConnectionAsyncRawBase;

class ConnectionListener extends SyncRawConnectionAsyncRawBase {

    final RemoteStore remoteStore;

    ConnectionListener(RemoteStore remoteStore, AsyncRawConnection connection) {
        super(connection);
        this.remoteStore = remoteStore;
    }

    @Override
    public void onEof(AsyncRawConnection source) {
        super.onEof(source);
        remoteStore.handleEof();
        source.close();
    }

    @Override
    public void onError(AsyncRawConnection source, Throwable error) {
        super.onError(source, error);
        remoteStore.onError(error);
        source.close();
    }

    @Override
    public void onClosed(AsyncRawConnection source) {
        super.onClosed(source);
        remoteStore.handleClosed();
        remoteStore.finishClose();
    }

    @Override
    public void onIdle(AsyncRawConnection source) {
        super.onIdle(source);
        remoteStore.handleIdle();
    }

}
