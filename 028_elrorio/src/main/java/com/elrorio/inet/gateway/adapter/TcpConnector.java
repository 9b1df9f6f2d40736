package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class TcpConnector implements ConnectionListener {

    private final String name;
    private final ConnectionDescriptor descriptor;
    private final Lock lock;
    private final Condition connected;
    private final AtomicReference<SyncRawConnection> connection;
    private final GatewayAdapter adapter;
    private static final String[] messages;

    // Decodes the message table from its encoded form.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u001c';
        int[] mask = {16, 78, 122, 79, 33, 105, 29};
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] ^= 127 ^ mask[index % 7];
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    TcpConnector(GatewayAdapter adapter, String name, ConnectionDescriptor descriptor) {
        this.adapter = adapter;
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(descriptor);
        this.descriptor = descriptor;
        lock = new ReentrantLock();
        connected = lock.newCondition();
        connection = new AtomicReference<>();
    }

    public SyncRawConnection connect() throws Exception {
        adapter.logAddressEvent(descriptor.getRemoteAddress());
        lock.lock();
        try {
            adapter.sendMessage(new StatusMessage(name, descriptor.getRemoteAddress(), TransportProtocol.TCP));
            if (!connected.await(descriptor.getTimeout(), TimeUnit.MILLISECONDS)) {
                throw new Exception(messages[0]);
            } else if (connection.get() == null) {
                throw new Exception(messages[1]);
            }
            return connection.getAndSet(null);
        } catch (Exception e) {
            throw unwrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onConnected(SyncRawConnection connection, TransportAddress localAddress, TransportAddress remoteAddress) {
        if (connection instanceof DelegatingSocketConnection) {
            DelegatingSocketConnection delegatingSocketConnection = (DelegatingSocketConnection) connection;
            delegatingSocketConnection.setLocalAddress(localAddress);
            delegatingSocketConnection.setRemoteAddress(remoteAddress);
        }
        lock.lock();
        try {
            this.connection.set(connection);
            connected.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onCompleted() {
        // ignored
    }

    @Override
    public void onError(ErrorCode errorCode, String message) {
        onFailure();
    }

    @Override
    public void onFailure() {
        lock.lock();
        try {
            connection.set(null);
            connected.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
