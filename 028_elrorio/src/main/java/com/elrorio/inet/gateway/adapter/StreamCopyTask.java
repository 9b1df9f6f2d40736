package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.ControlFlag;
import com.elrorio.inet.TunnelMessage;
import com.elrorio.inet.gateway.operation.proxy.ProxyStreamException;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.InputStream;
import java.io.OutputStream;

class StreamCopyTask implements Runnable {

    private final MessageConnection<TunnelMessage> connection;
    private final String clientLabel;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final int bufferSize;

    private boolean inputClosed;
    private boolean closeFailed;

    StreamCopyTask(TunnelHandler owner, MessageConnection<TunnelMessage> connection, String clientLabel, InputStream inputStream,
            OutputStream outputStream, int bufferSize) {
        this.owner = owner;
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        Preconditions.checkNotNull((Object) clientLabel);
        this.clientLabel = clientLabel;
        Preconditions.checkNotNull(inputStream);
        this.inputStream = inputStream;
        Preconditions.checkNotNull(outputStream);
        this.outputStream = outputStream;
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        try {
            StreamUtils.copy(inputStream, outputStream, bufferSize);
        } catch (Exception e) {
            owner.onCopyFailure(e);
        } finally {
            cleanup();
        }
    }

    private void cleanup() {
        closeInput();
        String state = ControlFlag.current();
        closeOutput();
        if (!inputClosed) {
            if (!closeFailed) {
                owner.onCopyFinished(clientLabel, connection);
                if (state != null) {
                    return;
                }
            }
            notifyClosed();
        }
    }

    private void closeInput() {
        try {
            inputStream.close();
        } catch (ProxyStreamException e) {
            owner.onProxyFailure(e, connection);
            inputClosed = true;
        } catch (Exception e) {
            owner.onCopyFailure(e);
            closeFailed = true;
        }
    }

    private void closeOutput() {
        try {
            outputStream.close();
        } catch (ProxyStreamException e) {
            owner.onProxyFailure(e, connection);
            inputClosed = true;
        } catch (Exception e) {
            owner.onCopyFailure(e);
            closeFailed = true;
        }
    }

    private void notifyClosed() {
        if (!inputClosed) {
            owner.closeConnection(connection);
        }
    }

    final TunnelHandler owner;
}
