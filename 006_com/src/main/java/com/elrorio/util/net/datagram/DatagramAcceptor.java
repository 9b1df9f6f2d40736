package com.elrorio.util.net.datagram;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Clock2;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DatagramAcceptor extends AbstractService<AsyncConnector.Listener<AsyncRawConnection>> implements AsyncConnector<AsyncRawConnection> {
    private static final int DATAGRAM_PACKET_SIZE = 65536;

    private final TransportAddress address;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final ExecutorService executorService;
    private final Map<InetSocketAddress, DatagramConnection> connections;

    private DatagramSocket socket;
    private TransportAddress boundAddress;
    private DatagramPacket incomingPacket;

    public DatagramAcceptor(TransportAddress address, Time timeout, SocketParameters socketParameters, ExecutorService executorService) {
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(socketParameters);
        this.socketParameters = socketParameters;
        Parameters.assertNotNull(executorService);
        this.executorService = executorService;
        connections = new ConcurrentHashMap<>();
    }

    @Override
    public TransportAddress boundAddress() {
        return boundAddress;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(toStringLabels[0])
                .append(address)
                .append(toStringLabels[3])
                .append(executorService)
                .append(toStringLabels[1])
                .append(socket)
                .append(toStringLabels[2])
                .append(boundAddress)
                .append('}')
                .toString();
    }

    @Override
    protected void actualStart() throws Exception {
        initSocket();
        boundAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
        incomingPacket = new DatagramPacket(new byte[DATAGRAM_PACKET_SIZE], DATAGRAM_PACKET_SIZE);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                DatagramAcceptor.this.run();
            }
        });
    }

    @Override
    protected void actualStop() {
        StreamUtils.closeQuietly(socket);
    }

    private void initSocket() throws Exception {
        socket = new DatagramSocket(address.asSocketAddress());
        socketParameters.applyTo(socket);
    }

    private void run() {
        String marker = getPendingMarker();
        try {
            while (isStarted()) {
                try {
                    socket.receive(incomingPacket);
                    processConnectionData();
                } catch (SocketTimeoutException e) {
                    if (marker != null) {
                        return;
                    }
                    continue;
                }
                if (marker != null) {
                    return;
                }
            }
        } catch (Exception e) {
            processError(e);
        }
    }

    private void processConnectionData() {
        connectionFor((InetSocketAddress) incomingPacket.getSocketAddress()).put(
                ArrayUtils.copy(incomingPacket.getData(), incomingPacket.getOffset(), new byte[incomingPacket.getLength()], 0, incomingPacket.getLength()));
    }

    private void processError(Exception e) {
        if (isStarted()) {
            listener.onError(this, e);
            stop();
        }
    }

    private void onConnectionClosed(DatagramConnection connection) {
        connections.remove(connection.remoteAddress().asSocketAddress());
    }

    private void write(byte[] data, int offset, int length, InetSocketAddress address) throws Exception {
        socket.send(new DatagramPacket(data, offset, length, address));
    }

    private DatagramConnection connectionFor(InetSocketAddress address) {
        DatagramConnection connection = connections.get(address);
        if (connection == null) {
            connection = new DatagramConnection(new TransportAddress((InetSocketAddress) socket.getLocalSocketAddress()), new TransportAddress(address));
            connections.put(address, connection);
            postConnectionAvailable(connection);
        }
        return connection;
    }

    private void postConnectionAvailable(final DatagramConnection connection) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                listener.onConnection(DatagramAcceptor.this, connection);
            }
        });
    }

    public class DatagramConnection implements AsyncRawConnection, Runnable {
        private final long creationTime = Clock2.currentTime();
        private final TransportAddress localAddress;
        private final TransportAddress remoteAddress;
        private final InetSocketAddress remoteSocketAddress;
        private final Map<Object, Object> attributes;
        private final BlockingQueue<byte[]> blocks;
        private final AtomicBoolean closed;
        private final byte[] oneByteBuffer;

        private AsyncRawConnection.Listener listener;

        public DatagramConnection(TransportAddress localAddress, TransportAddress remoteAddress) {
            Parameters.assertNotNull(localAddress);
            this.localAddress = localAddress;
            Parameters.assertNotNull(remoteAddress);
            this.remoteAddress = remoteAddress;
            remoteSocketAddress = this.remoteAddress.asSocketAddress();
            attributes = new ConcurrentHashMap<Object, Object>();
            blocks = new LinkedBlockingDeque<byte[]>();
            closed = new AtomicBoolean(false);
            oneByteBuffer = new byte[1];
            if (Parameters.getPendingMarker() != null) {
                setPendingMarker("");
            }
        }

        @Override
        public long creationTime() {
            return creationTime;
        }

        @Override
        public TransportAddress localAddress() {
            return localAddress;
        }

        @Override
        public TransportAddress remoteAddress() {
            return remoteAddress;
        }

        @Override
        public Map<Object, Object> attributes() {
            return attributes;
        }

        @Override
        public void start(AsyncRawConnection.Listener listener) throws Connection.ConnectionException {
            Parameters.assertNotNull(listener);
            this.listener = listener;
            executorService.submit(this);
        }

        @Override
        public boolean closed() {
            return closed.get();
        }

        @Override
        public void close() {
            if (!closed.getAndSet(true)) {
                onConnectionClosed(this);
                if (listener != null) {
                    listener.onClosed(this);
                }
            }
        }

        @Override
        public void write(byte data) throws Connection.ConnectionException {
            oneByteBuffer[0] = data;
            write(oneByteBuffer, 0, 1);
        }

        @Override
        public void write(byte[] data, int offset, int length) throws Connection.ConnectionException {
            try {
                DatagramAcceptor.this.write(data, offset, length, remoteSocketAddress);
            } catch (Exception e) {
                throw new Connection.WriteException(e);
            }
        }

        @Override
        public void flush() throws Connection.ConnectionException {
            // nothing to do here
        }

        public void put(byte[] data) {
            blocks.offer(data);
        }

        @Override
        public void run() {
            String marker = getPendingMarker();
            try {
                while (!closed.get()) {
                    readNextData();
                    if (marker != null) {
                        return;
                    }
                }
            } catch (Throwable e) {
                processError(e);
            }
        }

        @Override
        public String toString() {
            return String.format(toStringFormat, localAddress, remoteAddress);
        }

        protected void readNextData() throws IOException {
            String marker = getPendingMarker();
            try {
                byte[] data = blocks.poll(timeout.toMillis(), TimeUnit.MILLISECONDS);
                if (data != null) {
                    listener.onData(this, data, 0, data.length);
                    if (marker == null) {
                        return;
                    }
                }
                listener.onIdle(this);
            } catch (InterruptedException e) {
                // interruption is ignored; the read loop checks the closed flag
            }
        }

        protected void processError(Throwable e) {
            if (!closed.get()) {
                listener.onError(this, e);
            }
        }
    }

    private static final String[] toStringLabels;

    private static final String toStringFormat;

    // when set, the receive and read loops stop after their current step
    private static String pendingMarker;

    public static String getPendingMarker() {
        return pendingMarker;
    }

    public static void setPendingMarker(String marker) {
        pendingMarker = marker;
    }

    static {
        String[] labels = new String[4];
        int index = 0;
        String string = "";
        int strLength = string.length();
        char key = 26;
        setPendingMarker(null);
        int salt = -1;
        // each packed string holds segments, each followed by the length of the next one
        while (true) {
            salt += 1;
            labels[index++] = decodeLabel(string.substring(salt, salt + key), 31);
            if ((salt += key) >= strLength) {
                break;
            }
            key = string.charAt(salt);
        }

        string = "";
        strLength = string.length();
        key = 15;
        salt = -1;
        while (true) {
            salt += 1;
            labels[index++] = decodeLabel(string.substring(salt, salt + key), 7);
            if ((salt += key) >= strLength) {
                break;
            }
            key = string.charAt(salt);
        }
        toStringLabels = labels;

        toStringFormat = decodeFormat("");
    }

    // XOR-decodes a label; the first character is decoded before the length is checked
    private static String decodeLabel(String encoded, int hashSalt) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (hashSalt ^ mask));
            i++;
        } while (length > i);
        return new String(chars).intern();
    }

    // XOR-decodes the connection format; the first character is decoded before the length is checked
    private static String decodeFormat(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int hashSalt = 59;
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (hashSalt ^ mask));
            i++;
        } while (length > i);
        return new String(chars).intern();
    }
}
