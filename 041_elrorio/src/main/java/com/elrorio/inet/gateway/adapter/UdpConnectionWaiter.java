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

class UdpConnectionWaiter implements ConnectionHandler {

    private final String name;
    private final ConnectionDescriptor descriptor;
    private final Lock lock;
    private final Condition condition;
    private final AtomicReference<SyncRawConnection> connection;
    final AgentAdapter adapter;

    UdpConnectionWaiter(AgentAdapter adapter, String name, ConnectionDescriptor descriptor) {
        this.adapter = adapter;
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(descriptor);
        this.descriptor = descriptor;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
        this.connection = new AtomicReference<>();
    }

    public SyncRawConnection acquireConnection() throws Exception {
        adapter.logAccepted(descriptor.getRemoteAddress());
        lock.lock();
        try {
            adapter.send(new AddressCodeMessage(name, descriptor.getRemoteAddress(), ConnectionMode.UDP));
            if (!condition.await(descriptor.getTimeout(), TimeUnit.MILLISECONDS)) {
                throw new Exception(messages[1]);
            }
            if (connection.get() == null) {
                throw new Exception(messages[0]);
            }
            return connection.getAndSet(null);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onConnectionEstablished(SyncRawConnection connection, TransportAddress localAddress,
                                        TransportAddress remoteAddress) {
        if (connection instanceof WrappedSocketConnection) {
            final WrappedSocketConnection wrapped = (WrappedSocketConnection) connection;
            wrapped.setLocalAddress(localAddress);
            wrapped.setRemoteAddress(remoteAddress);
        }
        lock.lock();
        try {
            this.connection.set(new BufferedRawConnection(connection));
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onReady() { /* no-op */ }

    @Override
    public void onFailure(ErrorCode2 errorType, String errorText) {
        onCancel();
    }

    @Override
    public void onCancel() {
        lock.lock();
        try {
            connection.set(null);
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private static final String[] messages;

    // Decodes the message table: each chunk is prefixed by its length and XOR-masked.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (114 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

}
