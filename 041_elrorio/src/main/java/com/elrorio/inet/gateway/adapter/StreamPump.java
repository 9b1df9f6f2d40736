package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.GatewayMessage;
import com.elrorio.inet.MessageSupport;
import com.elrorio.inet.gateway.operation.ErrorCodeException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.InputStream;
import java.io.OutputStream;

class StreamPump implements Runnable {

    private final MessageConnection<GatewayMessage> connection;
    private final String name;
    private final InputStream input;
    private final OutputStream output;
    private final int bufferSize;
    private boolean closeFatal;
    private boolean closeFailed;
    final StreamRelay relay;

    StreamPump(
            StreamRelay relay,
            MessageConnection connection,
            String name,
            InputStream input,
            OutputStream output,
            int bufferSize
    ) {
        this.relay = relay;
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(input);
        this.input = input;
        Preconditions.checkNotNull(output);
        this.output = output;
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        try {
            StreamUtils.copy(input, output, bufferSize);
        } catch (Exception e) {
            relay.handleStreamException(e);
        } finally {
            finish();
        }
    }

    private void finish() {
        closeInput();

        boolean interrupted = MessageSupport.isFlagged();
        closeOutput();

        if (closeFatal) return;

        if (!closeFailed) {
            relay.signalComplete(name, connection);
            if (interrupted) return;
        }

        notifyClosed();
    }

    private void closeInput() {
        try {
            input.close();
        } catch (ErrorCodeException ec) {
            relay.sendExceptionMessage(ec, connection);
            closeFatal = true;
        } catch (Exception ex) {
            relay.handleStreamException(ex);
            closeFailed = true;
        }
    }

    private void closeOutput() {
        try {
            output.close();
        } catch (ErrorCodeException ec) {
            relay.sendExceptionMessage(ec, connection);
            closeFatal = true;
        } catch (Exception ex) {
            relay.handleStreamException(ex);
            closeFailed = true;
        }
    }

    private void notifyClosed() {
        if (!closeFatal) {
            relay.closed(connection);
        }
    }
}
