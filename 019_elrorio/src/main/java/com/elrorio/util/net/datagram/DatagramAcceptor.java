package com.elrorio.util.net.datagram;

import com.elrorio.util.AbstractService;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.socket.SocketParameters;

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
    
    //=======================================================================
    // Static fields
    //=======================================================================
    
    private static final int DATAGRAM_PACKET_SIZE = 1024 * 64;
    
    //=======================================================================
    // Fields
    //=======================================================================

    private final TransportAddress address;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final ExecutorService executorService;
    private final Map<InetSocketAddress, DatagramConnection> connections;

    private DatagramSocket socket;
    private TransportAddress boundAddress;
    private DatagramPacket incomingPacket;
    
    //=======================================================================
    // Constructors
    //=======================================================================

    public DatagramAcceptor(TransportAddress address,
                            Time timeout,
                            SocketParameters socketParameters,
                            ExecutorService executorService) {
        Preconditions.checkNotNull(address);

        this.address = address;
        Preconditions.checkNotNull(timeout);

        this.timeout = timeout;
        Preconditions.checkNotNull(socketParameters);

        this.socketParameters = socketParameters;
        Preconditions.checkNotNull(executorService);

        this.executorService = executorService;

        connections = new ConcurrentHashMap<InetSocketAddress, DatagramConnection>();
    }

    public TransportAddress boundAddress() {
        return boundAddress;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = S;
        return builder.append(strings[0]).append(address).append(strings[1]).append(executorService).append(strings[2]).append(socket).append(strings[3]).append(boundAddress).append('}').toString();
    }

    @Override
    protected void actualStart() throws Exception {
        initSocket();
        boundAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
        incomingPacket = new DatagramPacket(new byte[DATAGRAM_PACKET_SIZE], DATAGRAM_PACKET_SIZE);
        executorService.submit(new Runnable() {
            public void run() {
                DatagramAcceptor.this.run();
            }
        });
    }

    @Override
    protected void actualStop() {
        IoUtils.closeQuietly(socket);
    }
    
    private void initSocket() throws Exception {
        socket = new DatagramSocket(address.asSocketAddress());
        socketParameters.applyTo(socket);
    }
    
    private void run() {
        boolean looping = isChecksEnabled();
        try {
            while (isStarted()) {
                try {
                    socket.receive(incomingPacket);
                    processConnectionData();
                } catch (SocketTimeoutException ex) {
                    if (looping) {
                        continue;
                    }
                }
                if (looping) {
                    continue;
                }
                return;
            }
        } catch (Exception ex) {
            processError(ex);
        }
    }
    
    private void processConnectionData() {
        connectionFor((InetSocketAddress) incomingPacket.getSocketAddress()).put(ArrayUtils.copyRange(incomingPacket.getData(), incomingPacket.getOffset(), new byte[incomingPacket.getLength()], 0, incomingPacket.getLength()));
    }
    
    private void processError(Exception ex) {
        if (isStarted()) {
            config.onError(this, ex);
            stop();
        }
    }
    
    private void onConnectionClosed(DatagramConnection connection) {
        connections.remove(connection.remoteAddress().asSocketAddress());
    }
    
    private void write(byte[] buffer, int offset, int length, InetSocketAddress remoteAddress) throws Exception {
        socket.send(new DatagramPacket(buffer, offset, length, remoteAddress));
    }
    
    private DatagramConnection connectionFor(InetSocketAddress remoteAddress) {
        DatagramConnection connection = connections.get(remoteAddress);
        if (connection == null) {
            connection = new DatagramConnection(new TransportAddress((InetSocketAddress) socket.getLocalSocketAddress()), new TransportAddress(remoteAddress));
            connections.put(remoteAddress, connection);
            postConnectionAvailable(connection);
        }
        return connection;
    }
    
    private void postConnectionAvailable(final DatagramConnection connection) {
        executorService.submit(new Runnable() {
            public void run() {
                config.onConnection(DatagramAcceptor.this, connection);
            }
        });
    }
    
    //=======================================================================
    // Inner classes
    //=======================================================================

    public class DatagramConnection implements AsyncRawConnection, Runnable {

        private final long creationTime;
        private final TransportAddress localAddress;
        private final TransportAddress remoteAddress;
        private final InetSocketAddress remoteSocketAddress;
        private final Map<Object, Object> attributes;
        private final BlockingQueue<byte[]> blocks;
        private final AtomicBoolean closed;
        private final byte[] oneByteBuffer;
        private AsyncRawConnection.Listener listener;

        private static final String FORMAT;

        // Decodes the format string used by toString().
        static {
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (36 ^ mask));
                index++;
            } while (index < chars.length);
            FORMAT = new String(chars).intern();
        }

        public DatagramConnection(TransportAddress localAddress, TransportAddress remoteAddress) {
            boolean looping = isChecksDisabled();
            creationTime = TimeUtil.now();
            Preconditions.checkNotNull(localAddress);

            this.localAddress = localAddress;
            Preconditions.checkNotNull(remoteAddress);

            this.remoteAddress = remoteAddress;
            remoteSocketAddress = this.remoteAddress.asSocketAddress();

            attributes = new ConcurrentHashMap<Object, Object>();
            blocks = new LinkedBlockingDeque<byte[]>();
            closed = new AtomicBoolean(false);
            oneByteBuffer = new byte[1];
            if (Preconditions.isDisabled()) {
                setDebugMode(!looping);
            }
        }

        public long creationTime() {
            return creationTime;
        }

        public TransportAddress localAddress() {
            return localAddress;
        }

        public TransportAddress remoteAddress() {
            return remoteAddress;
        }

        public Map<Object, Object> attributes() {
            return attributes;
        }

        public void start(AsyncRawConnection.Listener listener) throws Connection.ConnectionException {
            Preconditions.checkNotNull(listener);
            this.listener = listener;
            executorService.submit(this);
        }

        public boolean closed() {
            return closed.get();
        }

        public void close() {
            if (closed.getAndSet(true)) {
                return;
            }
            onConnectionClosed(this);
            if (listener != null) {
                listener.onClosed(this);
            }
        }

        public void write(byte b) throws Connection.ConnectionException {
            oneByteBuffer[0] = b;
            write(oneByteBuffer, 0, 1);
        }

        public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
            try {
                DatagramAcceptor.this.write(buffer, offset, length, remoteSocketAddress);
            } catch (Exception e) {
                throw new Connection.WriteException(e);
            }
        }

        public void flush() throws Connection.ConnectionException {
        }

        public void put(byte[] bytes) {
            blocks.offer(bytes);
        }

        public void run() {
            boolean looping = DatagramAcceptor.isChecksEnabled();
            try {
                while (!closed.get()) {
                    try {
                        readNextData();
                        if (!looping) {
                            return;
                        }
                    } catch (Throwable t) {
                        throw passThrough(t);
                    }
                }
            } catch (Throwable t) {
                processError(t);
            }
        }

        public String toString() {
            return String.format(FORMAT, localAddress, remoteAddress);
        }

        protected void readNextData() throws IOException {
            boolean looping = DatagramAcceptor.isChecksEnabled();
            byte[] data;
        	try {
        		data = blocks.poll(timeout.toMillis(), TimeUnit.MILLISECONDS);
				if (data != null) {
					listener.onData(this, data, 0, data.length);
					if (looping) {
						return;
					}
				}
				listener.onIdle(this);
        	} catch (InterruptedException e) {
        		// interrupted while waiting for data; the next read attempt follows
            }
        }

        protected void processError(Throwable t) {
            if (!closed.get()) {
                listener.onError(this, t);
            }
        }

        private Throwable passThrough(Throwable t) {
            return t;
        }
    }

    private static boolean debugMode;

    public static void setDebugMode(boolean debugMode) {
        DatagramAcceptor.debugMode = debugMode;
    }

    public static boolean isChecksEnabled() {
        return debugMode;
    }

    public static boolean isChecksDisabled() {
        return !isChecksEnabled();
    }

    private static final String[] S;

    // Decodes the string table used by toString().
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001a';
        int position = -1;
        setDebugMode(true);
        int key = 30;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                S = strings;
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 121;
            secondPart = true;
        }
    }
}
