package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.Message;
import com.elrorio.inet.Message2;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.inet.gateway.operation.proxy.ProxyException;

import java.io.InputStream;
import java.io.OutputStream;

import static com.elrorio.util.Preconditions.checkNotNull;

class StreamPump implements Runnable {

    private final AdapterSession session;
    private final MessageConnection<Message> connection;
    private final String name;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final int transferBufferSize;
    private boolean proxyCloseFailed;
    private boolean closeFailed;
    
    StreamPump(
        AdapterSession session,
        MessageConnection<Message> connection,
        String name,
        InputStream inputStream,
        OutputStream outputStream,
        int buffer )
    {
        this.session = session;
        checkNotNull(connection);
        this.connection = connection;
        checkNotNull((Object) name);
        this.name = name;
        checkNotNull(inputStream);
        this.inputStream = inputStream;
        checkNotNull(outputStream);
        this.outputStream = outputStream;
        this.transferBufferSize = buffer;
    }
    
    @Override
    public void run() {
        try {
            StreamUtils.copy(
                inputStream, 
                outputStream, 
                transferBufferSize );
        }
        catch (Exception e) {
            session.handleError(e);
        }
        finally {
            finish();
        }
    }

    private void finish() {
        closeInput();
        int flag = Message2.flag();
        closeOutput();
        if (proxyCloseFailed) return;
        if (!closeFailed) {
            session.onStreamClosed(name, connection);
            if (flag == 0) return;
        }
        notifyStopped();
    }

    private void closeInput() {
        try {
            inputStream.close();
        }
        catch (ProxyException e) {
            session.handleProxyError(e, connection);
            proxyCloseFailed = true;
        }
        catch (Exception e) {
            session.handleError(e);
            closeFailed = true;
        }
    }

    private void closeOutput() {
        try {
            outputStream.close();
        }
        catch (ProxyException e) {
            session.handleProxyError(e, connection);
            proxyCloseFailed = true;
        }
        catch (Exception e) {
            session.handleError(e);
            closeFailed = true;
        }
    }

    private void notifyStopped() {
        if (proxyCloseFailed) return;
        session.closeConnection(connection);
    }
}
