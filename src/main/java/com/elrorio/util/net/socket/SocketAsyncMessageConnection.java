package com.elrorio.util.net.socket;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketAsyncMessageConnection<M> extends AsyncMessageConnectionSyncRawBase<M> implements SocketConnection {
    
    public SocketAsyncMessageConnection(SocketRawConnection base, DataCodec<M> codec, ExecutorService executorService) {
        super(base, codec, executorService);
    }
    
    @Override
    public Socket socket() {
        SocketRawConnection base = (SocketRawConnection) base();
        return base.socket();
    }

    @Override
    public SSLSocket protect(SSLSocketFactory factory) throws IOException {
        SocketRawConnection base = (SocketRawConnection) base();
        return base.protect(factory);
    }

    @Override
    public void unprotect(boolean close) throws IOException {
        SocketRawConnection base = (SocketRawConnection) base();
        base.unprotect(close);
    }
}
