package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.v2.marshaling.ServerSession;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;

@SuppressWarnings("FieldCanBeLocal")
public class AsyncSubsystemConnector implements AsyncConnector<AsyncRawConnection>, SubsystemFactory, Subsystem {

    private static final String LITERAL = decode("");

    private final boolean closeConnectionOnClose;

    private AsyncConnector.Listener<AsyncRawConnection> listener;
    private boolean started;

    public AsyncSubsystemConnector(boolean closeConnectionOnClose) {
        this.closeConnectionOnClose = closeConnectionOnClose;
    }

    @Override
    public TransportAddress boundAddress() {
        return null;
    }

    @Override
    public void start(AsyncConnector.Listener<AsyncRawConnection> listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        started = true;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public void dispose() {
        //release resources
        listener = null;
    }

    @Override
    public Subsystem newSubsystem() {
        return this;
    }

    @Override
    public void start(SessionChannel channel, ServerSession session) throws Subsystem.OperationException {
        ensureStarted();
        AsyncChannelConnection connection = new AsyncChannelConnection(channel, closeConnectionOnClose, session);
        listener.onConnection(this, connection);
    }

    private void ensureStarted() throws Subsystem.OperationException {
        if (!started) throw new Subsystem.OperationException(LITERAL);
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int[] key = {21, 93, 38, 70, 71};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
